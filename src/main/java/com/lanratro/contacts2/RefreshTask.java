/*
 * Runs ContactGroupManager stages in fixed order on a background thread: contacts, family-name
 * order, memberships with starred, photos, phones, emails, then per-account ungrouped assignment,
 * with a set call after five stages; returns null.
 */
package com.lanratro.contacts2;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask {

	@Override
	protected final Object doInBackground(final Object... params) {
		ContactGroupManager.loadContacts();
		ContactGroupManager.applyFamilyNameOrder();
		ContactGroupManager.setLoading();
		ContactGroupManager.loadGroupMembershipsWithStarred();
		ContactGroupManager.setDone();
		ContactGroupManager.loadPhotos();
		ContactGroupManager.setPhotosLoaded();
		ContactGroupManager.loadPhoneNumbers();
		ContactGroupManager.setSynced();
		ContactGroupManager.loadEmails();
		ContactGroupManager.assignUngroupedContactsByAccount();
		ContactGroupManager.setReady();
		return null;
	}
}
