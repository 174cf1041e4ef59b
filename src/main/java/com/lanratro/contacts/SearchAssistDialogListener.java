/*
 * Shows a multi-choice dialog of search fields, with each box preset from the matching RI flag.
 * Box changes go to ChoiceChangeListener and the OK button to SummaryChangeListener, each built
 * with this listener.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanratro.m.gb.constants.RI;

final class SearchAssistDialogListener implements Preference.OnPreferenceClickListener {

	/*
	 * Select search standards from options.
	 */
	
	final SettingsActivity activity;

	SearchAssistDialogListener(SettingsActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// The flags must follow the item order of the search_assist array, because the position in
		// the array decides which box each flag presets.
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_menu_search_m)
		.setTitle(R.string.settings_title_search)
		.setMultiChoiceItems(R.array.search_assist, new boolean[] {
				RI.isSearchName(activity),
				RI.isSearchOrganization(activity),
				RI.isSearchNickname(activity),
				RI.isSearchPhone(activity),
				RI.isSearchNote(activity),
				RI.isSearchAddress(activity)}, new ChoiceChangeListener(this))
		.setPositiveButton(R.string.button_ok, new SummaryChangeListener(this))
		.create()
		.show();

		return false;
	}

}
