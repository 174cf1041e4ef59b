/*
 * Decodes an init confirmation. After the payload come a one-byte period, a 14-byte expiry field
 * and a length-prefixed extra block; debug mode logs each value as it is read.
 */
package com.cynetix.iap.billing;

import android.util.Log;

public final class InitResponse extends PayloadResponse {

	private byte[] expireDate;
	private byte[] extraData;
	private int period = 0;
	private int extraLength = 0;

	protected final void parse(byte[] data) {
		super.parse(data);
		int pos = 14 + getPayloadLength();
		if (IapNetwork.isDebug()) {
			Log.i("InitConfirm", "[ DEBUG ] InitConfirm 분석 - 시작");
		}
		try {
			if (IapNetwork.isDebug()) {
				Log.i("InitConfirm", "result code : " + getStatus());
			}
			// Java bytes are signed, so a period byte above 127 is read as a negative number.
			this.period = data[(pos++)];
			if (IapNetwork.isDebug()) {
				Log.i("InitConfirm", "period : " + this.period);
			}
			this.expireDate = new byte[14];
			System.arraycopy(data, pos, this.expireDate, 0, 14);
			if (IapNetwork.isDebug()) {
				Log.i("InitConfirm", "expire : " + new String(this.expireDate, "MS949"));
			}
			pos += 14;
			this.extraLength = data[(pos++)];
			// The extra block is copied only when its length exceeds 4; otherwise extraData stays
			// null. A length byte above 127 reads as negative and also skips the copy.
			if (this.extraLength > 4) {
				this.extraData = new byte[this.extraLength];
				System.arraycopy(data, pos, this.extraData, 0, this.extraLength);
			}
		} catch (Exception e) {
			setStatus((byte) -10);
			return;
		}
		if (IapNetwork.isDebug()) {
			Log.i("InitConfirm", "[ DEBUG ] InitConfirm 분석 - 완료");
		}
	}

	public final byte[] getExpire() {
		return this.expireDate;
	}

	public final int getPeriod() {
		return this.period;
	}

	public final byte[] getExtra() {
		return this.extraData;
	}
}
