/*
 * Holds one matched suggestion: the contact id, the contact name used as title for sorting, and
 * the matched field text.
 */
package com.lanratro.app.provider;

final class SearchEntry {
	long id;
	String title;
	String data;
	private GCProvider provider;

	public SearchEntry(GCProvider provider, long id, String title, String data) {
		this.provider = provider;
		this.id = id;
		this.title = title;
		this.data = data;
	}
}
