package com.lanratro.contacts;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

/**
 * 진동 후 목록을 체크 모드로 바꾸고 길게 누른 그룹을 기억합니다.
 *
 */
final class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {

	GroupItemLongClickListener(DndGroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(30);
	    
	    // Switches the list into check mode and redraws it before remembering the pressed group.
	    activity.adapter.setCheckMode(true);
	    activity.adapter.refresh();
		
		activity.pendingGroup = activity.groups.get(position);
				
		// Returning true consumes the long press, so no ordinary item click follows.
		return true;
	}

	private DndGroupListActivity activity;
}
