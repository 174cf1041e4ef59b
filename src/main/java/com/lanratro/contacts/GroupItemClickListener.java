package com.lanratro.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 선택한 그룹의 배경색 설정 화면으로 이동합니다.
 *
 */
final class GroupItemClickListener implements AdapterView.OnItemClickListener {

  GroupItemClickListener(DndGroupListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
	    
	    // The tapped group's id goes in the "gid" extra. Request code 0 sends the result back to
	    // this activity.
	    Intent intent = new Intent(activity, SetGroupItemBGColorActivity.class);     
	    intent.putExtra("gid", activity.groups.get(position).groupId);       
	    activity.startActivityForResult(intent, 0);
	  }
  
  private DndGroupListActivity activity;
}
