/*
 * Exercises GCProvider's search suggestions through a ContentResolver. setUp loads an account and
 * three contacts, adds organization, nickname, note and address rows to Ann Lee, registers the
 * provider under its authority and starts Main. suggest flattens each cursor row into text1, text2
 * and intent data, and label builds the expected text1 as a section label followed by the name.
 * Tests switch RI search settings to turn sections on or off.
 */
package com.lanratro.app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.lanratro.contacts.Main;
import com.lanratro.contacts.R;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCProviderTest {
	private static final String AUTHORITY = "com.lanratro.m.gb.provider.GCProvider";
	private Application app;
	private ActivityController<Main> main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		Start.load(app, Arrays.asList("account | owner@example.com | com.google",
				"Ann Lee | mobile:010-2345-6789 | | Family |",
				"Ben Park | mobile:010-3456-7890 | | Friends |",
				"김철수 | mobile:010-5555-1234 | | Friends |"));
		data("Ann Lee", CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Leeway Inc");
		data("Ann Lee", CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, "Leeroy");
		data("Ann Lee", CommonDataKinds.Note.CONTENT_ITEM_TYPE, "Met at Leeds");
		data("Ann Lee", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "12 Leeds Road");
		Robolectric.setupContentProvider(GCProvider.class, AUTHORITY);
		// The app loads the contacts the provider answers from.
		main = Robolectric.buildActivity(Main.class).setup();
		Start.settle();
	}

	private void data(String name, String mimetype, String value) {
		// Finds the raw contact by the structured-name row whose DATA1 is the name. The name must
		// exist, because moveToFirst is unchecked and getLong would then fail on the empty cursor.
		Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
				Data.MIMETYPE + " = ? AND " + Data.DATA1 + " = ?",
				new String[] { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name }, null);
		c.moveToFirst();
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, c.getLong(0));
		v.put(Data.MIMETYPE, mimetype);
		v.put(Data.DATA1, value);
		c.close();
		app.getContentResolver().insert(Data.CONTENT_URI, v);
	}

	/** Rows as "text1|text2|intent data", or null for a null cursor. */
	private List<String> suggest(String query) {
		// Uri.encode keeps spaces and Hangul in the query inside a single path segment.
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/search_suggest_query/" + Uri.encode(query)), null, null, null, null);
		if (c == null)
			return null;
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
		c.close();
		return rows;
	}

	private String label(int resId, String name) {
		return app.getString(resId) + name;
	}

	private long contactId(String number) {
		return ContactGroupManager.findContactIdByPhone(app.getContentResolver(), number);
	}

	@Test
	public void namePartGivesNameRowAndPickingOpensContact() throws Exception {
		long ann = contactId("01023456789");
		// The uppercase query still matches, so names are compared ignoring case; a name row
		// carries no text2, and its intent data is the contact id.
		assertEquals(Arrays.asList(label(R.string.search_label_name, "Ann Lee") + "|null|" + ann), suggest("ANN"));
		// The search box sends the picked row's intent data to Main as ACTION_VIEW.
		main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("" + ann)));
		Start.settle();
		// Main answers the view intent by expanding the group that holds the contact, found here
		// by scanning the groups for the title Family.
		int family = -1;
		for (int i = 0; i < ContactGroupManager.groups.size(); i++)
			if ("Family".equals(ContactGroupManager.groups.get(i).title))
				family = i;
		assertTrue(main.get().getExpandableListView().isGroupExpanded(family));
	}

	@Test
	public void numberPartGivesContactsWithThatNumberWhenPhoneSearchIsOn() {
		// Phone search starts off and gives an empty list rather than no cursor. Once it is on,
		// the four digits match 010-3456-7890, and text2 shows the number formatted.
		assertEquals(Arrays.asList(), suggest("3456"));
		RI.setSearchPhone(app, true);
		assertEquals(Arrays.asList(label(R.string.search_label_phone, "Ben Park") + "|010-3456-7890|" + contactId("01034567890")),
				suggest("3456"));
		// One digit gives an empty list, a blank query none.
		assertEquals(Arrays.asList(), suggest("3"));
		assertNull(suggest(" "));
	}

	@Test
	public void eachEnabledSectionAppearsAndADisabledOneDoesNot() {
		long ann = contactId("01023456789");
		// With name search off, Ann Lee's name row is absent even though the name contains "lee".
		// The other sections arrive in the fixed order organization, nickname, note, address.
		RI.setSearchName(app, false);
		RI.setSearchOrganization(app, true);
		RI.setSearchNickname(app, true);
		RI.setSearchNote(app, true);
		RI.setSearchAddress(app, true);
		assertEquals(Arrays.asList(label(R.string.search_label_organization, "Ann Lee") + "|Leeway Inc|" + ann,
				label(R.string.search_label_nickname, "Ann Lee") + "|Leeroy|" + ann,
				label(R.string.search_label_note, "Ann Lee") + "|Met at Leeds|" + ann,
				label(R.string.search_label_address, "Ann Lee") + "|12 Leeds Road|" + ann), suggest("lee"));
		// Notes and addresses need three characters.
		RI.setSearchName(app, true);
		// With name search back on, the name row comes ahead of the organization and nickname
		// rows.
		assertEquals(Arrays.asList(label(R.string.search_label_name, "Ann Lee") + "|null|" + ann,
				label(R.string.search_label_organization, "Ann Lee") + "|Leeway Inc|" + ann,
				label(R.string.search_label_nickname, "Ann Lee") + "|Leeroy|" + ann), suggest("le"));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanInitialsMatchNamesInAKoreanLocale() {
		// The query is made only of initial consonants and is compared with the initials of each
		// syllable of the name.
		assertEquals(Arrays.asList(label(R.string.search_label_name, "김철수") + "|null|" + contactId("01055551234")),
				suggest("ㅊㅅ"));
		// Other letters are compared ignoring case, as in other locales.
		long ann = contactId("01023456789");
		assertEquals(Arrays.asList(label(R.string.search_label_name, "Ann Lee") + "|null|" + ann), suggest("Ann"));
		RI.setSearchOrganization(app, true);
		// The all-caps organization query matches only the organization row; name search is still
		// on, but "LEEWAY" is not in any name.
		assertEquals(Arrays.asList(label(R.string.search_label_organization, "Ann Lee") + "|Leeway Inc|" + ann), suggest("LEEWAY"));
	}

	@Test
	public void selectionAndSortOrderAreRefused() {
		Uri uri = Uri.parse("content://" + AUTHORITY + "/search_suggest_query/ann");
		// A selection or a sort order makes query throw instead of being ignored.
		assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().query(uri, null, "_id = 1", null, null));
		assertThrows(IllegalArgumentException.class, () -> app.getContentResolver().query(uri, null, null, null, "_id"));
	}
}
