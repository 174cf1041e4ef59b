/*
 * On a dialog button click, refreshes the search-assist preference summary from
 * buildSearchAssistSummary so it reflects the current toggles.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class SummaryChangeListener implements DialogInterface.OnClickListener {
	private SearchAssistDialogListener owner;

	SummaryChangeListener(SearchAssistDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.searchAssistPref.setSummary(owner.activity.buildSearchAssistSummary());
	}
}
