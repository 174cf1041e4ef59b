/*
 * Caches the views of one group-list row so GroupAdapter avoids repeated lookups. The adapter
 * fills nameView and assistView directly, while the tag icon and selection layout are fetched
 * lazily through getters.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 그룹 리스트뷰의 아이템 레이아웃 뷰 캐시
 *
 */
final class GroupItemViewHolder {
    
    private GroupAdapter adapter;
    
    TextView nameView;
    TextView assistView;
    private ImageView tagView;
    private LinearLayout selectItem;

    /**
     * This is the inflated row root, and every lookup searches within it.
     */
    View itemView;
    
    GroupItemViewHolder(final GroupAdapter adapter, final View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }
    
    /**
     * The view is looked up on the first call only; later calls return the cached view.
     */
    final ImageView getTagView() {
        if (tagView == null)
            tagView = (ImageView) itemView.findViewById(R.id.systag);
        
        return tagView;
    }

    final LinearLayout getSelectLayout() {
        if (selectItem == null)
            selectItem = (LinearLayout) itemView.findViewById(R.id.select_item);
        
        return selectItem;
    }
}
