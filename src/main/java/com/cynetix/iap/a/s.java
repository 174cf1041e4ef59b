/*
 * Carries an authenticated purchase's title and payload to the outcome callback's result method.
 */
package com.cynetix.iap.a;

/**
 * A purchase result: its text and the gateway's payload bytes.
 */
public final class s {

	public String a;
	public byte[] b;

	public s(String a, byte[] b) {
		this.a = a;
		this.b = b;
	}
}
