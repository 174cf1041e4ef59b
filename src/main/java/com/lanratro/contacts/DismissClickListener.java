/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private Main activity;

	DismissClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
