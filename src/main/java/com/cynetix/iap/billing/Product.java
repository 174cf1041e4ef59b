/*
 * Has no constructor or logic, so both fields stay null until assigned.
 */
package com.cynetix.iap.billing;

/**
 * One record of a product list: the 10-byte id and the 30-byte name ProductListResponse reads.
 */
public final class Product {

	public String productId;
	public String productName;
}
