/*
 * Turns the tapped dialog row into a group id through the adapter's item at that position and
 * hands it to the activity's moveSelectedTo.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class GroupSelectListener implements DialogInterface.OnClickListener {

	private Main activity;

	private final GroupRadioAdapter groupAdapter;

	GroupSelectListener(Main activity, GroupRadioAdapter groupAdapter) {
		this.activity = activity;
		this.groupAdapter = groupAdapter;
	}

	public final void onClick(DialogInterface dialog, int which) {
		long groupId = (Long) groupAdapter.getItem(which);
		this.activity.moveSelectedTo(groupId);
	}
}
