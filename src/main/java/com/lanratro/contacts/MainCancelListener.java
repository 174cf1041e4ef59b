package com.lanratro.contacts;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
    private Main main;

    MainCancelListener(Main main1) {
        main = main1;
    }

    /**
     * Only closes the dialog, whatever button was pressed.
     */
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
