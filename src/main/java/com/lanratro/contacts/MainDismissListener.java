package com.lanratro.contacts;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener {
    private Main main;

    MainDismissListener(Main main1) {
        main = main1;
    }

    /**
     * Only closes the dialog, whatever button was pressed.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
