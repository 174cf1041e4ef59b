/*
 * Shows a single-choice dialog of contact-open options with the stored option preselected. A
 * chosen item is handled by OpenContactOptionListener, which receives this listener and can reach
 * the activity through its activity field.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanratro.m.gb.constants.RI;

final class OpenContactDialogListener implements Preference.OnPreferenceClickListener {

	/*
	 * Select a contact-open standard from options.
	 */
	
	final SettingsActivity activity;

	OpenContactDialogListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_contact)
		.setTitle(R.string.settings_title_opencontact_option)
		.setSingleChoiceItems(R.array.start_opencontact_options, RI.getOpenContactOption(activity), new OpenContactOptionListener(this))
		.create()
		.show();

		return false;
	}

}
