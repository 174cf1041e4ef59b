/*
 * Applies a font choice from a dialog. It stores the option index, sets size 19 for option 0 and
 * 24 for any other, shows summaries[which] as the preference summary, and then closes the dialog.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

final class SummaryChoiceListener implements DialogInterface.OnClickListener {
	private FontSizeClickListener owner;
	private final String[] summaries;

	SummaryChoiceListener(FontSizeClickListener owner, String[] summaries) {
		this.owner = owner;
		this.summaries = summaries;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RI.setFontOption(owner.settingsActivity, which);
		if (which == 0) {
			RI.setFontSize(owner.settingsActivity, 19);
		} else {
			RI.setFontSize(owner.settingsActivity, 24);
		}
		// which must be a valid index into summaries, so the dialog needs at least as many items
		// as there are summaries.
		owner.settingsActivity.fontSizePref.setSummary(summaries[which]);
		dialog.dismiss();
	}

}
