/*
 * Runs the two-step purchase. It connects to the gateway, sends the purchase request, then
 * authenticates the product. Each stage posts its own failure code: 2000 from the connection, 2002
 * from the request, 2001 from authentication. Success posts 1100 with the AuthResponse attached as
 * the message object.
 */
package com.cynetix.iap.billing;

import android.os.Message;

import java.util.concurrent.Callable;

final class PurchaseTask implements Callable {
	private IapClient client;
	private String productId;
	private String payload;

	public PurchaseTask(IapClient iapClient, String productId, String payload) {
		this.client = iapClient;
		this.productId = productId;
		this.payload = payload;
	}

	@Override
	public final Object call() {
		if (productId == null) {
			return Boolean.valueOf(false);
		}
		if (!client.connectToServer(null)) {
			return Boolean.valueOf(false);
		}
		// State 1 marks the request as in flight, state 2 is set after each reply, and state 3
		// marks success.
		client.state = 1;
		IapClient.lastResponse = IapNetwork.purchaseRequest(productId, payload);
		client.state = 2;
		if (!client.handleResponse(IapClient.lastResponse)) {
			client.handler.obtainMessage(2002).sendToTarget();
			return Boolean.valueOf(false);
		}
		IapClient.authResponse = IapNetwork.authenticate(productId);
		client.state = 2;
		if (!client.handleResponse(IapClient.authResponse)) {
			client.handler.obtainMessage(2001).sendToTarget();
			return Boolean.valueOf(false);
		}
		client.state = 3;
		Message msg = client.handler.obtainMessage(1100);
		msg.obj = IapClient.authResponse;
		msg.sendToTarget();
		return Boolean.valueOf(true);
	}
}
