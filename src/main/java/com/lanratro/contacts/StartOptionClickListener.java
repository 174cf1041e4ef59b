/*
 * Opens a single-choice dialog for the start-action setting. It pre-checks the stored option from
 * RI and passes the pick, with the option strings, to a StartOptionListener.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanratro.m.gb.constants.RI;

/**
 * 시작 동작 설정
 *
 */
final class StartOptionClickListener implements Preference.OnPreferenceClickListener {	

	final SettingsActivity settingsActivity;
	private final String[] startOptions;
	
	/**
	 * @param activity 설정 액티비티
	 * @param startOptions 시작 동작 설정 리스트
	 */
	StartOptionClickListener(final SettingsActivity activity, final String[] startOptions) {
		settingsActivity = activity;
		this.startOptions = startOptions;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// The checked row is RI's stored start option. The startOptions strings go to the choice
		// listener, separate from the array the dialog displays.
		new AlertDialog.Builder(this.settingsActivity)
			.setTitle(R.string.settings_title_start_option)
			.setSingleChoiceItems(R.array.start_options, RI.getStartOption(this.settingsActivity), new StartOptionListener(this, this.startOptions))			
			.create()
			.show();
		
		// Returning false leaves the click unconsumed, so default preference handling continues.
		return false;
	}
}
