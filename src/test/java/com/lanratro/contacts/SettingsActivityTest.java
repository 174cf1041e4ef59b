/*
 * Drives SettingsActivity as a user does and checks what each setting saves through RI, what its
 * summary shows and whether it sets Main.reloadPending. Each test calls open, which loads contacts
 * into the provider, starts Main, opens the settings from its menu and clears the flag; back then
 * resumes Main so its reloaded rows can be read. click finds a preference's row in the root
 * adapter and clicks it, and choose clicks an item of the newest alert dialog. Both drain the main
 * looper so listeners have run before the next assertion.
 */
package com.lanratro.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.database.Cursor;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanratro.app.preferences.DialogPreference;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The first line names the account, and each other line is name | numbers | e-mails | groups |
	 * star, as Start.load splits it. One contact has no number and is in two groups, which is why
	 * the All row's count drops from (0/3) to (0/2) when has-phone is on.
	 */
	static final String[] CONTACTS = {
			"account | me@example.com | com.google",
			"Ann Lee | 010-1111 | | Family |",
			"Ben Park | | | Family, Work |",
			"Cal Kim | 010-3333 | | Work |" };

	/**
	 * Both controllers are kept so a test can pause the settings and later resume the same Main
	 * instance through back.
	 */
	private ActivityController<Main> main;
	private ActivityController<SettingsActivity> controller;

	/** Starts Main as the launcher does, on the given contacts, and opens the settings through its menu. */
	private SettingsActivity open(String... contacts) throws Exception {
		ContactsStandIn.register();
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList(contacts));
		main = Robolectric.buildActivity(Main.class).setup();
		Start.settle();
		shadowOf(main.get()).clickMenuItem(R.id.setting);
		main.pause();
		// The settings are built from the intent Main itself started, so they receive whatever
		// extras Main put in it.
		controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		idle();
		// Cleared after setup so that a true value seen later comes only from the test's own
		// clicks.
		Main.reloadPending = false;
		return controller.get();
	}

	/** Leaves the settings and lets Main resume and reload. */
	private Main back() throws Exception {
		// settle waits until Main's loading threads are done and its looper is idle, so the
		// returned Main shows the reloaded rows.
		controller.pause().stop();
		main.resume();
		Start.settle();
		return main.get();
	}

	/** The title and counts of Main's group row as the list draws it. */
	static String row(Main m, int i) {
		// A fresh group view is asked from the adapter instead of reading the list's children, so
		// a row can be read whether or not it is laid out; the text looks like a title followed by
		// a count such as (0/3).
		View v = m.getExpandableListAdapter().getGroupView(i, false, null, m.getExpandableListView());
		return ((TextView) v.findViewById(R.id.group_name)).getText() + " " + ((TextView) v.findViewById(R.id.contact_size)).getText();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the preference's row in the settings list. */
	private static void click(SettingsActivity a, int key) {
		click(a, a.findPreference(a.getString(key)));
	}

	private static void click(SettingsActivity a, Preference p) {
		// The Preference is matched by identity in the flattened root adapter, whose positions
		// also count category rows. The click goes through the ListView so the same listener path
		// as a tap runs, and the test fails if the preference has no row.
		ListAdapter adapter = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				a.getListView().performItemClick(null, i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		fail("no row for " + p.getTitle());
	}

	private static void choose(int item) {
		// Uses the dialog the last click opened, and item is the position in its list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void listSettingsShowTheirChoiceAndSaveIt() throws Exception {
		SettingsActivity a = open(CONTACTS);
		String[] starts = a.getResources().getStringArray(R.array.start_options);
		String[] fonts = a.getResources().getStringArray(R.array.font_options);
		String[] sorts = a.getResources().getStringArray(R.array.namesort_options);
		String[] opens = a.getResources().getStringArray(R.array.start_opencontact_options);
		// Before any choice, each list shows the first entry of its options array.
		assertEquals(starts[0], a.startOptionPref.getSummary());
		assertEquals(fonts[0], a.fontSizePref.getSummary());

		click(a, R.string.settings_key_start_option);
		choose(2);
		click(a, R.string.settings_key_font_size);
		choose(1);
		click(a, R.string.settings_key_opencontact_option);
		choose(1);
		// The start, font and open-contact choices leave the flag false; only the name sort chosen
		// next turns it true.
		assertFalse(Main.reloadPending);
		click(a, R.string.settings_key_namesort);
		choose(2);

		assertEquals(starts[2], a.startOptionPref.getSummary());
		assertEquals(2, RI.getStartOption(a));
		assertEquals(fonts[1], a.fontSizePref.getSummary());
		assertEquals(1, RI.getFontOption(a));
		// Font option 1 stores 24, while the row title drawn after return is checked at 22, so
		// these two numbers are asserted separately.
		assertEquals(24, RI.getFontSize(a));
		assertEquals(opens[1], a.openContactPref.getSummary());
		assertEquals(1, RI.getOpenContactOption(a));
		assertEquals(sorts[2], a.nameSortPref.getSummary());
		assertEquals(2, RI.getNameSort(a));
		assertTrue(Main.reloadPending);
		// Main draws its rows in the new font size on return.
		TextView name = back().getExpandableListView().getChildAt(0).findViewById(R.id.group_name);
		// Child 0 of the list is the first drawn row, and the 0.1 tolerance absorbs float rounding
		// of the text size.
		assertEquals(22f, name.getTextSize(), 0.1f);
	}

	@Test
	public void checkBoxesAreSavedWhenTheScreenPauses() throws Exception {
		SettingsActivity a = open(CONTACTS);
		// The default SMS tone row starts disabled; the SMS ringtone box clicked below enables it.
		assertFalse(a.defaultSmsTonePref.isEnabled());
		click(a, R.string.settings_key_contacts_collapse);
		click(a, R.string.settings_key_group_view);
		// At least one of the collapse and group-view clicks sets the flag. It is cleared before
		// the has-phone click, so that click is shown to set it on its own.
		assertTrue(Main.reloadPending);
		click(a, R.string.settings_key_call_after_search);
		click(a, R.string.settings_key_voice_enable);
		// Turning voice on opens an alert dialog, which is left open while the later clicks go to
		// the list.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		click(a, R.string.settings_key_smsringtone_enable);
		assertTrue(a.defaultSmsTonePref.isEnabled());
		Main.reloadPending = false;
		click(a, R.string.settings_key_hasphone_view);
		assertTrue(Main.reloadPending);

		// The checkbox values are read from RI only after pause, which is where this test expects
		// them to be saved.
		controller.pause();
		assertFalse(RI.isContactsCollapsed(a));
		assertFalse(RI.isViewGroupGsys(a));
		assertTrue(RI.isHasPhoneView(a));
		assertTrue(RI.isSmsRingtoneEnabled(a));
		assertTrue(RI.isCallAfterSearch(a));
		assertTrue(RI.isVoiceEnabled(a));
		// Ben has no number: Main leaves him out on return.
		assertEquals(a.getString(R.string.group_title_all) + " (0/3)", row(main.get(), 0));
		assertEquals(a.getString(R.string.group_title_all) + " (0/2)", row(back(), 0));
	}

	@Test
	public void accountChoiceIsSavedAndShown() throws Exception {
		SettingsActivity a = open(CONTACTS);
		assertEquals("me@example.com / com.google", a.accountPref.getSummary());
		click(a, R.string.settings_key_account);
		// Item 0 is the all-accounts entry, whose name and type come from string resources, and
		// item 1 is the account from the first line of CONTACTS.
		choose(0);
		assertEquals(a.getString(R.string.all_account_name), RI.getAccountName(a));
		assertEquals(a.getString(R.string.all_account_name) + " / " + a.getString(R.string.all_account_type), a.accountPref.getSummary());
		assertTrue(Main.reloadPending);
		click(a, R.string.settings_key_account);
		choose(1);
		assertEquals("me@example.com", RI.getAccountName(a));
		assertEquals("com.google", RI.getAccountType(a));
	}

	@Test
	public void resetGroupRingtonesGivesEveryContactTheDefault() throws Exception {
		SettingsActivity a = open(CONTACTS);
		String tone = "content://media/internal/audio/media/3";
		// The system ringtone set here is what the reset copies into every contact's custom
		// ringtone.
		Settings.System.putString(a.getContentResolver(), Settings.System.RINGTONE, tone);
		click(a, R.string.settings_key_init_grouptone);
		// The reset starts only from the positive button of its confirmation dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog is closed again and its progress reached 3, matching the three contacts
		// checked below.
		assertFalse(a.progressDialog.isShowing());
		assertEquals(3, a.progressDialog.getProgress());
		try (Cursor c = a.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null)) {
			assertEquals(3, c.getCount());
			while (c.moveToNext())
				assertEquals(tone, c.getString(0));
		}
	}

	@Test
	public void searchFieldsAreChosenAndListedInTheirOrder() throws Exception {
		SettingsActivity a = open(CONTACTS);
		// By default only name search is on, so the summary is the name title alone.
		assertEquals(a.getString(R.string.settings_title_search_name), a.searchAssistPref.getSummary());
		click(a, R.string.settings_key_search_assist);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks toggle items of a multi-choice list: 0 turns name off, and 4 and 3 turn on note
		// and phone. The summary gives phone before note, the list's order, although 4 was clicked
		// first.
		choose(4);
		choose(0);
		choose(3);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(RI.isSearchName(a));
		assertTrue(RI.isSearchPhone(a) && RI.isSearchNote(a));
		assertEquals(a.getString(R.string.settings_title_search_phone) + ", " + a.getString(R.string.settings_title_search_note),
				a.searchAssistPref.getSummary());

		// d is clicked again without reopening the preference. Unticking 3 and 4 leaves no field
		// chosen, which gives an empty summary.
		choose(3);
		choose(4);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", a.searchAssistPref.getSummary());
	}

	@Test
	public void defaultSmsToneIsPickedAndSaved() throws Exception {
		SettingsActivity a = open(CONTACTS);
		// The tone row is disabled until the SMS ringtone box is ticked, so the box is clicked
		// first.
		click(a, R.string.settings_key_smsringtone_enable);
		click(a, R.string.settings_key_defaultsmstone);
		// The row starts the system ringtone picker for a result, asking for notification sounds.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));

		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// receiveResult hands the reply to the activity's onActivityResult, as the picker would.
		shadowOf(a).receiveResult(picker, SettingsActivity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), RI.getDefaultSmsTone(a));

		// Silent is stored as "non".
		click(a, R.string.settings_key_defaultsmstone);
		picker = shadowOf(a).getNextStartedActivityForResult().intent;
		// The empty reply intent carries no EXTRA_RINGTONE_PICKED_URI.
		shadowOf(a).receiveResult(picker, SettingsActivity.RESULT_OK, new Intent());
		assertEquals("non", RI.getDefaultSmsTone(a));
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() throws Exception {
		SettingsActivity a = open(CONTACTS);
		click(a, R.string.settings_key_about_service);
		AlertDialog about = (AlertDialog) ((DialogPreference) a.findPreference(a.getString(R.string.settings_key_about_service))).getDialog();
		assertTrue(about.isShowing());
		// The title is app_name, a space, then the version name, which is 1.0 here.
		assertEquals(a.getString(R.string.app_name) + " 1.0", shadowOf(about).getTitle().toString());
	}

	@Test
	public void exportThenImportRestoresSettingsAndGroupTables() throws Exception {
		SettingsActivity a = open(CONTACTS);
		String tone = "content://media/internal/audio/media/5", smsTone = "content://media/internal/audio/media/6";
		// The group at index 1 gets a ringtone, an SMS tone and a background in ItemDatabase, so
		// each exported table has a row for it.
		long family = ContactGroupManager.groups.get(1).groupId;
		ItemDatabase.insertRingtone(family, tone);
		ItemDatabase.insertSmsRingtone(family, smsTone);
		ItemDatabase.insertBackground(family, R.drawable.bg_group_4);
		RI.setStartOption(a, 1);
		RI.setNameSort(a, 2);
		RI.setSearchPhone(a, true);
		File dir = a.getExternalFilesDir(null);
		// With storage reported as removed, export writes no file, as the check below shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(a, R.string.settings_key_export);
		assertFalse(new File(dir, "preferences.gb").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, R.string.settings_key_export);
		// Export writes the preferences file plus one file per ItemDatabase table filled above.
		for (String name : new String[] { "preferences.gb", "ringtone.gb", "smsringtone.gb", "bg_table.gb" })
			assertTrue(name, new File(dir, name).exists());

		// Everything that was exported is changed afterwards, so each value read after import must
		// come from the files.
		RI.setStartOption(a, 0);
		RI.setNameSort(a, 0);
		RI.setSearchPhone(a, false);
		// The group's stored ringtone now differs from the exported one; the import replaces it.
		ItemDatabase.updateRingtone(smsTone);
		// The SMS tone row is deleted outright, so import has to recreate it rather than update
		// it.
		ItemDatabase.deleteSmsRingtones(family);
		ItemDatabase.updateBackground(family, R.drawable.bg_group_0);
		click(a, R.string.settings_key_import);
		assertTrue(Main.reloadPending);

		assertEquals(1, RI.getStartOption(a));
		assertEquals(2, RI.getNameSort(a));
		assertEquals(a.getResources().getStringArray(R.array.namesort_options)[2], a.nameSortPref.getSummary());
		assertTrue(RI.isSearchPhone(a));
		// Group sort was never set before export, and it is still null after import.
		assertNull(RI.getGroupSort(a));
		assertEquals(a.getString(R.string.alert_msg_settings_imported), ShadowToast.getTextOfLatestToast());
		assertEquals(tone, column(ItemDatabase.queryRingtones(family)));
		assertEquals(smsTone, column(ItemDatabase.querySmsRingtones(family)));
		assertEquals(String.valueOf(R.drawable.bg_group_4), column(ItemDatabase.queryBackgrounds(family)));
		// The selection leaves out the contact that is only in Work, so the two rows counted are
		// the Family members, both given the imported group tone.
		try (Cursor c = a.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, ContactsContract.Contacts.DISPLAY_NAME + "<>?",
				new String[] { "Cal Kim" }, null)) {
			assertEquals(2, c.getCount());
			while (c.moveToNext())
				assertEquals(tone, c.getString(0));
		}
	}

	@Test
	public void importStopsAFileAtABadValueAndSkipsMissingFiles() throws Exception {
		SettingsActivity a = open(CONTACTS);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file holds a blank line, a start option of 3, a font option of 9 and a voice flag.
		// The expected result shows that reading stops at the font option: the start option before
		// it is kept and the voice flag after it is never applied.
		Files.write(new File(a.getExternalFilesDir(null), "preferences.gb").toPath(),
				"\n<StartOption>3</StartOption>\n<FontOption>9</FontOption>\n<VoiceEnable>true</VoiceEnable>".getBytes());
		// No other export file exists, and import still reports success.
		click(a, R.string.settings_key_import);
		assertEquals(3, RI.getStartOption(a));
		assertFalse(RI.isVoiceEnabled(a));
		assertEquals(a.getString(R.string.alert_msg_settings_imported), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns column 2 of the first row, the stored value in each ItemDatabase query, and closes
	 * the cursor even when the assertion fails.
	 */
	private static String column(Cursor c) {
		try {
			assertTrue(c.moveToNext());
			return c.getString(2);
		} finally {
			c.close();
		}
	}

	@Test
	public void helpPagesOpenAndLoadAndTheManualEndsTheWelcome() throws Exception {
		SettingsActivity a = open(CONTACTS);
		ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
		int[] titles = { R.string.settings_title_onlinemanual, R.string.settings_title_faq, R.string.settings_title_history };
		Class<?>[] pages = { ManualActivity.class, FAQActivity.class, HistoryActivity.class };
		String[] urls = { "manual.html", "faq.html", "history.html" };
		int opened = 0;
		// Help rows are found by their titles in the root adapter, and opened proves that all
		// three were found.
		for (int t = 0; t < titles.length; t++)
			for (int i = 0; i < rows.getCount(); i++)
				if (rows.getItem(i) instanceof Preference && a.getString(titles[t]).equals(((Preference) rows.getItem(i)).getTitle())) {
					click(a, (Preference) rows.getItem(i));
					opened++;
					Intent started = shadowOf(a).getNextStartedActivity();
					assertEquals(pages[t].getName(), started.getComponent().getClassName());
					// The raw Class cast lets buildActivity take a class chosen at run time.
					Activity page = (Activity) Robolectric.buildActivity((Class) pages[t], started).setup().get();
					WebView web = page.findViewById(R.id.webview);
					TextView loading = page.findViewById(R.id.loading);
					assertEquals("file:///android_asset/" + urls[t], shadowOf(web).getLastLoadedUrl());
					// Opening the asset fails the test if the page file is not in assets, and
					// close releases the stream.
					a.getAssets().open(urls[t]).close();
					// Progress below 100 shows the percent text, and 100 hides it.
					shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
					assertEquals("Loading...40%", loading.getText().toString());
					shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
					assertEquals(View.GONE, loading.getVisibility());
					// The client answers true for an asset URL, so it handles that load itself,
					// and the loading text shows again.
					assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + urls[0]));
					assertEquals(View.VISIBLE, loading.getVisibility());
				}
		assertEquals(3, opened);
		assertTrue(RI.isManualRead(a));
		// reset clears the record of earlier dialogs, so the null check sees only this new Main.
		// With the manual read, Main opens no welcome dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		Start.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
