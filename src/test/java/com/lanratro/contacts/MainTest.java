/*
 * Exercises Main's grouped contact list end to end under Robolectric. Each test loads contacts
 * with Start.load, builds Main through start(), acts through clicks, long-click menus, dialogs and
 * intents, and reads the result back as row strings. Rows render as "Title (selected/total)", so
 * one list assertion checks group order, membership counts and the current selection together.
 * Helpers turn group and child indexes into list positions and press dialog buttons, and most of
 * them call Start.settle() after acting. The state shared between calls is the controller and
 * activity from the latest start(), which some tests rebuild to see saved settings applied.
 */
package com.lanratro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.ui.seekbar.VerticalSeekBar;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Four contacts with known overlaps. Ann is starred and in Family. Ben is in Family and
	 * Friends and has two numbers. Cara is in Friends with only a work number. Dan has no group,
	 * so he alone falls under Ungrouped.
	 */
	static final List<String> LINES = Arrays.asList("account | me@x.com | com.google",
			"Ann Lee | mobile:010-1 | ann@x.com | Family | *",
			"Ben Park | mobile:010-2, home:02-3 | | Family, Friends |",
			"Cara Kim | work:02-4 | cara@x.com | Friends |",
			"Dan Cho | | | |");
	/**
	 * Kept so that tests can rotate, deliver new intents to, or destroy the activity that start()
	 * built.
	 */
	ActivityController<Main> controller;
	Main main;

	@Before
	public void setUp() throws Exception {
		ContactsStandIn.register();
		Start.load(RuntimeEnvironment.getApplication(), LINES);
	}

	/**
	 * Calling it again builds another Main over the same data, which is how tests see launch-time
	 * behaviour such as the welcome dialog and the saved group order.
	 */
	Main start() throws Exception {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		Start.settle();
		return main;
	}

	static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
			}
		return b.toString();
	}

	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Each row is inflated fresh with no recycled view, so the strings reflect the adapter's
		// current data.
		for (int i = 0; i < main.adapter.getGroupCount(); i++)
			rows.add(texts(main.adapter.getGroupView(i, false, null, main.groupList)));
		return rows;
	}

	void clickGroup(int g) {
		// Packed positions are converted to flat positions, which shift as groups expand, so the
		// click goes through the list's normal item-click path.
		main.groupList.performItemClick(null, main.groupList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
	}

	void clickChild(int g, int c) {
		main.groupList.performItemClick(null, main.groupList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
	}

	void check(int g, int c) {
		// A negative child index means the group row's own checkbox. The row is a freshly made
		// view, yet its checkbox still changes the selection, as the counts in later rows show.
		View row = c < 0 ? main.adapter.getGroupView(g, false, null, main.groupList) : main.adapter.getChildView(g, c, false, null, main.groupList);
		row.findViewById(R.id.checkbox).performClick();
	}

	void menu(long packed, int item) throws Exception {
		// Runs whatever the main looper queues within the next 100 ms before the list's children
		// are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ExpandableListView list = main.groupList;
		// getChildAt counts only attached rows, so the first visible position is subtracted from
		// the flat position.
		list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition()).performLongClick();
		// item is the index of an entry in the long-click dialog, not a menu id.
		shadowOf(dialog()).clickOnItem(item);
		Start.settle();
	}

	void button(int id) throws Exception {
		main.findViewById(id).performClick();
		Start.settle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok(AlertDialog d) throws Exception {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
	}

	static String toast() {
		return texts(ShadowToast.getLatestToast().getView());
	}

	String title(AlertDialog d) {
		// The title lives in a framework view, which is looked up by its id name in the android
		// package.
		return texts(d.findViewById(main.getResources().getIdentifier("alertTitle", "id", "android")));
	}

	int count(String selection) {
		// Counts rows in the Data table, so a deleted contact gives 0 only when all of its data
		// rows are gone.
		Cursor c = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void startShowsGroupsAndWelcomesUntilManualRead() throws Exception {
		start();
		// All counts every contact once, Ben included even though he is in two groups, and Starred
		// and Ungrouped come after the account's groups.
		assertEquals(Arrays.asList("All (0/4)", "Family (0/2)", "Friends (0/2)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		assertEquals("me@x.com", texts(main.findViewById(R.id.account_name)));
		assertTrue(RI.getKeyDownloadedDate(main) > 0);
		assertNull(dialog());
		// The welcome dialog appears from the second launch on until the manual is marked read.
		// reset() clears the remembered dialog so that the null check only sees the third launch.
		start();
		assertEquals(main.getString(R.string.welcome_title), title(dialog()));
		RI.markManualRead(main);
		ShadowAlertDialog.reset();
		start();
		assertNull(dialog());
	}

	@Test
	public void groupsFollowSavedOrderAndSystemGroupSetting() throws Exception {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Groups.TITLE, "System Group: Coworkers");
		// A system group is listed under the localized group_title_coworkers string rather than
		// its stored title.
		v.put(ContactsContract.Groups.SYSTEM_ID, "Coworkers");
		v.put(ContactsContract.Groups.ACCOUNT_NAME, "me@x.com");
		v.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.google");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, v);
		start();
		String coworkers = main.getString(R.string.group_title_coworkers) + " (0/0)";
		assertEquals(Arrays.asList("All (0/4)", coworkers, "Family (0/2)", "Friends (0/2)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		// The saved order is group ids separated by spaces, here Friends then Family. Coworkers is
		// not listed and comes after them, while Starred and Ungrouped stay last.
		RI.setGroupSort(main, ContactGroupManager.groups.get(3).groupId + " " + ContactGroupManager.groups.get(2).groupId);
		start();
		assertEquals(Arrays.asList("All (0/4)", "Friends (0/2)", "Family (0/2)", coworkers, "Starred (0/1)", "Ungrouped (0/1)"), rows());
		// With this setting off, the system group is left out of the list.
		RI.setViewGroupGsys(main, false);
		start();
		assertEquals(Arrays.asList("All (0/4)", "Friends (0/2)", "Family (0/2)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
	}

	@Test
	public void groupsExpandAndContactsOpenOrCall() throws Exception {
		start();
		clickGroup(1);
		assertTrue(main.groupList.isGroupExpanded(1));
		clickChild(1, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		clickGroup(1);
		assertTrue(!main.groupList.isGroupExpanded(1));

		// With option 1, a contact click dials instead of opening the contact, and here the number
		// keeps its dashes.
		RI.setOpenContactOption(main, 1);
		clickGroup(0);
		clickChild(0, 0);
		assertEquals(Uri.parse("tel:010-1"), shadowOf(main).getNextStartedActivity().getData());
		clickChild(0, 1);
		// Ben has two numbers, so a dialog offering both appears instead of a call.
		assertEquals(2, dialog().getListView().getAdapter().getCount());
		clickChild(0, 3);
		assertEquals("Dan Cho has no phone number.", ShadowToast.getTextOfLatestToast());

		VerticalSeekBar seek = (VerticalSeekBar) main.findViewById(R.id.seeker);
		// Progress is the letter's index in RI.initialCharacters; "c" selects Cara Kim, the third
		// child of All.
		seek.setProgress(Arrays.asList(RI.initialCharacters).indexOf("c"));
		assertEquals(ExpandableListView.getPackedPositionForChild(0, 2), main.groupList.getSelectedPosition());
	}

	@Test
	public void emptyGroupSaysLoadingUntilMembershipsAreLoaded() throws Exception {
		start();
		// Flags are reset, loading is marked as ongoing, and Family is emptied, so the group looks
		// as if its members have not arrived yet.
		ContactGroupManager.resetFlags();
		ContactGroupManager.setLoading();
		ContactGroupManager.groups.get(1).contacts.clear();
		String loading = main.getString(R.string.notice_load_not_yet) + " " + main.getString(R.string.notice_load_not_yet_msg);
		clickGroup(1);
		assertEquals(loading, toast());
		check(1, -1);
		assertEquals(loading, toast());
		ContactGroupManager.setDone();
		// Once loading is done, the same empty group reports that it has no contacts and names
		// itself.
		check(1, -1);
		assertEquals(main.getString(R.string.notice_no_contact) + " " + main.getString(R.string.notice_no_contact_msg, "Family"), toast());
	}

	@Test
	public void rotationReopensTheOpenGroups() throws Exception {
		start();
		clickGroup(4);
		Configuration turned = new Configuration(main.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The expanded state of Ungrouped, group 4, must survive a configuration change delivered
		// through the controller.
		controller.configurationChange(turned);
		Start.settle();
		assertTrue(main.groupList.isGroupExpanded(4));
	}

	@Test
	public void selectionCountsAndTabBarActs() throws Exception {
		start();
		View tabBar = main.findViewById(R.id.tabbar);
		// Hidden until something is selected.
		assertEquals(View.GONE, tabBar.getVisibility());
		check(0, 0);
		check(2, -1);
		// Checking Ann in All and then the whole Friends group selects Ann, Ben and Cara. Family
		// shows 2/2 because Ben counts there too.
		assertEquals(Arrays.asList("All (3/4)", "Family (2/2)", "Friends (2/2)", "Starred (1/1)", "Ungrouped (0/1)"), rows());
		assertEquals(View.VISIBLE, tabBar.getVisibility());

		button(R.id.tabbar_btn_sms);
		// Dashes are stripped and every number ends with ";". Cara's work-only number is not
		// included, so 3 selected contacts give 2 numbers and a toast says so.
		assertEquals("smsto:0101;0102;", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(main.getString(R.string.alert_select_numbr_diff, 3, 2), ShadowToast.getTextOfLatestToast());
		button(R.id.tabbar_btn_mail);
		// Only Ann and Cara have email addresses.
		assertEquals("mailto:ann@x.com;cara@x.com;", shadowOf(main).getNextStartedActivity().getDataString());
		button(R.id.tabbar_btn_share);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Each selected contact appears as "name : " followed by every number and email, each
		// ending with ", ", and a newline closes the line.
		assertEquals("Ann Lee : 010-1, ann@x.com, \nBen Park : 010-2, 02-3, \nCara Kim : 02-4, cara@x.com, \n",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tabBarWithoutSelectionOnlyToasts() throws Exception {
		start();
		for (int id : new int[] { R.id.tabbar_btn_sms, R.id.tabbar_btn_mail, R.id.tabbar_btn_share, R.id.tabbar_btn_delete,
				R.id.tabbar_btn_move, R.id.tabbar_btn_copy }) {
			// Reset each time so that the latest toast belongs to the button just pressed.
			ShadowToast.reset();
			button(id);
			assertEquals(main.getString(R.string.alert_select_non), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void deleteMoveAndCopyTheSelection() throws Exception {
		start();
		check(0, 3);
		// Dan, the fourth child of All, is deleted after confirming, so All and Ungrouped each
		// lose one.
		button(R.id.tabbar_btn_delete);
		ok(dialog());
		assertEquals(Arrays.asList("All (0/3)", "Family (0/2)", "Friends (0/2)", "Starred (0/1)", "Ungrouped (0/0)"), rows());

		// After the delete, All holds Ann, Ben and Cara, so child 2 is Cara; the 0 counts show the
		// previous action cleared the selection.
		check(0, 2);
		button(R.id.tabbar_btn_move);
		// Item 0 is Family here: Cara leaves Friends and joins Family.
		shadowOf(dialog()).clickOnItem(0);
		Start.settle();
		assertEquals(Arrays.asList("All (0/3)", "Family (0/3)", "Friends (0/1)", "Starred (0/1)", "Ungrouped (0/0)"), rows());

		// A starred contact in a group leaves Starred and its group, and lands in the target.
		check(0, 0);
		button(R.id.tabbar_btn_move);
		// Item 1 is Friends, and Ann ends up in Friends only.
		shadowOf(dialog()).clickOnItem(1);
		Start.settle();
		assertEquals(Arrays.asList("All (0/3)", "Family (0/2)", "Friends (0/2)", "Starred (0/0)", "Ungrouped (0/0)"), rows());

		check(0, 2);
		button(R.id.tabbar_btn_copy);
		// Copying keeps Cara in Family and adds her to Friends.
		shadowOf(dialog()).clickOnItem(1);
		Start.settle();
		assertEquals(Arrays.asList("All (0/3)", "Family (0/2)", "Friends (0/3)", "Starred (0/0)", "Ungrouped (0/0)"), rows());
	}

	@Test
	public void addGroupReasksEmptyAndDuplicateTitles() throws Exception {
		start();
		shadowOf(main).clickMenuItem(R.id.add_group);
		AlertDialog add = dialog();
		((EditText) add.findViewById(R.id.group_title)).setText("  ");
		// A blank title is rejected with its own dialog, and pressing OK on it reopens the add
		// dialog.
		ok(add);
		assertEquals(main.getString(R.string.dialog_title_empty_group), title(dialog()));
		ok(dialog());
		((EditText) dialog().findViewById(R.id.group_title)).setText("Family");
		ok(dialog());
		// A duplicate title also reopens the add dialog, keeping the text that was typed.
		assertEquals("Family already exists", title(dialog()));
		ok(dialog());
		EditText edit = (EditText) dialog().findViewById(R.id.group_title);
		assertEquals("Family", edit.getText().toString());
		edit.setText("Work");
		ok(dialog());
		// The new group lands after Friends and ahead of Starred and Ungrouped.
		assertEquals(Arrays.asList("All (0/4)", "Family (0/2)", "Friends (0/2)", "Work (0/0)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		main.adapter.getChildView(0, 0, false, null, main.groupList);
		assertEquals(View.GONE, main.findViewById(R.id.group_title).getVisibility());

		shadowOf(main).clickMenuItem(R.id.setting);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addGroupPerAccountAndTitleButtonSwitchesAccount() throws Exception {
		// A second load adds another account to the same data, so All counts five; with two
		// accounts, each group row also shows its account.
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | you@y.com | com.y", "Eve Moon | | | Team |"));
		start();
		assertEquals(Arrays.asList("All (0/5)", "Family (0/2) me@x.com", "Friends (0/2) me@x.com", "Team (0/1) you@y.com", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		shadowOf(main).clickMenuItem(R.id.add_group);
		shadowOf(dialog()).clickOnItem(1);
		((EditText) dialog().findViewById(R.id.group_title)).setText("Zoo");
		ok(dialog());
		button(R.id.btn_title);
		shadowOf(dialog()).clickOnItem(2);
		Start.settle();
		assertEquals("you@y.com", texts(main.findViewById(R.id.account_name)));
		assertEquals(Arrays.asList("All (0/1)", "Team (0/1)", "Zoo (0/0)", "Starred (0/0)", "Ungrouped (0/0)"), rows());
	}

	@Test
	public void groupMenuActsAndRefusesProtectedGroups() throws Exception {
		start();
		long all = ExpandableListView.getPackedPositionForGroup(0);
		// Group menu entries are indexes: on All, 0 adds a contact, 6 moves and 8 renames, and
		// each is refused because All is protected.
		menu(all, 0);
		assertEquals(main.getString(R.string.notice_addcontact_protected) + " " + main.getString(R.string.alert_msg_addcontact_protected, "All"), toast());
		menu(all, 6);
		assertEquals(main.getString(R.string.alert_msg_move_protected, "All"), ShadowToast.getTextOfLatestToast());
		menu(all, 8);
		assertEquals(main.getString(R.string.alert_title_protected) + " " + main.getString(R.string.alert_system_group, "All"), toast());
		// Ungrouped also refuses item 1, the ringtone.
		menu(ExpandableListView.getPackedPositionForGroup(4), 1);
		assertEquals(main.getString(R.string.notice_ringtone_protected) + " " + main.getString(R.string.alert_msg_ringtone_protected, "Ungrouped"), toast());

		menu(ExpandableListView.getPackedPositionForGroup(1), 1);
		// Setting a ringtone on Family first shows the dup-group dialog; after OK, the ringtone
		// picker starts.
		assertEquals(main.getString(R.string.alert_title_dup_group), title(dialog()));
		ok(dialog());
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/7")));
		Start.settle();
		Cursor rung = main.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "custom_ringtone = 'content://media/7'", null, null);
		// Both Family members, Ann and Ben, get the picked ringtone.
		assertEquals(2, rung.getCount());
		rung.close();

		menu(ExpandableListView.getPackedPositionForGroup(1), 8);
		((EditText) dialog().findViewById(R.id.group_title)).setText("Kin");
		ok(dialog());
		// Item 8 renames the group, and the list re-sorts, so Kin now sits at index 2 after
		// Friends.
		assertEquals("Kin (0/2)", rows().get(2));

		menu(ExpandableListView.getPackedPositionForGroup(1), 7);
		shadowOf(dialog()).clickOnItem(1);
		Start.settle();
		// Item 7 copies Friends into Kin: Cara is added and Ben is already there, so Kin has 3 and
		// Friends keeps 2.
		assertEquals(Arrays.asList("All (0/4)", "Friends (0/2)", "Kin (0/3)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		menu(ExpandableListView.getPackedPositionForGroup(1), 6);
		shadowOf(dialog()).clickOnItem(1);
		Start.settle();
		// Item 6 moves the same members, which empties Friends while Kin stays at 3.
		assertEquals(Arrays.asList("All (0/4)", "Friends (0/0)", "Kin (0/3)", "Starred (0/1)", "Ungrouped (0/1)"), rows());

		menu(ExpandableListView.getPackedPositionForGroup(2), 10);
		// Item 10 starts an activity carrying the group's id in the "gid" extra.
		assertEquals(ContactGroupManager.groups.get(2).groupId, shadowOf(main).getNextStartedActivity().getLongExtra("gid", 0));
		menu(ExpandableListView.getPackedPositionForGroup(2), 9);
		dialog().findViewById(R.id.select_1).performClick();
		// Item 9 with select_1 deletes the group's members: Ann, Ben and Cara go, Dan remains, and
		// Kin stays as an empty row.
		ok(dialog());
		assertEquals(Arrays.asList("All (0/1)", "Friends (0/0)", "Kin (0/0)", "Starred (0/0)", "Ungrouped (0/1)"), rows());
	}

	@Test
	public void contactMenuSharesDeletesAndRefusesMoveFromAll() throws Exception {
		start();
		clickGroup(0);
		// Child menus use their own indexes: 0 shares, 1 moves, 2 copies and 4 deletes, and a move
		// from All is refused.
		menu(ExpandableListView.getPackedPositionForChild(0, 0), 1);
		assertEquals(main.getString(R.string.alert_msg_move_protected, "All"), ShadowToast.getTextOfLatestToast());
		menu(ExpandableListView.getPackedPositionForChild(0, 2), 0);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Cara Kim : 02-4, cara@x.com, \n", share.getStringExtra(Intent.EXTRA_TEXT));
		clickGroup(1);
		menu(ExpandableListView.getPackedPositionForChild(1, 0), 1);
		// Ann is moved from Family to Friends, which is item 1.
		shadowOf(dialog()).clickOnItem(1);
		Start.settle();
		assertEquals(Arrays.asList("All (0/4)", "Family (0/1)", "Friends (0/3)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		clickGroup(2);
		menu(ExpandableListView.getPackedPositionForChild(2, 0), 2);
		// Ann, the first child of Friends by name order, is copied back to Family, which is item
		// 0.
		shadowOf(dialog()).clickOnItem(0);
		Start.settle();
		assertEquals(Arrays.asList("All (0/4)", "Family (0/2)", "Friends (0/3)", "Starred (0/1)", "Ungrouped (0/1)"), rows());
		clickGroup(0);
		menu(ExpandableListView.getPackedPositionForChild(0, 3), 4);
		ok(dialog());
		// Dan is removed from the Data table entirely, not only from the list.
		assertEquals(0, count("display_name = 'Dan Cho'"));
		assertEquals("All (0/3)", rows().get(0));
		// From All, a contact in two groups is deleted too.
		menu(ExpandableListView.getPackedPositionForChild(0, 1), 4);
		ok(dialog());
		assertEquals(0, count("display_name = 'Ben Park'"));
		assertEquals("All (0/2)", rows().get(0));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanSeekBarFindsNamesByInitialConsonant() throws Exception {
		// The names are matched by the initial consonant of their first syllable: 김 starts with ㄱ
		// and 박 with ㅂ.
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | me@x.com | com.google", "김민수 | | | |", "박민성 | | | |"));
		start();
		clickGroup(0);
		VerticalSeekBar seek = (VerticalSeekBar) main.findViewById(R.id.seeker);
		seek.setProgress(Arrays.asList(RI.initialCharacters).indexOf("ㅂ"));
		assertEquals(ExpandableListView.getPackedPositionForChild(0, 1), main.groupList.getSelectedPosition());
		seek.setProgress(Arrays.asList(RI.initialCharacters).indexOf("ㄱ"));
		assertEquals(ExpandableListView.getPackedPositionForChild(0, 0), main.groupList.getSelectedPosition());
	}

	@Test
	public void searchOpensTheContactsGroup() throws Exception {
		start();
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Dan Cho");
		// A search intent delivered to the running activity expands Ungrouped, Dan's group, and
		// selects him.
		controller.newIntent(search);
		assertTrue(main.groupList.isGroupExpanded(4));
		assertEquals(ExpandableListView.getPackedPositionForChild(4, 0), main.groupList.getSelectedPosition());

		Cursor c = main.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name = 'Cara Kim'", null, null);
		c.moveToNext();
		// The VIEW intent's data is the bare contact id string. It must select Cara, the second
		// child of Friends, and the group opened before is closed.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getString(c.getColumnIndex("_id")))));
		c.close();
		assertTrue(!main.groupList.isGroupExpanded(4));
		assertEquals(ExpandableListView.getPackedPositionForChild(2, 1), main.groupList.getSelectedPosition());

		// The same intent object is reused with its query replaced.
		controller.newIntent(search.putExtra(SearchManager.QUERY, "Zed"));
		assertEquals("No contact found for \"Zed\".", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backCollapsesThenFinishes() throws Exception {
		start();
		clickGroup(1);
		// The first back press collapses the open group instead of leaving.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.groupList.isGroupExpanded(1));
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back press shows the finishing toast, and the finish itself follows once
		// settle runs.
		assertEquals(main.getString(R.string.msg_finish), ShadowToast.getTextOfLatestToast());
		Start.settle();
		assertTrue(main.isFinishing());
		controller.destroy();
		// Destroying the activity must also unregister its observer on the Contacts URI.
		assertTrue(shadowOf(main.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
	}
}
