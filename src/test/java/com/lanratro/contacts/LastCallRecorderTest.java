/*
 * Checks that a ringing call is remembered and shown at the next launch. A call-log row and three
 * phone-state broadcasts reach the app, and then Main starts with start option 1. The caller's
 * name must appear in a toast, the caller's group must be expanded, and the stored contact id must
 * be reset afterwards. Only the RINGING broadcast carries the number, so the caller has to be kept
 * through OFFHOOK and IDLE.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LastCallRecorderTest {
	@Test
	public void incomingCallThenStartOptionOneShowsTheCallAndOpensTheCaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		Start.load(app, Arrays.asList("account | owner@example.com | com.google",
				"Ann Lee | mobile:010-2345-6789 | | Family |",
				"Ben Park | mobile:010-3456-7890 | | Friends |"));
		ContentValues call = new ContentValues();
		// The log stores the number without dashes while the contact holds 010-3456-7890, so the
		// lookup has to match across that formatting.
		call.put(CallLog.Calls.NUMBER, "01034567890");
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		call.put(CallLog.Calls.DURATION, 60);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		call.put(CallLog.Calls.CACHED_NAME, "Ben Park");
		call.put(CallLog.Calls.CACHED_NUMBER_TYPE, Phone.TYPE_MOBILE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "01034567890"));
		// Answering and hanging up send no number; the caller stays stored.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		// Broadcasts are delivered on the main looper, so it is drained before Main is launched.
		shadowOf(Looper.getMainLooper()).idle();
		// Set after the call is recorded and before Main is built, so the launch reads option 1.
		RI.setStartOption(app, 1);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();

		// The toast uses a custom view, and its line1 field holds the caller's name.
		TextView line1 = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.line1);
		assertEquals("Ben Park", line1.getText().toString());
		// Friends is found by title rather than by a fixed index, because Ben Park's only group is
		// Friends.
		int friends = -1;
		for (int i = 0; i < ContactGroupManager.groups.size(); i++)
			if ("Friends".equals(ContactGroupManager.groups.get(i).title))
				friends = i;
		assertTrue(main.getExpandableListView().isGroupExpanded(friends));
		// The stored caller is opened once.
		assertEquals(-1, app.getSharedPreferences("lastcallcid", 0).getLong("lastcallcid", 0));
	}
}
