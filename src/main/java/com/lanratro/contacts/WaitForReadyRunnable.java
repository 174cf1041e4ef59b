package com.lanratro.contacts;

import com.lanratro.contacts2.ContactGroupManager;

final class WaitForReadyRunnable implements Runnable {

	private Main activity;

	WaitForReadyRunnable(Main activity) {
		this.activity = activity;
	}

	/**
	 * Polls readiness every 100 ms, waits 700 ms more, then posts finishTask on the UI handler.
	 * An interruption ends it silently.
	 */
	public final void run() {
		try {
			while (!ContactGroupManager.isReady()) {
				Thread.sleep(100);
			}
			Thread.sleep(700);
			activity.handler.post(activity.finishTask);
		} catch (Exception ignored) {
		}
	}
}
