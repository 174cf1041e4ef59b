package com.lanratro.contacts;

import android.content.DialogInterface;

final class MoveToGroupListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final GroupRadioAdapter adapter;

	private final long currentId;

	MoveToGroupListener(Main activity, GroupRadioAdapter adapter, long currentId) {
		this.activity = activity;
		this.adapter = adapter;
		this.currentId = currentId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		long groupId = (Long) adapter.getItem(which);

		// Picking the current group is a no-op. Otherwise the move is handed to
		// moveContactsBetweenIds with both ids.
		if (this.currentId != groupId)
			this.activity.moveContactsBetweenIds(this.currentId, groupId);
	}
}
