/*
 * Stand-in (stubs/, not part of the app) for the purchase gateway: a TCP server on this machine
 * (ports 7410 and 7510, as the app's IAP client uses) speaking the client's frames (IapNetwork)
 * over TLS, with the key the build makes (system property gateway.keystore); the client's
 * platform trust store is pointed at its certificate (gateway.truststore).
 * Init and login are answered with status 0; every purchase, order and authentication is
 * answered unpaid: status 1 with the message below, so it never makes the app paid. start()
 * also sets the system property iap.gateway.host to localhost, which points the client at it,
 * and gives the running app the phone's active mobile network (type name MOBILE, which
 * Robolectric's default network lacks).
 */
package com.lanratro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GatewayStandIn {

	public static final String UNPAID = "This product has not been paid for.";
	private static final String PASSWORD = "standin";
	private static boolean started = false;

	public static synchronized void start() throws IOException, GeneralSecurityException {
		System.setProperty("iap.gateway.host", "localhost");
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("gateway.truststore"));
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		if (started) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream file = new FileInputStream(System.getProperty("gateway.keystore"))) {
			keys.load(file, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		for (int port : new int[] {7410, 7510}) {
			final ServerSocket server;
			try {
				server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
			} catch (BindException e) {
				// served already by this class as another Robolectric sandbox loaded it
				continue;
			}
			daemon(new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket socket = server.accept();
							daemon(new Runnable() {
								public void run() {
									serve(socket);
								}
							});
						}
					} catch (IOException ignored) {
					}
				}
			});
		}
		started = true;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "gateway stand-in");
		t.setDaemon(true);
		t.start();
	}

	// Each frame: length, command, sequence (big-endian ints), then the body.
	private static void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int length = in.readInt();
				int command = in.readInt();
				int sequence = in.readInt();
				in.skipBytes(length - 12);
				byte[] body;
				if (command == 1 || command == 2) {
					// status 0, no payload, period 0, 14 expiry bytes, no extra data
					body = new byte[2 + 1 + 14 + 1];
				} else {
					byte[] message = UNPAID.getBytes("MS949");
					body = new byte[2 + message.length];
					body[0] = 1;
					body[1] = (byte) message.length;
					System.arraycopy(message, 0, body, 2, message.length);
				}
				out.writeInt(12 + body.length);
				out.writeInt(command);
				out.writeInt(sequence);
				out.write(body);
				out.flush();
			}
		} catch (IOException ignored) {
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
