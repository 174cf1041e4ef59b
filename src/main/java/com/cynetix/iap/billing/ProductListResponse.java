/*
 * Decodes a product list. After the payload comes one unsigned count byte, followed by that many
 * 40-byte records, each a 10-byte id and a 30-byte MS949 name.
 */
package com.cynetix.iap.billing;

import java.io.UnsupportedEncodingException;

public final class ProductListResponse extends PayloadResponse {
	private Product[] products = null;
	private int productCount = 0;

	protected final void parse(byte[] data) {
		super.parse(data);
		int pos = 14 + getPayloadLength();
		// With no count byte, status becomes -10 and products stays null.
		if (pos >= data.length) {
			setStatus((byte) -10);
			return;
		}
		this.productCount = data[pos] & 0xFF;
		pos++;
		// For example, count 3 needs 120 bytes after the count byte. Fewer bytes set status -10
		// and leave an empty array.
		if (this.productCount * 40 > data.length - pos) {
			setStatus((byte) -10);
			this.productCount = 0;
			this.products = new Product[0];
			return;
		}
		this.products = new Product[this.productCount];
		int i = 0;
		while (i < this.productCount) {

			this.products[i] = new Product();

			byte[] productId = new byte[10];
			System.arraycopy(data, pos, productId, 0, 10);
			// The id uses the default charset and keeps its padding.
			this.products[i].productId = new String(productId);
			pos += 10;

			byte[] productName = new byte[30];
			System.arraycopy(data, pos, productName, 0, 30);
			pos += 30;
			try {
				this.products[i].productName = new String(productName, "MS949").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			i++;
		}
	}

	public final Product[] getProducts() {
		return products;
	}
}
