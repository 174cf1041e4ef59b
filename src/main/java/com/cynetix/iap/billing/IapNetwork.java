/*
 * Sends billing requests to the gateway and parses each reply into a response object. connect must
 * succeed first, because reconnect and the static request methods all write to the same static
 * streams. Each request goes through exchange, which frames and sends the body, reads one whole
 * reply and hands it to the response's parse. Any failure closes the connection and sets status
 * -10, so callers check the status instead of catching exceptions.
 */
package com.cynetix.iap.billing;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The gateway connection over TLS, its certificate checked by SystemTrustManager; one for the
 * process like IapClient's static fields. A request and a
 * reply are each a frame: a 12-byte header (frame length, command, sequence, each a big-endian
 * int), then the body. A request's body holds its texts (one length byte, then the MS949 bytes)
 * and single bytes for numbers and flags; a reply's body is the status (byte 12), the payload
 * length (byte 13), the payload and the fields its response class reads.
 */
public class IapNetwork {

	/**
	 * Written as the request header's second int; each request method sends exactly one of these.
	 */
	private static final int commandInit = 1;
	private static final int commandLogin = 2;
	private static final int commandPurchase = 3;
	private static final int commandOrder = 4;
	private static final int commandAuth = 5;
	/**
	 * Milliseconds for both connecting and each read; a slower reply throws inside exchange, which
	 * then closes the connection.
	 */
	private static final int timeout = 20000;

	private static Socket socket = null;
	private static DataInputStream in = null;
	private static DataOutputStream out = null;
	/**
	 * Incremented before each send, so the first request carries 1; reset leaves it alone, so
	 * numbering continues across reconnects.
	 */
	private static int sequence = 0;
	private static boolean mobileNetwork = false;
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Only checks for a socket, so a connection the gateway dropped still counts until an exchange
	 * fails and resets it.
	 */
	public final boolean isGatewayConnected() {
		return socket != null;
	}

	public final void setMobileNetwork(boolean mobile) {
		mobileNetwork = mobile;
	}

	/**
	 * Opens the connection and sends the init request. Returns null when the gateway cannot be
	 * reached.
	 */
	public final InitResponse connect(ServerAddress address, String deviceId, String deviceModel,
			String userId, int serviceType, String pwdHash) {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new SystemTrustManager() }, null);
			socket = context.getSocketFactory().createSocket();
			socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), timeout);
			// Applies the same limit to every read, so a stalled gateway fails the exchange
			// instead of blocking it.
			socket.setSoTimeout(timeout);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		} catch (IOException | GeneralSecurityException e) {
			Log.i("IAPNet", "connect failed: " + address);
			// Closes any half-opened socket and clears the streams, so isGatewayConnected reports
			// false.
			reset();
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeText(body, deviceId);
		writeText(body, deviceModel);
		writeText(body, userId);
		// ByteArrayOutputStream.write keeps only the low 8 bits, so a serviceType of 300 goes out
		// as 44.
		body.write(serviceType);
		body.write(mobileNetwork ? 1 : 0);
		writeText(body, pwdHash);
		return exchange(commandInit, body, new InitResponse());
	}

	/**
	 * Sends the hash as a login on the open connection; with none open, exchange fails and the
	 * status is -10.
	 */
	public final InitResponse reconnect(String pwdHash) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeText(body, pwdHash);
		return exchange(commandLogin, body, new InitResponse());
	}

	public static PayloadResponse purchaseRequest(String productId, String payload) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeText(body, productId);
		writeText(body, payload);
		return exchange(commandPurchase, body, new PayloadResponse());
	}

	public static PayloadResponse orderRequest(String productId, String payload, Boolean autoRenew) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeText(body, productId);
		writeText(body, payload);
		// autoRenew is unboxed here, outside exchange's catch, so it must not be null.
		body.write(autoRenew ? 1 : 0);
		return exchange(commandOrder, body, new PayloadResponse());
	}

	public static AuthResponse authenticate(String productId) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeText(body, productId);
		return exchange(commandAuth, body, new AuthResponse());
	}

	/**
	 * Closes the connection; the next request connects anew.
	 */
	public static void reset() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignored) {
		}
		socket = null;
		in = null;
		out = null;
	}

	/**
	 * Writes one length byte (its low 8 bits), then the MS949 bytes, so "abc" becomes 3, 'a', 'b',
	 * 'c'; a null text or an encoding failure writes only a 0 length.
	 */
	private static void writeText(ByteArrayOutputStream body, String text) {
		byte[] bytes = new byte[0];
		try {
			if (text != null) {
				bytes = text.getBytes("MS949");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		body.write(bytes.length);
		body.write(bytes, 0, bytes.length);
	}

	/**
	 * Sends one request and parses its reply into the given response. With no connection, a lost
	 * one or a reply cut short, the connection is closed and the status is -10.
	 */
	private static <T extends ResultResponse> T exchange(int command, ByteArrayOutputStream body, T response) {
		try {
			// The frame length counts the 12-byte header, so a 5-byte body sends 17.
			out.writeInt(12 + body.size());
			out.writeInt(command);
			out.writeInt(++sequence);
			body.writeTo(out);
			out.flush();
			int length = in.readInt();
			byte[] data = new byte[length];
			// The reply's first int is its total length, header included, and those 4 bytes are
			// put back into data so the response's offsets match the frame, with the status at
			// byte 12; a 20-byte reply leaves 16 more bytes to read.
			data[0] = (byte) (length >>> 24);
			data[1] = (byte) (length >>> 16);
			data[2] = (byte) (length >>> 8);
			data[3] = (byte) length;
			// A length below 4 throws in these lines, and a reply shorter than its length throws
			// at end of stream; both end as status -10.
			in.readFully(data, 4, length - 4);
			if (debug) {
				Log.i("IAPNet", "command " + command + ": " + length + " bytes");
			}
			response.parse(data);
		} catch (Exception e) {
			reset();
			response.setStatus((byte) -10);
		}
		return response;
	}
}
