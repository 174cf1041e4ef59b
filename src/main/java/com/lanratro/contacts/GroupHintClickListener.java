/*
 * Reacts to clicks on the group-view checkbox. When the box has just been unchecked and the locale
 * is Korean, it shows an explanatory dialog. Every click also flags the main screen for a reload.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.lanratro.m.util.LocaleUtil;

import java.util.Locale;

/**
 * 그룹 보기 설정 변경 시 안내
 *
 */
final class GroupHintClickListener implements Preference.OnPreferenceClickListener {

	private SettingsActivity settingsActivity;
	
	GroupHintClickListener(final SettingsActivity activity) {
		this.settingsActivity = activity;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		
		// CheckBoxPreference toggles its state before calling this listener, so an unchecked box
		// here means the user just turned it off.
		if (!((CheckBoxPreference) preference).isChecked()) {
			// The match covers ko_KR, or a bare "ko" with no country. Other Korean-language
			// locales, such as ko_KP, get no dialog.
			if (LocaleUtil.getLocale(this.settingsActivity).equals(Locale.KOREA) || LocaleUtil.getLocale(this.settingsActivity).equals(Locale.KOREAN)) {
				new AlertDialog.Builder(this.settingsActivity)
				.setIcon(R.drawable.ic_sys_group)
				.setTitle(R.string.dialog_title_group_view)
				.setMessage(R.string.dialog_msg_group_view)
				.setPositiveButton(R.string.button_ok, null)							
				.create().show();
			}
		}

		// The flag is set whether or not the dialog appeared, so any change to this setting
		// triggers a reload.
		Main.reloadPending = true;
		
		return false;
	}

}
