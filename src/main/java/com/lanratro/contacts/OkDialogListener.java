/*
 * Button listener whose click only dismisses its dialog; the activity reference plays no part in
 * it.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {
	private Main activity;

	OkDialogListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
