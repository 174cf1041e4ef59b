/*
 * Handles a two-option choice for a group. Option 0 opens the new-contact dialog. Any other option
 * starts CallLogActivity as a pick request.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanratro.m.gb.model.ContactGroup;

final class ContactPickChoiceListener implements
		DialogInterface.OnClickListener {
	private Main activity;
	private final ContactGroup group;

	ContactPickChoiceListener(Main activity, ContactGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.createNewContactDialog(group).show();
		} else {
			// The group is stored on the activity before launch because the pick result is
			// delivered to the activity under request code 1, not to this listener.
			activity.contextGroup = group;
			Intent intent = new Intent(activity, CallLogActivity.class);
			intent.setAction(Intent.ACTION_PICK);
			activity.startActivityForResult(intent, 1);
		}
	}

}
