/*
 * Checks the billing response parsers against hand-built byte replies. reply lays out a 12-byte
 * header, a status byte, a payload-length byte, the payload and any trailing fields. field pads
 * text with spaces to a fixed width in MS949, so each parser's offsets and widths can be hit
 * exactly. A reply shorter than a parser's layout must set status -10 rather than throw.
 */
package com.cynetix.iap.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

	/** A reply: 12 header bytes, the status, the payload length, the payload, then the rest. */
	private static byte[] reply(int status, byte[] payload, byte[]... rest) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[12]);
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so status and payload length
		// must stay within 0..255.
		out.write(status);
		out.write(payload.length);
		out.write(payload);
		for (byte[] r : rest) {
			out.write(r);
		}
		return out.toByteArray();
	}

	private static byte[] field(String text, int width) throws Exception {
		byte[] f = new byte[width];
		java.util.Arrays.fill(f, (byte) ' ');
		byte[] t = text.getBytes("MS949");
		System.arraycopy(t, 0, f, 0, t.length);
		return f;
	}

	@Test
	public void tooShortRepliesSetStatusMinus10() throws Exception {
		byte[] cut = reply(0, new byte[5]);
		PayloadResponse payload = new PayloadResponse();
		// Dropping the last byte leaves 4 of the declared 5 payload bytes, which gives -10 with
		// the payload length reset to 0.
		payload.parse(java.util.Arrays.copyOf(cut, cut.length - 1));
		assertEquals(-10, payload.getStatus());
		assertEquals(0, payload.getPayloadLength());

		AuthResponse auth = new AuthResponse();
		// The four auth fields need 30 + 10 + 10 + 10 = 60 bytes after the payload; only 59 are
		// given.
		auth.parse(reply(0, new byte[2], new byte[59]));
		assertEquals(-10, auth.getStatus());
		InitResponse init = new InitResponse();
		init.parse(reply(0, new byte[0], new byte[10]));
		assertEquals(-10, init.getStatus());
		ItemResponse item = new ItemResponse();
		item.parse(reply(0, new byte[0], new byte[40]));
		assertEquals(-10, item.getStatus());
		ProductListResponse noCount = new ProductListResponse();
		noCount.parse(reply(0, new byte[0]));
		assertEquals(-10, noCount.getStatus());
		ProductListResponse list = new ProductListResponse();
		// A count of 2 needs 2 x (10 + 30) = 80 bytes of products; with 79 the parse fails and
		// leaves an empty product array, not null.
		list.parse(reply(0, new byte[0], new byte[] {2}, new byte[79]));
		assertEquals(-10, list.getStatus());
		assertEquals(0, list.getProducts().length);
	}

	@Test
	public void fieldsAreReadAfterTheStatusAndPayload() throws Exception {
		PayloadResponse payload = new PayloadResponse();
		// A length of 200 is written as the byte 0xC8, which is negative as a Java byte, so
		// reading back 200 shows the parser treats it as unsigned.
		payload.parse(reply(7, new byte[200]));
		assertEquals(7, payload.getStatus());
		assertEquals(200, payload.getPayloadLength());

		AuthResponse auth = new AuthResponse();
		auth.parse(reply(0, "ok".getBytes(), field("상품", 30), field("user", 10), field("member", 10), field("nick", 10)));
		assertEquals(0, auth.getStatus());
		// Getters return the field decoded, with its padding spaces removed.
		assertEquals("상품", auth.getTitle());
		assertEquals("user", auth.getUserId());
		assertEquals("member", auth.getMemberId());
		assertEquals("nick", auth.getNickname());

		ProductListResponse list = new ProductListResponse();
		list.parse(reply(0, new byte[0], new byte[] {2}, field("0000000001", 10), field("하나", 30),
				field("0000000002", 10), field("two", 30)));
		assertEquals(2, list.getProducts().length);
		assertEquals("0000000002", list.getProducts()[1].productId);
		assertEquals("하나", list.getProducts()[0].productName);

		InitResponse init = new InitResponse();
		init.parse(reply(0, new byte[0], new byte[] {3}, field("20261215170000", 14), new byte[] {5, 1, 2, 3, 4, 5}));
		assertEquals(3, init.getPeriod());
		assertEquals("20261215170000", new String(init.getExpire()));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, init.getExtra());
		InitResponse shortExtra = new InitResponse();
		// Here the extra part declares 4 bytes and all 4 are present, yet getExtra is null, while
		// the declared 5 above came back in full.
		shortExtra.parse(reply(0, new byte[0], new byte[] {3}, new byte[14], new byte[] {4, 1, 2, 3, 4}));
		assertNull(shortExtra.getExtra());
	}
}
