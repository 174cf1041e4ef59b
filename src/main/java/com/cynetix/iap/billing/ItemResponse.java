/*
 * Decodes an item reply. After the payload come a 10-byte code, a 30-byte MS949 description and a
 * one-byte count, 41 bytes in all.
 */
package com.cynetix.iap.billing;

import java.io.UnsupportedEncodingException;

public final class ItemResponse extends PayloadResponse {

	private String code = null;
	private String description = null;
	private int count = 0;

	public final int getCount() {
		return count;
	}

	protected final void parse(byte[] data) {
		super.parse(data);
		String tmp = "";
		try {
			tmp = new String(getPayload(), "MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		tmp += "1";
		int pos = 14 + getPayloadLength();
		// For example, payload length 3 puts the body at 17, so data must hold at least 58 bytes.
		// Shorter data sets status -10 and leaves the fields at their defaults.
		if (pos + 41 > data.length) {
			setStatus((byte) -10);
			return;
		}
		byte[] code = new byte[10];
		System.arraycopy(data, pos, code, 0, 10);
		// The code uses the default charset and is not trimmed, unlike the description.
		this.code = new String(code);
		pos += 10;
		byte[] desc = new byte[30];
		System.arraycopy(data, pos, desc, 0, 30);
		pos += 30;
		try {
			this.description = new String(desc, "MS949").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Count is the raw signed byte, so values above 127 come out negative.
		this.count = data[pos];
	}

	public final String getCode() {
		return code;
	}

	public final String getDescription() {
		return description;
	}

}
