/*
 * Opens a single-choice dialog for the name display setting. It pre-checks the stored choice from
 * RI and passes the selection to a SortOptionListener.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanratro.m.gb.constants.RI;

/**
 * 이름 표시 방법 설정
 *
 */
final class NameSortClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;
	
	/**
	 * @param settingsActivity 설정 액티비티
	 */
	NameSortClickListener(final SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;		
	}

	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// The checked row is RI's stored name-sort index. Unlike the font and start dialogs, no
		// option strings are passed to the choice listener.
		new AlertDialog.Builder(this.settingsActivity)
		.setTitle(R.string.settings_title_namesort)
		.setSingleChoiceItems(R.array.namesort_options, RI.getNameSort(this.settingsActivity), new SortOptionListener(this))
		.create()
		.show();
		
		return false;
	}

}
