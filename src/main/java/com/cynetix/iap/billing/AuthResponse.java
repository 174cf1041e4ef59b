/*
 * Decodes an authentication reply: after the common header and payload it reads four fixed-width
 * MS949 text fields (title, user id, member id, nickname) and trims each one.
 */
package com.cynetix.iap.billing;

import java.io.UnsupportedEncodingException;

public final class AuthResponse extends PayloadResponse {

	private String title;
	private String userId;
	private String memberId;
	private String nickname;

	public final String getTitle() {
		return title;
	}

	protected final void parse(byte[] data) {
		super.parse(data);

		// The body starts right after the payload and needs 60 bytes (30+10+10+10). For example,
		// payload length 5 puts the title at 19, so data must hold at least 79 bytes. Shorter data
		// sets status -10 and leaves every field null.
		int pos = 14 + this.getPayloadLength();
		if (pos + 60 > data.length) {
			setStatus((byte) -10);
			return;
		}
		try {
			byte[] title = new byte[30];
			System.arraycopy(data, pos, title, 0, 30);
			this.title = new String(title, "MS949").trim();
			pos += 30;

			byte[] userId = new byte[10];
			System.arraycopy(data, pos, userId, 0, 10);
			this.userId = new String(userId, "MS949").trim();
			pos += 10;

			byte[] memberId = new byte[10];
			System.arraycopy(data, pos, memberId, 0, 10);
			this.memberId = new String(memberId, "MS949").trim();
			pos += 10;

			byte[] nickname = new byte[10];
			System.arraycopy(data, pos, nickname, 0, 10);
			this.nickname = new String(nickname, "MS949").trim();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public final String getUserId() {
		return userId;
	}

	public final String getMemberId() {
		return memberId;
	}

	public final String getNickname() {
		return nickname;
	}

}
