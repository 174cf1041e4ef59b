/*
 * Attached to a dialog, it makes Back call Main.finishApp and swallow the key, so the dialog's own
 * Back handling does not run.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SyncFailBackKeyListener implements DialogInterface.OnKeyListener {
	private Main activity;

	SyncFailBackKeyListener(Main activity) {
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// The Back key finishes the app and consumes the event; all other keys pass through.
		case KeyEvent.KEYCODE_BACK:
			this.activity.finishApp();
			handled = true;
			break;
		default:
			handled = false;
		}
		return handled;
	}
}
