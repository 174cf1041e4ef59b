/*
 * Dialog button handler that takes the user back to the add-group step for a fixed account. It
 * holds the account and the duplicate string, and hands both to Main to build the dialog.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;

final class AccountDialogListener implements DialogInterface.OnClickListener {

  AccountDialogListener(Main activity, final Account account, final String duplicate) {
    this.activity = activity;
    this.account = account;
    this.duplicate = duplicate;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // A new dialog is built on every click, and the stored duplicate string is passed into it
    // again.
    activity.createAddGroupDialog(account, duplicate)
        .show();
  }

  private Main activity;
  private final Account account;
  private final String duplicate;
}
