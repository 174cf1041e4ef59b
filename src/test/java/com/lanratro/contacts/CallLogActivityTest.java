/*
 * Drives the call-log picker from Main's group menu through to the contact it creates. setUp loads
 * one contact, Ann Lee in Family, and logs three calls at fixed offsets from now. openPicker opens
 * the picker from Family's menu and waits for its rows, pick returns a chosen row to Main as an
 * activity result, and ok answers Main's name dialog. The tests cover adding an unknown number to
 * Family, the notice for a known number and a blank name being asked for again.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {
	Main main;
	Intent started;

	@Before
	public void setUp() throws Exception {
		ContactsStandIn.register();
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | me@x.com | com.google",
				"Ann Lee | home:010-2345-6789 | | Family |"));
		long now = System.currentTimeMillis();
		// The offsets fix the list order: the missed call 7,300,000 ms (2 h 1 min 40 s) ago is
		// newest, Ann's 86,400,000 ms (one day) ago comes next, and the number -1 at two days is
		// last.
		call("01023456789", now - 86400000, CallLog.Calls.INCOMING_TYPE);
		call("0212345678", now - 7300000, CallLog.Calls.MISSED_TYPE);
		call("-1", now - 172800000, CallLog.Calls.INCOMING_TYPE);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();
	}

	static void call(String number, long date, int type) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, 30);
		values.put(CallLog.Calls.TYPE, type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** The group menu's add-contact choice "from call log" starts the picker; returns it shown and loaded. */
	CallLogActivity openPicker() throws Exception {
		int family = 0;
		// Finds Family's index for the packed group position; without a Family group, get throws
		// IndexOutOfBoundsException.
		while (!ContactGroupManager.groups.get(family).title.equals("Family"))
			family++;
		// Calling onCreateContextMenu directly with a group position opens Main's dialog for that
		// group. The first item click opens a second dialog, whose second item is the call-log
		// choice.
		main.onCreateContextMenu(null, main.groupList, new ExpandableListView.ExpandableListContextMenuInfo(null,
				ExpandableListView.getPackedPositionForGroup(family), 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		// The picker is started for a result with request code 1, so its result must later be
		// delivered with this same intent.
		assertEquals(1, forResult.requestCode);
		started = forResult.intent;
		assertEquals(Intent.ACTION_PICK, started.getAction());
		CallLogActivity picker = Robolectric.buildActivity(CallLogActivity.class, started).setup().get();
		// The adapter's lookup worker starts a second after the first draw and names the known number.
		ListView list = picker.getListView();
		// Each pass runs pending work, advances the main looper by a second and sleeps 100 ms of
		// real time for the worker thread. The loop stops once three rows show and row 1 reads Ann
		// Lee; after 100 passes it returns anyway, and the callers' assertions then fail.
		for (int i = 0; i < 100 && !(list.getChildCount() == 3 && text(list.getChildAt(1), R.id.line1).equals("Ann Lee")); i++) {
			Start.settle();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(100);
		}
		return picker;
	}

	static String text(View row, int id) {
		View view = row.findViewById(id);
		// Hidden views read as an empty string, so tests can assert that a field is not shown.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/** Picks row i and hands the picker's result to Main as the platform does. */
	void pick(CallLogActivity picker, int i) throws Exception {
		ListView list = picker.getListView();
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		assertTrue(picker.isFinishing());
		ShadowActivity shadow = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result carries the intent Main started with, matching request code 1 from
		// openPicker.
		shadowOf(main).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		Start.settle();
	}

	static void ok(AlertDialog dialog, String name) throws Exception {
		((EditText) dialog.findViewById(R.id.group_title)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
	}

	@Test
	public void addsAContactFromTheCallLog() throws Exception {
		CallLogActivity picker = openPicker();
		ListView list = picker.getListView();
		assertEquals(3, list.getChildCount());
		// Newest first: the unknown number formatted, the known one under its contact's name, no number.
		View unknown = list.getChildAt(0), known = list.getChildAt(1);
		assertEquals("02-1234-5678", text(unknown, R.id.line1));
		assertEquals("", text(unknown, R.id.number));
		assertEquals("Ann Lee", text(known, R.id.line1));
		assertEquals("010-2345-6789", text(known, R.id.number));
		// 2 h 1 min 40 s shows as whole hours only.
		assertEquals("2 hr. ago", text(unknown, R.id.date));
		assertEquals("번호정보없음", text(list.getChildAt(2), R.id.line1));
		assertEquals(R.drawable.ic_call_log_list_missed_call, shadowOf(((ImageView) unknown.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_call_log_list_incoming_call, shadowOf(((ImageView) known.findViewById(R.id.call_type_icon)).getDrawable()).getCreatedFromResId());

		// Picking the unknown number opens Main's name dialog. The contact is stored with the
		// digits as logged, 0212345678, not the formatted 02-1234-5678.
		pick(picker, 0);
		ok(ShadowAlertDialog.getLatestAlertDialog(), "Cid Yoo");
		Cursor c = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "display_name", "raw_contact_id" },
				"mimetype = ? AND data1 = ?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0212345678" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("Cid Yoo", c.getString(0));
		long rawId = c.getLong(1);
		c.close();
		// The new raw contact's group-membership row holds the id of contextGroup, the group whose
		// menu started the pick.
		c = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
				"mimetype = ? AND raw_contact_id = ?", new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, "" + rawId }, null);
		assertTrue(c.moveToFirst());
		assertEquals(main.contextGroup.groupId, c.getLong(0));
		assertEquals("Family", main.contextGroup.title);
		c.close();
	}

	@Test
	public void knownNumberShowsTheDuplicateNotice() throws Exception {
		// Picking Ann's number makes Main start the SHOW_OR_CREATE_CONTACT action with a tel Uri
		// and show the duplicate notice in a custom toast view, instead of asking for a name.
		pick(openPicker(), 1);
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", shown.getAction());
		assertEquals(Uri.fromParts("tel", "01023456789", null), shown.getData());
		assertEquals(main.getString(R.string.info_msg_duplicate_contact),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notice_msg)).getText().toString());
	}

	@Test
	public void emptyNameAsksAgain() throws Exception {
		pick(openPicker(), 0);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// A name made only of spaces counts as empty.
		ok(nameDialog, "  ");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_title_empty_contact_name), shadowOf(again).getTitle().toString());
		// Confirming the empty-name dialog reopens the add-contact dialog, and nothing has been
		// written for the number.
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals(main.getString(R.string.dialog_title_add_contact), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Cursor c = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data1 = ?", new String[] { "0212345678" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
