/*
 * Serves as a dialog button handler: whichever button index arrives, it only closes that dialog
 * and changes no other state.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

/**
 * Click handler that only dismisses the dialog it is attached to.
 */
final class DuplicateAccountCancelListener implements DialogInterface.OnClickListener {
	private Main activity;

	DuplicateAccountCancelListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
