/*
 * Dialog button handler whose click only dismisses the dialog it belongs to, leaving all other
 * state untouched.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

  CloseDialogListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private Main activity;
}
