/*
 * Applies a choice from the open-contact options dialog. The summary shows label number which from
 * start_opencontact_options, RI stores that index, and the dialog is dismissed.
 * SettingsActivity.onCreate reads the index back into the same array.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

final class OpenContactOptionListener implements DialogInterface.OnClickListener {

    private OpenContactDialogListener owner;

    OpenContactOptionListener(OpenContactDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.openContactPref.setSummary(owner.activity.getResources().getStringArray(R.array.start_opencontact_options)[which]);
        RI.setOpenContactOption(owner.activity, which);
        dialog.dismiss();
    }
    
}
