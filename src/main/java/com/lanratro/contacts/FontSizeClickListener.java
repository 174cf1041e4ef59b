/*
 * Opens a single-choice dialog for the font-size setting when its preference is clicked. The
 * dialog pre-checks the option stored in RI. It hands the pick to a SummaryChoiceListener together
 * with the option strings.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanratro.m.gb.constants.RI;

/**
 * 글자 크기 설정
 *
 */
final class FontSizeClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;
	private final String[] fontOptions;
	
	/**
	 * @param activity 설정 액티비티
	 * @param fontOptions 글자 크기 설정 리스트
	 */
	FontSizeClickListener(final SettingsActivity activity, final String[] fontOptions) {
		settingsActivity = activity;	
		this.fontOptions = fontOptions;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// The checked row is the index RI returns for the stored font option. The option strings
		// passed to the choice listener are separate from the array the dialog displays.
		new AlertDialog.Builder(this.settingsActivity)
			.setIcon(R.drawable.ic_font)
			.setTitle(R.string.settings_title_font_size)
			.setSingleChoiceItems(R.array.font_options, RI.getFontOption(this.settingsActivity), new SummaryChoiceListener(this, this.fontOptions))
			.create()
			.show();
		
		// Returning false lets the preference's default click handling continue.
		return false;
	}

}
