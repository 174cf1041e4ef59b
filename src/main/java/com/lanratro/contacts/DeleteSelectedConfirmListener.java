/*
 * Keeps the Main it was given and runs its delete from a dialog click; neither the dialog nor the
 * button index is read.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
    private Main main;

    DeleteSelectedConfirmListener(Main main) {
        this.main = main;
    }

    /**
     * Deletes the selected contacts of All, whatever button index is passed.
     */
    public final void onClick(DialogInterface dialog, int which) {
        main.deleteAllContacts();
    }
}
