package com.lanratro.contacts;

import android.content.DialogInterface;

final class MainConfirmListener implements DialogInterface.OnClickListener {
    private Main main;

    MainConfirmListener(Main main1) {
        main = main1;
    }

    /**
     * Deletes all contacts, whatever button index is passed.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        main.deleteAllContacts();
    }
}
