/*
 * Opens the account picker when the groups button is tapped, but only once ContactGroupManager
 * reports it is ready; before that it shows a short notice and returns. It clears Main's
 * back-press flag, collapses all groups and selects the first one. It then lists an all-accounts
 * entry followed by each known account.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.view.View;
import android.widget.Toast;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

final class ShowGroupsClickListener implements View.OnClickListener {

  ShowGroupsClickListener(Main activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    if (!ContactGroupManager.isReady()) {
      ToastUtils.showNotice(
          activity.getString(R.string.notice_load_not_yet),
          activity.getString(R.string.notice_load_not_yet_msg), Toast.LENGTH_SHORT);
      return;
    }

    activity.backPressedOnce = false;
    
    activity.collapseAll();
    activity.groupList.setSelectedGroup(0);

    // When no accounts are known, no picker is shown at all.
    if (ContactGroupManager.accounts.size() > 0) {

      ArrayList<Object> items = new ArrayList<Object>();
      // The all-accounts entry's name joins two string resources, and the entry is always placed
      // at index 0.
      Account all = new Account(activity.getString(R.string.all_account_name) + activity.getString(R.string.all_account_name_sub), activity.getString(R.string.all_account_type));
      items.add(0, all);

      for (Account account : ContactGroupManager.accounts) {
        items.add(account);
      }

      AccountAdapter accountList = new AccountAdapter(activity, items);
      activity.createAccountPicker(accountList).show();
    }
  }

  private Main activity;

}
