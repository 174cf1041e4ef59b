/*
 * Dismisses the dialog when any of its buttons is clicked; the Main reference is only stored.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
    private Main main;

    MainCancelListener(Main main) {
        this.main = main;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
