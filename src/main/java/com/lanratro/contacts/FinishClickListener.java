/*
 * Click handler that closes the owning SKTBuyActivity by calling finish, without starting a
 * purchase.
 */
package com.lanratro.contacts;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private SKTBuyActivity activity;

	FinishClickListener(SKTBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
