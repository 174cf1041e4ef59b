/*
 * Carries a purchase failure to the outcome callback's error method, as SKTBuyActivity builds it.
 */
package com.cynetix.iap.a;

/**
 * A failed purchase: the failure's message number, the gateway's message and the product id.
 */
public final class o {

	public int a;
	public String b;
	public String c;

	public o(int a, String b, String c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
