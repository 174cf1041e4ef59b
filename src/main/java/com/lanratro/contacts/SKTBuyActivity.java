/*
 * Wires the purchase and order buttons to IapClient and turns the client's numbered messages into
 * BuyCallback calls. onCreate must run before any request, since it creates the client and sets
 * its device id and model.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynetix.iap.billing.AuthResponse;
import com.cynetix.iap.billing.IapClient;
import com.lanratro.m.util.LocaleUtil;

/**
 * The purchase screen. The client's tasks post numbered messages to this activity's handler,
 * which hands them to BuyCallback: 1100 (with the AuthResponse) as the result, 1101 and 1104 as
 * done, 2000 to 2007 as an error with the client's last message.
 */
public class SKTBuyActivity extends Activity implements Handler.Callback {

	// The id the store registered for the product.
	String productId = "0000000000";
	/**
	 * The field is static so the static purchase method can reach it; each onCreate replaces it.
	 */
	private static IapClient client;
	private BuyCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_buy);
		callback = new BuyCallback(this);
		// Handler(this) delivers the client's messages to handleMessage on the thread that creates
		// the activity.
		client = new IapClient(new Handler(this), this);
		client.deviceId = LocaleUtil.getUniqueId(this);
		client.deviceModel = Build.MODEL;
		findViewById(R.id.buy_purchase).setOnClickListener(new PurchaseClickListener(this));
		findViewById(R.id.buy_order).setOnClickListener(new BuyClickListener(this));
		findViewById(R.id.buy_close).setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Resets IapClient's shared state before the activity goes away.
		IapClient.resetInstance();
		super.onDestroy();
	}

	/**
	 * Purchases the product, then authenticates the purchase (1100).
	 */
	final void buy(String productId) {
		client.queuePurchase(productId, "");
	}

	/**
	 * Orders the product once, without renewal (1104).
	 */
	static void purchase(String productId) {
		// Uses the client of the most recent onCreate; before any onCreate, client is null.
		client.queueOrder(productId, "", false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1100:
			AuthResponse auth = (AuthResponse) msg.obj;
			callback.a(new com.cynetix.iap.a.s(auth.getTitle(), auth.getPayload()));
			break;
		case 1101:
		case 1104:
			callback.b();
			break;
		default:
			if (msg.what >= 2000 && msg.what <= 2007) {
				// lastMessage is read when the message is handled, not when it was posted.
				callback.a(new com.cynetix.iap.a.o(msg.what, client.lastMessage, productId));
			}
		}
		// Every message is reported handled, including numbers that match no case.
		return true;
	}
}
