/*
 * A background job that sends an order request with the product, payload and auto-renew flag. It
 * posts 2003 on a non-zero status or 1104 on success. Unlike the other tasks, it does not call
 * connectToServer first.
 */
package com.cynetix.iap.billing;

import java.util.concurrent.Callable;

final class OrderTask implements Callable {

	private String productId;
	private String payload;
	private Boolean autoRenew;
	private IapClient client;

	public OrderTask(IapClient client, String productId, String payload,
			Boolean autoRenew) {
		this.client = client;
		this.productId = productId;
		this.payload = payload;
		this.autoRenew = autoRenew;
	}

	public final Object call() {
		if (productId == null) {
			return Boolean.valueOf(false);
		}
		IapClient.lastResponse = IapNetwork.orderRequest(productId, payload, autoRenew);
		// State 4 is set before the check, and handleResponse changes it to 100 on rejection.
		client.state = 4;
		if (!client.handleResponse(IapClient.lastResponse)) {
			client.handler.obtainMessage(2003).sendToTarget();
			return Boolean.valueOf(false);
		}
		client.state = 5;
		client.handler.obtainMessage(1104).sendToTarget();
		return Boolean.valueOf(true);
	}

}
