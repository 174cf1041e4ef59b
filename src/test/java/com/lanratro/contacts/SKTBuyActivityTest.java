/*
 * Checks the purchase path under Robolectric with the ap code set to 2: Main's first start opens
 * SKTBuyActivity, and its purchase button gets an unpaid answer from the gateway started first,
 * shown as a toast. The test then checks that the ap code is unchanged, that SettingsActivity
 * still shows its ad banner and that its donate row opens the buy screen again. Last, the close
 * button finishes the buy screen.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceGroup;
import android.view.View;

import com.lanratro.app.preferences.DonatePreference;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;
import com.lanratro.stubs.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SKTBuyActivityTest {

	@Test
	public void purchaseIsAnsweredUnpaidAndApCodeStays2() throws Exception {
		ContactsStandIn.register();
		GatewayStandIn.start();
		RI.setApCode(RuntimeEnvironment.getApplication(), 2);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();
		Intent first = shadowOf(main).getNextStartedActivity();
		assertEquals(SKTBuyActivity.class.getName(), first.getComponent().getClassName());

		SKTBuyActivity screen = Robolectric.buildActivity(SKTBuyActivity.class, first).setup().get();
		screen.findViewById(R.id.buy_purchase).performClick();
		// The answer arrives from another thread, so the loop sleeps and drains the main looper
		// until a toast exists. It gives up after 200 rounds of 50 ms, about 10 seconds, and the
		// next assertion then fails on null.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("2002 : " + GatewayStandIn.UNPAID + " : " + screen.productId, ShadowToast.getTextOfLatestToast());
		assertEquals(2, RI.getApCode(main));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.banner_admob).getVisibility());
		PreferenceGroup about = (PreferenceGroup) settings.findPreference(settings.getString(R.string.settings_key_about));
		// The donate row is taken as the last child of the about group, so a preference added
		// after it changes which row this cast picks.
		DonatePreference donate = (DonatePreference) about.getPreference(about.getPreferenceCount() - 1);
		donate.onClick();
		assertEquals(SKTBuyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.buy_close).performClick();
		assertTrue(screen.isFinishing());
	}
}
