package com.lanratro.contacts;

import com.lanratro.contacts2.ContactGroupManager;

final class SyncWaitTask implements Runnable {
	private Main activity;

	SyncWaitTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.handler.post(activity.reloadTask);
			while (!ContactGroupManager.isLoading()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.recountTask);
			while (!ContactGroupManager.isDone()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.noticeTask);
			while (!ContactGroupManager.isPhotosLoaded()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.noticeTask);
			while (!ContactGroupManager.isSynced()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.noticeTask);
			while (!ContactGroupManager.isReady()) {
				Thread.sleep(300);
			}
			activity.handler.post(activity.noticeTask);
			activity.handler.post(activity.pollTask);
		} catch (Exception e) {
		}
	}
}
