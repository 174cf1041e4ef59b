package com.lanratro.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanratro.contacts2.ItemDatabase;

/**
 * 그룹 아이템 배경 색상의 설정
 *
 */
final class GroupColorSaveListener implements View.OnClickListener {

	private SetGroupItemBGColorActivity colorActivity;
	
	/**
	 * @param activity SetGroupItemBGColorActivity
	 */
	GroupColorSaveListener(final SetGroupItemBGColorActivity activity) {
		this.colorActivity = activity;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View view) {

		// 선택된 색상이 있을 때만 반영
		if (this.colorActivity.selectedBackgroundResId != 0) {
			// A selectedBackgroundResId of 0 leaves the item's current background unchanged.
			this.colorActivity.groupItem.backgroundResId = this.colorActivity.selectedBackgroundResId;
		}

		// DB 업데이트
		try {
			// A zero update count means no stored row, so one is inserted. Any database exception
			// is ignored, and the result below is still sent.
			if (ItemDatabase.updateBackground(this.colorActivity.groupItem.groupId, this.colorActivity.groupItem.backgroundResId) == 0) {
				ItemDatabase.insertBackground(this.colorActivity.groupItem.groupId, this.colorActivity.groupItem.backgroundResId);
			}
		} catch (Exception e) {
		}
		
		// The caller reads the background from "bg" and the group id from "gid".
		Intent data = new Intent();
		data.putExtra("bg", this.colorActivity.groupItem.backgroundResId);
		data.putExtra("gid", this.colorActivity.groupItem.groupId);

		this.colorActivity.setResult(Activity.RESULT_OK, data);

		this.colorActivity.finish();
		
	}

	
}
