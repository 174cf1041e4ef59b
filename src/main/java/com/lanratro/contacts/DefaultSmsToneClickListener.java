/*
 * Builds a notification tone picker intent and starts it under MY_REQUEST_RINGTONE, the request
 * code SettingsActivity checks for the returned tone.
 */
package com.lanratro.contacts;

import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.Preference;

/**
 * Opens the notification tone picker; SettingsActivity.onActivityResult stores the choice.
 */
final class DefaultSmsToneClickListener implements Preference.OnPreferenceClickListener {

	private SettingsActivity activity;

	DefaultSmsToneClickListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.dialog_title_smsringtone));
		// The picker offers no default entry but does offer a silent one, so the user can pick
		// either a tone or none.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		activity.startActivityForResult(intent, SettingsActivity.MY_REQUEST_RINGTONE);

		// Returning false leaves the click unhandled, so the preference's own click handling still
		// runs.
		return false;
	}

}
