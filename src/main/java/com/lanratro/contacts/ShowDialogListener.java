/*
 * Button handler that opens the new-contact dialog for its group, whichever button was pressed.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.model.ContactGroup;

final class ShowDialogListener implements DialogInterface.OnClickListener {
	private Main activity;
	private final ContactGroup group;

	ShowDialogListener(Main activity, ContactGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.createNewContactDialog(group).show();
	}

}
