/*
 * Click handler that calls buy on the owning SKTBuyActivity with its current productId.
 */
package com.lanratro.contacts;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {
	private SKTBuyActivity activity;

	PurchaseClickListener(SKTBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.buy(activity.productId);
	}
}
