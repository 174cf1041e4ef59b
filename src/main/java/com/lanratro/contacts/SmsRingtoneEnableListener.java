package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class SmsRingtoneEnableListener implements Preference.OnPreferenceClickListener {

	/*
	 * This listener enables the default SMS tone preference with the checkbox and explains the setting when it is checked.
	 */
	
	private SettingsActivity activity;

	SmsRingtoneEnableListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// When this runs, the checkbox already shows its new state, so the default tone preference
		// follows it. The dialog appears only when the box is checked.
		activity.defaultSmsTonePref.setEnabled(((CheckBoxPreference) preference).isChecked());

		if (((CheckBoxPreference) preference).isChecked()) {
			new AlertDialog.Builder(activity)
			.setIcon(R.drawable.ic_group_sms)
			.setTitle(R.string.dialog_title_smsringtone_enable)
			.setMessage(R.string.dialog_msg_smsringtone_enable)
			.setPositiveButton(R.string.button_ok, null)
			.create()
			.show();
		}

		return false;
	}

}
