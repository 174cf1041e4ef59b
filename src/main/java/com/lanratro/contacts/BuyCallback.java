/*
 * Callback held by an SKTBuyActivity that reacts to what it is handed. One result object calls
 * RI.setApCode with 1, shows the confirmed toast and finishes the activity. An error object is
 * shown as a toast of its three fields, and an array as one "a : b" line per entry. b() sets the
 * same code and finishes without a toast.
 */
package com.lanratro.contacts;

import android.widget.Toast;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.ui.ToastUtils;

final class BuyCallback implements com.cynetix.iap.s {
	private SKTBuyActivity activity;

	BuyCallback(SKTBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Boolean a() {
		return true;
	}

	@Override
	public final void a(com.cynetix.iap.a.s result) {
		String purchaseData = "";
		purchaseData += activity.productId + " : " + result.a + " : " + (new String(result.b));
		
		RI.setApCode(activity, 1);
		ToastUtils.showToastFor(activity.getString(R.string.info_confirmed), Toast.LENGTH_SHORT);
		activity.finish();
	}

	@Override
	public final void a(com.cynetix.iap.a.o error) {
		String errorData = "";
		errorData += error.a + " : " + error.b + " : " + error.c;
		
		ToastUtils.showToastFor(errorData, Toast.LENGTH_SHORT);
	}

	@Override
	public final void a(com.cynetix.iap.a.r[] products) {
		String msg = "";

		for (com.cynetix.iap.a.r p : products) {
			// Each entry adds its own line, so an empty array gives an empty toast.
			msg += p.a + " : " + p.b + "\n";
		}
		
		ToastUtils.showToastFor(msg, Toast.LENGTH_SHORT);
	}

	@Override
	public final void b() {
		RI.setApCode(activity, 1);
		activity.finish();
	}
}
