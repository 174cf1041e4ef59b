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
		// Key code 4 is the Back key. It finishes the app and consumes the event; all other keys
		// pass through.
		case 4:
			this.activity.finishApp();
			handled = true;
			break;
		default:
			handled = false;
		}
		return handled;
	}
}
