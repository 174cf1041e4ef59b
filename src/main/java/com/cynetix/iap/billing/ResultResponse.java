/*
 * Reads the one-byte status at offset 12; handleResponse treats 0 as success. setStatus lets
 * subclasses mark parse failures.
 */
package com.cynetix.iap.billing;

public class ResultResponse extends BaseResponse {

	private byte status;

	public final void setStatus(byte status) {
		this.status = status;
	}

	protected void parse(byte[] data) {
		super.parse(data);
		this.status = data[12];
	}

	public final byte getStatus() {
		return status;
	}
}
