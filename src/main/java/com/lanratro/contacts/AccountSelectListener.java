/*
 * Saves the account chosen in the picker as the current account name and type through RI. It then
 * shows the stored name on Main's account label, reloads the group data and restarts Main's update
 * thread.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;

final class AccountSelectListener implements DialogInterface.OnClickListener {

	AccountSelectListener(Main activity, final AccountAdapter account) {
	    this.activity = activity;
	    this.accountList = account;
	  }

	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
	    
	    // Row 0 is treated as the all-accounts choice, so the two all-account string resources are
	    // stored instead of reading an Account from the adapter.
	    if (which == 0) {
	      RI.setAccountName(activity, activity.getString(R.string.all_account_name));
	      RI.setAccountType(activity, activity.getString(R.string.all_account_type));
	    } else {
	      Account account = (Account) accountList.getItem(which);
	      RI.setAccountName(activity, account.name);
	      RI.setAccountType(activity, account.type);
	    }
	    
	    // The label reads the name back from RI, so it shows what was saved, plus a trailing
	    // space.
	    activity.accountNameView.setText(RI.getAccountName(activity) + " ");
	    
	    // Group data is reloaded and returningFromPicker is cleared before the update thread
	    // starts.
	    ContactGroupManager.reload(activity);
	    activity.returningFromPicker = false;
	    activity.startUpdateThread();
	    
	  }

	  private Main activity;
	  private final AccountAdapter accountList;
}
