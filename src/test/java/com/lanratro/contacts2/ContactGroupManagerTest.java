/*
 * Checks how Main groups and draws the contacts of LINES: the All, group, Starred and Ungrouped
 * rows with their counts and member order under the has-phone and family-name-first settings,
 * group tones picked from a row's long-press menu, and contact photos. setUp loads the contacts
 * before each test. start builds a new Main, waits for its loading and reads each group row with
 * its children. pick drives the tone menu on the Main that start built last, so start must run
 * before it.
 */
package com.lanratro.contacts2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratro.contacts.Main;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactGroupManagerTest {
	/**
	 * Two contacts are starred and in Family; one of them has a number. The other two belong to no
	 * group, and one of them has a number. Every count below follows from this: for example All
	 * (0/2) when only contacts with a number show.
	 */
	static final List<String> LINES = Arrays.asList("account | me@x.com | com.google",
			"Al Roe | | | Family | *",
			"Ann Lee | mobile:010-1 | | Family | *",
			"Ben Park | mobile:010-2 | | |",
			"Dan Cho | | | |");
	Main main;

	@Before
	public void setUp() throws Exception {
		ContactsStandIn.register();
		Start.load(RuntimeEnvironment.getApplication(), LINES);
	}

	/** Each group row as the list draws it, with the names of its contacts in their order. */
	List<String> start() throws Exception {
		// Each call builds a new Main on the same provider data, so calling it twice shows what a
		// second start gives.
		main = Robolectric.buildActivity(Main.class).setup().get();
		Start.settle();
		ExpandableListAdapter a = main.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View row = a.getGroupView(g, false, null, main.getExpandableListView());
			String text = ((TextView) row.findViewById(com.lanratro.contacts.R.id.group_name)).getText() + " "
					+ ((TextView) row.findViewById(com.lanratro.contacts.R.id.contact_size)).getText();
			List<String> names = new ArrayList<String>();
			for (int c = 0; c < a.getChildrenCount(g); c++)
				names.add(((Contact) a.getChild(g, c)).name);
			// A row reads like "Family (0/1) [name]": title, count and the children in adapter
			// order.
			rows.add(text + " " + names);
		}
		return rows;
	}

	@Test
	public void hasPhoneViewLeavesOutContactsWithoutANumberInEveryGroup() throws Exception {
		// With has-phone on, the contacts without a number drop from All, Family and Starred, and
		// Ungrouped keeps only its member with a number.
		RI.setHasPhoneView(RuntimeEnvironment.getApplication(), true);
		List<String> rows = Arrays.asList("All (0/2) [Ann Lee, Ben Park]", "Family (0/1) [Ann Lee]",
				"Starred (0/1) [Ann Lee]", "Ungrouped (0/1) [Ben Park]");
		// The first start loads every account, the next one the account it found.
		assertEquals(rows, start());
		assertEquals(rows, start());
	}

	@Test
	public void familyNameFirstRenamesAndSortsEveryGroup() throws Exception {
		// Name sort 1 swaps each two-word name and sorts by the swapped form, so a first name
		// ending up second decides nothing.
		RI.setNameSort(RuntimeEnvironment.getApplication(), 1);
		List<String> rows = Arrays.asList("All (0/4) [Cho Dan, Lee Ann, Park Ben, Roe Al]", "Family (0/2) [Lee Ann, Roe Al]",
				"Starred (0/2) [Lee Ann, Roe Al]", "Ungrouped (0/2) [Cho Dan, Park Ben]");
		assertEquals(rows, start());
		assertEquals(rows, start());
	}

	/** Picks a tone for group row g through its menu item (1: ringtone, 2: SMS tone); returns the picker's intent. */
	Intent pick(int g, int item, Uri tone) throws Exception {
		// The clock moves on 100 ms so that posts delayed by up to that long run and the list has
		// its rows laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ExpandableListView list = main.getExpandableListView();
		// getChildAt counts only drawn rows, so the group position g is shifted by the first
		// visible position.
		list.getChildAt(g - list.getFirstVisiblePosition()).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		// With a null tone the picker gets no answer, and the caller reads the existing URI the
		// picker was opened with.
		if (tone != null)
			shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		Start.settle();
		return picker;
	}

	@Test
	public void groupRingtoneReachesEveryMemberAndGroupTonesAreKept() throws Exception {
		start();
		Uri tone = Uri.parse("content://media/internal/audio/media/7"), smsTone = Uri.parse("content://media/internal/audio/media/8");
		// Row 1 is Family, as the expected rows above show; item 1 sets its ringtone and item 2
		// its SMS tone.
		pick(1, 1, tone);
		pick(1, 2, smsTone);
		Cursor c = main.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "display_name", "custom_ringtone" },
				null, null, "display_name");
		List<String> tones = new ArrayList<String>();
		while (c.moveToNext())
			tones.add(c.getString(0) + " " + c.getString(1));
		c.close();
		// The ringtone reaches each Family member's custom_ringtone, and the SMS tone changes no
		// contact. Contacts outside the group keep null.
		assertEquals(Arrays.asList("Al Roe " + tone, "Ann Lee " + tone, "Ben Park null", "Dan Cho null"), tones);
		// Opening each picker again passes the saved tone as the existing URI, so both tones were
		// kept for the group.
		assertEquals(tone, pick(1, 1, null).getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		assertEquals(smsTone, pick(1, 2, null).getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void contactRowsShowTheirOwnPhotoOrTheDefault() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 120x90 PNG is inserted as a Data photo row of the raw contact with a number and no
		// group.
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id" }, "display_name = 'Ben Park'", null, null);
		c.moveToNext();
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, c.getLong(0));
		c.close();
		v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		v.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		start();
		List<String> photos = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			View row = main.getExpandableListAdapter().getChildView(0, i, false, null, main.getExpandableListView());
			Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(com.lanratro.contacts.R.id.photo_album_img)).getDrawable()).getBitmap();
			photos.add(b == RI.defaultPhoto ? "default" : b.getWidth() + "x" + b.getHeight());
		}
		// In the All row's name order that contact is third; its photo is drawn at 60x60, and the
		// others use RI.defaultPhoto, compared by identity.
		assertEquals(Arrays.asList("default", "default", "60x60", "default"), photos);
	}
}
