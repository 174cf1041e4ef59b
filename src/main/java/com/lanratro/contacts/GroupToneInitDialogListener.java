/*
 * Opens a warning dialog when its preference is clicked. The cancel button has no listener and
 * only closes the dialog, while the OK listener receives this object and can reach the activity
 * through its activity field.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

final class GroupToneInitDialogListener implements Preference.OnPreferenceClickListener {

	/*
	 * This listener shows a confirmation dialog whose OK button is handled by RingtoneInitListener.
	 */
	
	final SettingsActivity activity;

	GroupToneInitDialogListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		new AlertDialog.Builder(activity)
		.setIcon(R.drawable.ic_dialog_alert)
		.setTitle(R.string.settings_summary_init_grouptone)
		.setPositiveButton(R.string.button_ok, new RingtoneInitListener(this))
		.setNegativeButton(R.string.button_cancel, null)
		.create()
		.show();

		// Returning false leaves the click unhandled, so the framework may still go on with its
		// default handling.
		return false;
	}

}
