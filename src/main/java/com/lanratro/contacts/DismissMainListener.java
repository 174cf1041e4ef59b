/*
 * Dialog button handler that ends the app through Main.finishApp, whatever button index it is
 * given.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class DismissMainListener implements DialogInterface.OnClickListener {

    private Main activity;

    DismissMainListener(Main a) {
        this.activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finishApp();
    }

}
