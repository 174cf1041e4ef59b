/*
 * Shows an information dialog when the voice checkbox is clicked into the checked state.
 * Unchecking shows nothing, and the OK button only closes the dialog.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class VoiceEnableListener implements Preference.OnPreferenceClickListener {

	/*
	 * This listener create an alert dialog for enable voice mode.
	 */
	
	private SettingsActivity activity;

	VoiceEnableListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// The checkbox has already toggled when this listener runs, so isChecked gives the new
		// state.
		if (((CheckBoxPreference) preference).isChecked()) {
			new AlertDialog.Builder(activity)
			.setIcon(R.drawable.ic_voice)
			.setTitle(R.string.dialog_title_voice_enable)
			.setMessage(R.string.dialog_msg_voice_enable)
			.setPositiveButton(R.string.button_ok, null)
			.create()
			.show();
		}

		return false;
	}

}
