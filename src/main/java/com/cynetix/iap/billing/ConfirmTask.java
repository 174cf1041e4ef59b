/*
 * A background job that connects to the gateway and sends a purchase request. It then posts 2002
 * to the client's handler when the reply has a non-zero status, or 1101 on success.
 */
package com.cynetix.iap.billing;

import java.util.concurrent.Callable;

final class ConfirmTask implements Callable {

	private String productId;
	private String payload;
	private IapClient client;

	public ConfirmTask(IapClient client, String productId, String payload) {
		this.client = client;
		this.productId = productId;
		this.payload = payload;
	}

	public final Object call() {
		if (productId == null) {
			return Boolean.valueOf(false);
		}
		// A null hash makes connectToServer post 2000 if it fails.
		if (!client.connectToServer(null)) {
			return Boolean.valueOf(false);
		}
		IapClient.lastResponse = IapNetwork.purchaseRequest(productId, payload);
		// State 2 is set before the check; handleResponse replaces it with 100 on a rejected
		// reply.
		client.state = 2;
		if (!client.handleResponse(IapClient.lastResponse)) {
			client.handler.obtainMessage(2002).sendToTarget();
			return Boolean.valueOf(false);
		}
		client.state = 3;
		client.handler.obtainMessage(1101).sendToTarget();
		return Boolean.valueOf(true);

	}

}
