/*
 * On confirmation, deletes the group with the stored id along with its ringtone and SMS ringtone
 * entries. It then reloads the groups, clears returningFromPicker, restarts the activity's update
 * thread and shows a toast with the group name.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.ui.ToastUtils;

final class DeleteGroupConfirmListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final long groupId;

	private final String groupName;

	DeleteGroupConfirmListener(Main activity, long groupId, String groupName) {
		this.activity = activity;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ContactGroupManager.deleteGroup(this.groupId);
		ItemDatabase.deleteRingtones(this.groupId);
		ItemDatabase.deleteSmsRingtones(this.groupId);

		ContactGroupManager.reload(this.activity);
		activity.returningFromPicker = false;
		this.activity.startUpdateThread();
		ToastUtils.showToast(String.format(this.activity.getString(R.string.info_group_deleted), new Object[]{this.groupName}));
	}
}
