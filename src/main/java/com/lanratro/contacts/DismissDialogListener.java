package com.lanratro.contacts;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private GroupMenuClickListener controller;

    DismissDialogListener(GroupMenuClickListener groupmenuclicklistener) {
        controller = groupmenuclicklistener;
    }

    /**
     * Only closes the dialog, whichever button index arrives.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
