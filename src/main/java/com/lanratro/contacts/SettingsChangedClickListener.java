/*
 * Marks the main screen for reloading whenever the attached preference is clicked, and does
 * nothing else.
 */
package com.lanratro.contacts;

import android.preference.Preference;

final class SettingsChangedClickListener implements Preference.OnPreferenceClickListener {

	private SettingsActivity settingsActivity;
	
	SettingsChangedClickListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// This is a static flag, so it is seen by whichever Main instance reads it later.
		Main.reloadPending = true;
		
		return false;
	}

}
