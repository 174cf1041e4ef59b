/*
 * Background loop that polls ContactGroupManager every 300 ms and posts UI tasks to Main's handler
 * as each stage passes. It posts the spinner first, then a full refresh once loading starts. A
 * list notification follows each of done, photos loaded, synced and ready, then lastCallTask. Each
 * wait starts only after the previous stage has passed.
 */
package com.lanratro.contacts;

import com.lanratro.contacts2.ContactGroupManager;

final class SyncWaitTask implements Runnable {
	private Main activity;

	SyncWaitTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// An interrupt during any sleep ends the whole sequence without posting the remaining
		// tasks.
		try {
			activity.handler.post(activity.showProgressTask);
			while (!ContactGroupManager.isLoading()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.refreshListTask);
			while (!ContactGroupManager.isDone()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.notifyListTask);
			while (!ContactGroupManager.isPhotosLoaded()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.notifyListTask);
			while (!ContactGroupManager.isSynced()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.notifyListTask);
			while (!ContactGroupManager.isReady()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.notifyListTask);
			activity.handler.post(activity.lastCallTask);
		} catch (Exception e) {
		}
	}
}
