/*
 * Same staged background load as RefreshTask, but it starts with loadContactsWithGroups, loads
 * plain memberships and ends with assignUngroupedContacts; returns null.
 */
package com.lanratro.contacts2;

import android.os.AsyncTask;

final class StartupTask extends AsyncTask {

	@Override
	protected final Object doInBackground(final Object... params) {
		// Each call finishes before the next starts, since all of them run in sequence on this one
		// thread.
		ContactGroupManager.loadContactsWithGroups();
		ContactGroupManager.applyFamilyNameOrder();
		ContactGroupManager.setLoading();
		ContactGroupManager.loadGroupMemberships();
		ContactGroupManager.setDone();
		ContactGroupManager.loadPhotos();
		ContactGroupManager.setPhotosLoaded();
		ContactGroupManager.loadPhoneNumbers();
		ContactGroupManager.setSynced();
		ContactGroupManager.loadEmails();
		ContactGroupManager.assignUngroupedContacts();
		ContactGroupManager.setReady();
		return null;
	}
}
