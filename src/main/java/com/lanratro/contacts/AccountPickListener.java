/*
 * Dialog item handler that turns the tapped row into an Account and opens Main's add-group dialog
 * for it, starting with an empty string.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;

final class AccountPickListener implements DialogInterface.OnClickListener {

  AccountPickListener(Main activity, final AccountAdapter account) {
    this.activity = activity;
    this.accountList = account;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which is the tapped row index in the adapter, and the cast expects every item to be an
    // Account.
    Account account = (Account) accountList.getItem(which);
    activity.createAddGroupDialog(account, "")
        .show();
  }

  private Main activity;
  private final AccountAdapter accountList;
}
