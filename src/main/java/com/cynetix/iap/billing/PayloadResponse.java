/*
 * Adds the variable payload that follows the status byte: byte 13 is its unsigned length, and the
 * payload bytes start at 14.
 */
package com.cynetix.iap.billing;

public class PayloadResponse extends ResultResponse {
	private int payloadLength;
	private byte[] payload;

	protected void parse(byte[] data) {
		super.parse(data);
		int length = data.length > 13 ? data[13] & 0xFF : 0;
		// If the length claims more bytes than the data holds, status is set to -10 and the
		// payload is empty, so subclasses start reading at 14.
		if (14 + length > data.length) {
			setStatus((byte) -10);
			length = 0;
		}
		this.payloadLength = length;
		this.payload = new byte[length];
		if (length > 0) {
			System.arraycopy(data, 14, this.payload, 0, length);
		}
	}

	public final byte[] getPayload() {
		return payload;
	}

	public final int getPayloadLength() {
		return payloadLength;
	}

}
