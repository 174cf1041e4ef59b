/*
 * Shows a dialog for picking a contacts account from the settings screen, once the group manager
 * has loaded. The list starts with a built "all accounts" entry, followed by the loaded accounts.
 * An AccountAdapter renders the list, and an AccountChoiceListener handles the picked row.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.Toast;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.ui.ToastUtils;

import java.util.ArrayList;

/**
 * 계정 선택 대화상자 표시
 *
 */
final class AccountPickerClickListener implements	Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;

	/**
	 * @param activity
	 *            설정 액티비티
	 */
	AccountPickerClickListener(final SettingsActivity activity) {
		settingsActivity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.preference.Preference.OnPreferenceClickListener#onPreferenceClick
	 * (android.preference.Preference)
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {

		// If the group manager is not ready, a short notice toast is shown instead. If it is ready
		// but has no accounts, the click does nothing at all.
		if (ContactGroupManager.isReady()) {
			if (ContactGroupManager.accounts.size() > 0) {
				ArrayList<Account> acs = new ArrayList<Account>();
				// Index 0 is always a synthetic entry, not a real account: its name joins two
				// string resources and its type comes from a third.
				acs.add(0, new Account(this.settingsActivity
						.getString(R.string.all_account_name)
						+ this.settingsActivity
								.getString(R.string.all_account_name_sub),
						this.settingsActivity
								.getString(R.string.all_account_type)));

				for (Account ac : ContactGroupManager.accounts) {
					acs.add(ac);
				}

				AccountAdapter accountAdapter = new AccountAdapter(
						this.settingsActivity, acs);

				// The choice listener gets both this listener and the adapter the dialog shows.
				new AlertDialog.Builder(this.settingsActivity)
						.setIcon(R.drawable.ic_accounts)
						.setTitle(R.string.dialog_title_choice_account)
						.setAdapter(accountAdapter,
								new AccountChoiceListener(this, accountAdapter))
						.create().show();
			}
		} else {
			// 준비 중입니다.
			ToastUtils.showNotice(this.settingsActivity
					.getString(R.string.notice_load_not_yet),
					this.settingsActivity
							.getString(R.string.notice_load_not_yet_msg), Toast.LENGTH_SHORT);
		}

		// Returning false leaves the click unconsumed, so the preference's own default handling
		// still runs.
		return false;
	}

}
