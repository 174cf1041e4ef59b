package com.lanratro.contacts;

import android.content.DialogInterface;

/**
 * Button handler that only dismisses its dialog.
 */
final class CloseDialogListener2 implements DialogInterface.OnClickListener {
	private Main activity;

	CloseDialogListener2(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
