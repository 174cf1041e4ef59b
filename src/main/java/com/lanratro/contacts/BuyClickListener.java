/*
 * Click handler that starts a purchase of the owning activity's productId through the static
 * SKTBuyActivity.purchase.
 */
package com.lanratro.contacts;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	private SKTBuyActivity activity;

	BuyClickListener(SKTBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SKTBuyActivity.purchase(activity.productId);
	}
}
