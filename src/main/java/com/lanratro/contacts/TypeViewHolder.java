package com.lanratro.contacts;

import android.view.View;
import android.widget.TextView;

/**
 * 리스트 아이템 레이아웃 뷰 캐시
 *
 */
final class TypeViewHolder {
	
	private TextView typeView;

	TextView textView;
	
	/**
	 * 리스트 아이템 전체
	 */
	View itemView;
	
	/**
	 * @param itemView 리스트 아이템 전체
	 */
	TypeViewHolder(final View itemView) {
		this.itemView = itemView;
	}

	/**
	 * Looked up on first call and cached; later calls return the same view.
	 */
	final TextView getTypeView() {
		if (typeView == null)
			typeView = (TextView) itemView.findViewById(R.id.type);
		
		return typeView;
	}


}
