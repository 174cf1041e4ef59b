package com.cynetix.iap.a;

/**
 * One product of a product list: its id and its name.
 */
public final class r {

	public String a;
	public String b;
}
