/*
 * Closes the dialog whose button was pressed, whatever the index, and touches no contact or
 * activity state.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

/**
 * Button handler that only dismisses its dialog.
 */
final class EmptyContactNameCancelListener implements DialogInterface.OnClickListener {
	private Main activity;

	EmptyContactNameCancelListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
