/*
 * Starts the drag-and-drop group list screen from a settings click. It returns false so the
 * preference's own click handling still runs.
 */
package com.lanratro.contacts;

import android.content.Intent;
import android.preference.Preference;

/**
 * Dnd 그룹 목록 화면 열기
 *
 */
final class OpenGroupListClickListener implements Preference.OnPreferenceClickListener {

	private SettingsActivity settingsActivity;
	
	OpenGroupListClickListener(final SettingsActivity activity) {
		this.settingsActivity = activity;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// The intent is explicit, so it always targets DndGroupListActivity.
		Intent intent = new Intent(this.settingsActivity, DndGroupListActivity.class);
		this.settingsActivity.startActivity(intent);
		
		return false;
	}

}
