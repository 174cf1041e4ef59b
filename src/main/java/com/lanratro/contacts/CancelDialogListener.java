/*
 * Dialog button listener whose click only dismisses the dialog it belongs to and leaves the
 * activity untouched.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private Main activity;

	CancelDialogListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
