/*
 * UI-thread step posted once groups start loading. It sets the move and copy bars, refreshes the
 * adapter, hides the spinner, clears firstResume and records the list's visible row count. It then
 * shows the no-sync dialog when there are no accounts, or sets the tab bar from group 0's
 * activeCount.
 */
package com.lanratro.contacts;

import android.view.View;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;

final class RefreshListTask implements Runnable {
	private Main activity;

	RefreshListTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Bars are hidden only when more than one account exists and the all-accounts type is
		// selected.
		if (ContactGroupManager.accounts.size() > 1 && RI.getAccountType(activity).equals(activity.getString(R.string.all_account_type))) {
			activity.moveBar.setVisibility(View.GONE);
			activity.copyBar.setVisibility(View.GONE);
		} else {
			activity.moveBar.setVisibility(View.VISIBLE);
			activity.copyBar.setVisibility(View.VISIBLE);
		}

		activity.adapter.notifyDataSetChanged();
		activity.progressCircle.setVisibility(View.GONE);
		activity.firstResume = false;
		activity.headerThreshold = activity.groupList.getChildCount();
		
		if (ContactGroupManager.accounts.size() == 0) {
			activity.createSyncFailDialog(activity.getString(R.string.dialog_msg_nosync3)).show();
		} else if (ContactGroupManager.groups.get(0).activeCount == 0) {
			activity.setTabBarVisible(View.GONE);
		} else {
			activity.setTabBarVisible(View.VISIBLE);
		}
	}
}
