/*
 * On click, builds the activity's add-group dialog for the stored account and prefix and shows it,
 * whichever button was pressed.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;

final class ShowAccountDialogListener implements DialogInterface.OnClickListener {
	private Main activity;

	private final Account account;

	private final String prefix;

	ShowAccountDialogListener(Main activity, Account account, String prefix) {
		this.activity = activity;
		this.account = account;
		this.prefix = prefix;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.createAddGroupDialog(this.account, this.prefix).show();
	}
}
