/*
 * Runs Main's licence check under two ap codes. ImplicitServiceShadow is installed, and
 * ContactsStandIn and LicenceStandIn are registered. Code 1 must end in an error dialog whose OK
 * button closes the app. Code 4 must bind no service and show no dialog.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;
import com.lanratro.stubs.ImplicitServiceShadow;
import com.lanratro.stubs.LicenceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceShadow.class)
public class LicenceCheckTest {

	/**
	 * Every test goes through here; the ap code is set before Main is built, so the check that
	 * runs during launch sees it.
	 */
	private Main start(int apCode) throws Exception {
		ContactsStandIn.register();
		LicenceStandIn.register();
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | a@example.com | com.google", "Ann | 010-1234-5678"));
		RI.setApCode(RuntimeEnvironment.getApplication(), apCode);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();
		return main;
	}

	@Test
	public void refusalShowsTheErrorAndOkClosesTheApp() throws Exception {
		Main main = start(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.err_1), shadowOf(dialog).getMessage().toString());
		// The refusal leaves the app unauthenticated before the user answers the dialog.
		assertFalse(RI.isAuthenticated(main));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// finishApp waits on its own thread for the loading to end, then posts the finish
		for (int i = 0; i < 100 && !main.isFinishing(); i++) {
			// Polls up to 100 times at 50 ms each, about five seconds, giving the other thread
			// real time and idling the looper so the posted finish can run.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void apCode4RunsNoCheck() throws Exception {
		start(4);
		// Both lists are empty, so code 4 made no binding at all, not even one that was later
		// released.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
