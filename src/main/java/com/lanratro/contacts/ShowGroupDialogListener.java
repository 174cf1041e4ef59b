/*
 * On click, builds the activity's modify-group dialog for the stored group and prefix and shows
 * it, whichever button was pressed.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.model.ContactGroup;

final class ShowGroupDialogListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final ContactGroup group;

	private final String prefix;

	ShowGroupDialogListener(Main activity, ContactGroup group, String prefix) {
		this.activity = activity;
		this.group = group;
		this.prefix = prefix;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.createModGroupDialog(group, prefix).show();
	}
}
