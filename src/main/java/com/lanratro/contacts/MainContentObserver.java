/*
 * Sets Main's firstResume flag whenever the watched content changes, self-made changes included.
 * RefreshListTask clears it again after a list refresh.
 */
package com.lanratro.contacts;

import android.database.ContentObserver;
import android.os.Handler;

final class MainContentObserver extends ContentObserver {
	private Main activity;

	MainContentObserver(Main activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public final void onChange(boolean selfChange) {
		activity.firstResume = true;
	}
}
