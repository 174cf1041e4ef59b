/*
 * Wraps IapClient.connectToServer with a stored hash as a Callable; its boolean success is boxed
 * because a raw Callable returns Object.
 */
package com.cynetix.iap.billing;

import java.util.concurrent.Callable;

final class InitTask implements Callable {

	private IapClient client;
	private String pwdHash;

	public InitTask(IapClient client, String pwdHash) {
		this.client = client;
		this.pwdHash = pwdHash;
	}

	/**
	 * Connects, or reauthenticates with the hash when already connected. connectToServer posts
	 * 2007 on a failure with a hash.
	 */
	public final Object call() {
		return Boolean.valueOf(client.connectToServer(pwdHash));
	}
}
