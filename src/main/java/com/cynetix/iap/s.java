/*
 * Each outcome has its own overload of a, told apart by argument type; b carries no data, and a()
 * answers a Boolean.
 */
package com.cynetix.iap;

/**
 * Receives the outcome of a purchase: the purchase result, an error, a product list, or the
 * purchase completed without a result to show.
 */
public interface s {

	public Boolean a();

	public void a(com.cynetix.iap.a.s result);

	public void a(com.cynetix.iap.a.o error);

	public void a(com.cynetix.iap.a.r[] products);

	public void b();
}
