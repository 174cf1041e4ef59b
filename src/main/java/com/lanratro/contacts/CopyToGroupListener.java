/*
 * Handles a pick in a group choice dialog: the picked row's group id comes from GroupRadioAdapter
 * and is compared with currentId, which is fixed at construction.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class CopyToGroupListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final GroupRadioAdapter adapter;

	private final long currentId;

	CopyToGroupListener(Main activity, GroupRadioAdapter adapter, long currentId) {
		this.activity = activity;
		this.adapter = adapter;
		this.currentId = currentId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped row, so the dialog's rows must follow the adapter's order of group
		// ids.
		long groupId = (Long) adapter.getItem(which);

		// Picking the current group is a no-op. Otherwise the copy is handed to
		// copyContactsBetween with both ids.
		if (this.currentId != groupId)
			this.activity.copyContactsBetween(this.currentId, groupId);
	}
}
