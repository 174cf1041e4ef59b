/*
 * Caches the row's account-type TextView so that findViewById runs only on the first call to
 * getAccountType, not on every bind.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.TextView;

final class AccountTypeViewHolder {
	TextView label;
	private TextView accountTypeView;
	View view;

	AccountTypeViewHolder(View view) {
		this.view = view;
	}

	final TextView getAccountType() {
		if (accountTypeView == null) {
			accountTypeView = (TextView) view.findViewById(R.id.account_type);
		}
		return accountTypeView;
	}
}
