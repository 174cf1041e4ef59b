/*
 * Dismisses the clicked dialog for any button index; the constructor only stores the controller it
 * is given.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private GroupMenuClickListener controller;

    DismissDialogListener(GroupMenuClickListener controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
