/*
 * Applies a choice from the start option dialog. It shows startOptions[which] as the summary,
 * stores the index through RI, and dismisses the dialog. SettingsActivity.onCreate later reads
 * that index back into start_options, so the array held here must list the same labels in the same
 * order.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

final class StartOptionListener implements DialogInterface.OnClickListener {

    private final String[] startOptions;
    private StartOptionClickListener owner;

    StartOptionListener(StartOptionClickListener owner, String[] startOptions) {
        this.owner = owner;
        this.startOptions = startOptions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.settingsActivity.startOptionPref.setSummary(startOptions[which]);
        RI.setStartOption(owner.settingsActivity, which);
        dialog.dismiss();
    }

}
