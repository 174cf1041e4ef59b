/*
 * Tests the voice-search path under Robolectric. Main's search menu starts a speech recogniser
 * with request code 4, the test hands back a recognised name, and Main then opens DriveActivity
 * for that contact. setUp loads one account and two Family contacts: Ann Lee has a number and Ben
 * Park has none. start() can register a recogniser with the package manager before it builds Main.
 * The tests cover calling and searching again from the drive screen, the no-number and
 * unknown-name cases, and the prompt to get the voice search app when nothing resolves the
 * recognise intent.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DriveActivityTest {
	/**
	 * Set by start(); say() and the no-recogniser test act on this activity.
	 */
	Main main;

	@Before
	public void setUp() throws Exception {
		ContactsStandIn.register();
		// Each line is split on "|". The account line gives an account name and type. A contact
		// line gives a name, phones as type:number, an email, groups and a star column. Ben Park's
		// empty phone column is what drives the no-number cases.
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | me@x.com | com.google",
				"Ann Lee | home:010-2345-6789 | | Family |", "Ben Park | | | Family |"));
		RI.setVoiceEnable(RuntimeEnvironment.getApplication(), true);
	}

	void start(boolean recogniser) throws Exception {
		// With false, nothing resolves ACTION_RECOGNIZE_SPEECH, which is the case
		// withoutARecogniserTheSearchKeyAndMenuSaySo needs.
		if (recogniser) {
			// The package and class names are arbitrary; the tests only need some activity to
			// match the intent.
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "voice";
			info.activityInfo.name = "voice.Recognizer";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
		}
		main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();
	}

	/** The menu's search starts the recogniser (request 4); its result "name" starts the drive screen. */
	DriveActivity say(String name) throws Exception {
		shadowOf(main).clickMenuItem(R.id.search);
		// Read from the for-result queue so the request code can be checked; both Main and
		// DriveActivity use 4 for the recogniser.
		ShadowActivity.IntentForResult recognise = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(4, recognise.requestCode);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.intent.getAction());
		// Delivering RESULT_OK with the recognised list is what makes Main start DriveActivity.
		shadowOf(main).receiveResult(recognise.intent, Activity.RESULT_OK, results(name));
		Intent drive = shadowOf(main).getNextStartedActivity();
		assertEquals(DriveActivity.class.getName(), drive.getComponent().getClassName());
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the recogniser's intent stays listed
		// The drive screen is built from the very intent Main sent, so any extras Main put on it
		// reach DriveActivity.
		return Robolectric.buildActivity(DriveActivity.class, drive).setup().get();
	}

	static Intent results(String name) {
		// The name comes first and "x" second, so the assertions show that the top result is the
		// one used.
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(name, "x")));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void voiceSearchShowsAndCallsTheContact() throws Exception {
		start(true);
		DriveActivity drive = say("Ann Lee");
		assertEquals("Ann Lee", text(drive, R.id.drive_name));
		assertEquals("010-2345-6789", text(drive, R.id.drive_number));
		drive.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(drive).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The shown number keeps its dashes, but the tel: URI carries digits only, so
		// 010-2345-6789 becomes tel:01023456789.
		assertEquals(Uri.parse("tel:01023456789"), call.getData());
		// Its search key searches again.
		drive.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		ShadowActivity.IntentForResult again = shadowOf(drive).getNextStartedActivityForResult();
		assertEquals(4, again.requestCode);
		shadowOf(drive).receiveResult(again.intent, Activity.RESULT_OK, results("Ben Park"));
		// The same drive instance now shows Ben Park, and his empty phone column gives an empty
		// number.
		assertEquals("Ben Park", text(drive, R.id.drive_name));
		assertEquals("", text(drive, R.id.drive_number));
		drive.findViewById(R.id.btn_close).performClick();
		assertTrue(drive.isFinishing());
	}

	@Test
	public void noNumberShowsTheToastAndAnUnknownNameNothing() throws Exception {
		start(true);
		DriveActivity drive = say("Ben Park");
		drive.findViewById(R.id.btn_call).performClick();
		// A contact without a number starts nothing and instead shows a toast with a custom
		// layout; its notice_msg text carries the name.
		assertNull(shadowOf(drive).getNextStartedActivity());
		assertEquals(drive.getString(R.string.notice_no_contact_msg3, "Ben Park"),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notice_msg)).getText().toString());
		// say() goes through Main again, so this second drive screen is new and its name matches
		// no contact.
		drive = say("Zed");
		assertEquals("", text(drive, R.id.drive_name));
		drive.findViewById(R.id.btn_call).performClick();
		assertNull(shadowOf(drive).getNextStartedActivity());
		// The count is still one: the unknown name added no toast, so only the no-number toast is
		// counted.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutARecogniserTheSearchKeyAndMenuSaySo() throws Exception {
		start(false);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		// Without a recogniser, the search key shows a toast and starts no recognition request.
		assertEquals(main.getString(R.string.alert_need_googlevoice), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// Unlike the key, the menu item opens a dialog, which market() checks.
		shadowOf(main).clickMenuItem(R.id.search);
		market(main);
		// The drive screen's search key offers the voice search app the same way.
		DriveActivity drive = Robolectric.buildActivity(DriveActivity.class,
				new Intent(main, DriveActivity.class).putExtra("query", "Ann Lee")).setup().get();
		drive.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		market(drive);
	}

	static void market(Activity activity) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.alert_need_googlevoice), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button handler may post its work, so the main looper is drained before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only part of the link text is checked, not the whole URI.
		assertTrue(market.getData().toString().contains("voicesearch"));
	}
}
