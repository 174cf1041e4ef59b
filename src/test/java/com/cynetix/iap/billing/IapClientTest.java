/*
 * Drives IapClient through a Handler on the main looper whose callback records each message's what
 * code, so each test checks the sequence of codes the client posts. Posting is asynchronous, so
 * tests idle the main looper before reading the list. resetInstance runs after each test so that
 * static client state such as lastResponse does not carry into the next one.
 */
package com.cynetix.iap.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanratro.stubs.GatewayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapClientTest {

	private final List<Integer> posted = new ArrayList<Integer>();
	/**
	 * Returning true marks the message handled; only msg.what is kept, so message arguments go
	 * unchecked here.
	 */
	private final IapClient client = new IapClient(new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			posted.add(msg.what);
			return true;
		}
	}), RuntimeEnvironment.getApplication());

	@After
	public void closeGateway() {
		IapClient.resetInstance();
	}

	@Test
	public void noNetworkPosts2000OrWithAHash2007() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both connect calls return false at once, the null hash posting
		// 2000 and the given hash 2007, in call order.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(client.connectToServer(null));
		assertFalse(client.connectToServer("hash"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2000, 2007]", posted.toString());
	}

	@Test
	public void unpaidPurchasePosts2002WithTheGatewaysMessage() throws Exception {
		GatewayStandIn.start();
		// call() runs on the test thread, so its posts are queued before the looper is idled
		// below.
		assertEquals(Boolean.FALSE, new PurchaseTask(client, "0000000000", "").call());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2002]", posted.toString());
		assertEquals(GatewayStandIn.UNPAID, client.lastMessage);
		assertEquals(100, client.state);
		assertEquals(1, IapClient.lastResponse.getStatus());
	}
}
