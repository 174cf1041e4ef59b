/*
 * Passes each checkbox toggle of the multi-choice dialog to the matching RI search setter for the
 * activity.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

final class ChoiceChangeListener implements DialogInterface.OnMultiChoiceClickListener {
	private SearchAssistDialogListener owner;

	ChoiceChangeListener(SearchAssistDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Item order must match the dialog list: 0 name, 1 organization, 2 nickname, 3 phone, 4
		// note, 5 address. Other indexes are ignored.
		switch (which) {
		case 0:
			RI.setSearchName(owner.activity,isChecked);
			break;
		case 1:
			RI.setSearchOrganization(owner.activity,isChecked);
			break;
		case 2:
			RI.setSearchNickname(owner.activity,isChecked);
			break;
		case 3:
			RI.setSearchPhone(owner.activity,isChecked);
			break;
		case 4:
			RI.setSearchNote(owner.activity,isChecked);
			break;
		case 5:
			RI.setSearchAddress(owner.activity,isChecked);
			break;
		}
	}
}
