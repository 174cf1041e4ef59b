/*
 * Posted to the UI thread by SyncWaitTask to show Main's progress spinner before the loading waits
 * begin.
 */
package com.lanratro.contacts;

import android.view.View;

final class ShowProgressTask implements Runnable {
	private Main activity;

	ShowProgressTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressCircle.setVisibility(View.VISIBLE);
	}
}
