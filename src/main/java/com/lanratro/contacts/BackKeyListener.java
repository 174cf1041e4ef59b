/*
 * Lets the Back key on a dialog end the app through Main.finishApp and returns true to consume it.
 * Every other key returns false, so the dialog handles it as usual.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
    private Main activity;
	
	BackKeyListener(Main activity) {
		this.activity = activity;
	}
	
	@Override	
	public final boolean onKey(DialogInterface dialog, int keyCode,	KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.finishApp();
			result = true;
		}
		return result;
	}

}
