/*
 * Applies a choice from the account dialog. It stores the chosen name and type through RI,
 * rewrites the settings screen's account summary, and sets Main.reloadPending for Main to act on.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.content.DialogInterface;

import com.lanratro.m.gb.constants.RI;

final class AccountChoiceListener implements DialogInterface.OnClickListener {

    private AccountPickerClickListener owner;
    private final AccountAdapter adapter;

    AccountChoiceListener(AccountPickerClickListener owner, AccountAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// Choice 0 stores the all-account name and type strings from resources instead of reading
    	// an Account. Any other index reads the Account at that adapter position.
    	if (which == 0) {
    		RI.setAccountName(owner.settingsActivity, owner.settingsActivity.getString(R.string.all_account_name));
            RI.setAccountType(owner.settingsActivity, owner.settingsActivity.getString(R.string.all_account_type));
    	} else {
            Account account = (Account)adapter.getItem(which);
            RI.setAccountName(owner.settingsActivity, account.name);
            RI.setAccountType(owner.settingsActivity, account.type);
    	}
        // Same "name / type" format that SettingsActivity.onCreate builds, so the summary looks
        // the same after a change as on reopening.
        owner.settingsActivity.accountPref.setSummary(new StringBuilder(String.valueOf(RI.getAccountName(owner.settingsActivity))).append(" / ").append(RI.getAccountType(owner.settingsActivity)).toString());
        Main.reloadPending = true;
    }

}
