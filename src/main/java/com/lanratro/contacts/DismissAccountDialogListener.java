/*
 * Button handler for the account dialog whose click only dismisses that dialog, changing no
 * account or group state.
 */
package com.lanratro.contacts;

import android.content.DialogInterface;

final class DismissAccountDialogListener implements DialogInterface.OnClickListener {

  DismissAccountDialogListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private Main activity;
}
