package com.lanratro.contacts;

import android.content.DialogInterface;

final class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
    private Main main;

    DeleteSelectedConfirmListener(Main main1) {
        main = main1;
    }

    /**
     * Deletes all contacts, whatever button index is passed.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        main.deleteAllContacts();
    }
}
