/*
 * Covers the group-order screen reached from Main's settings. Dragging a row reorders the groups,
 * stores the order and flags Main to reload, and tapping a row picks a background colour that is
 * stored once per group. open builds Main on three groups, walks the menu and the settings
 * preference to the screen, and clears Main.reloadPending so that a later true comes from the
 * screen. backToMain resumes Main, which then shows the stored changes.
 */
package com.lanratro.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DndGroupListActivityTest {

	private ActivityController<Main> main;

	/** Starts Main on three groups and opens settings, then the group order screen. */
	private DndGroupListActivity open() throws Exception {
		ContactsStandIn.register();
		// Ben belongs to two groups, so the three contacts give exactly three groups, listed
		// Family, Work, Zoo.
		Start.load(RuntimeEnvironment.getApplication(), Arrays.asList("account | me@example.com | com.google",
				"Ann Lee | 010-1111 | | Family |", "Ben Park | | | Family, Work |", "Cal Kim | 010-3333 | | Zoo |"));
		main = Robolectric.buildActivity(Main.class).setup();
		Start.settle();
		shadowOf(main.get()).clickMenuItem(R.id.setting);
		// Main is paused as it would be under the settings screen, so backToMain's resume is where
		// it picks up the changes.
		main.pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		settings.findPreference(settings.getString(R.string.settings_key_group_sort)).getOnPreferenceClickListener().onPreferenceClick(null);
		DndGroupListActivity a = Robolectric.buildActivity(DndGroupListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		idle();
		Main.reloadPending = false;
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The event uses meta state 0 and is recycled after dispatch, returning it to the
		// MotionEvent pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String titles(DndGroupListActivity a) {
		StringBuilder b = new StringBuilder();
		// Only attached child views are read, so this sees the rows laid out on screen, which here
		// are all three.
		for (int i = 0; i < a.groupListView.getChildCount(); i++)
			b.append(((TextView) a.groupListView.getChildAt(i).findViewById(R.id.group_name)).getText()).append(' ');
		return b.toString().trim();
	}

	private Main backToMain() throws Exception {
		main.resume();
		Start.settle();
		return main.get();
	}

	@Test
	public void draggingAGroupSavesTheOrderThatMainShows() throws Exception {
		DndGroupListActivity a = open();
		assertEquals("Family Work Zoo", titles(a));
		android.widget.ListView list = a.groupListView;
		View first = list.getChildAt(0), last = list.getChildAt(2);
		touch(list, MotionEvent.ACTION_DOWN, 5, first.getTop() + first.getHeight() / 2);
		// Waiting past the tap and long-press timeouts, plus 50 ms, turns the press into a long
		// press, which enables dragging.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50));
		assertTrue(a.groupListView.isDragEnabled());
		touch(list, MotionEvent.ACTION_MOVE, 5, last.getTop() + last.getHeight() / 2);
		idle();
		touch(list, MotionEvent.ACTION_UP, 5, last.getTop() + last.getHeight() / 2);
		idle();

		// Family moved from first to last, and the drop disables dragging again.
		assertEquals("Work Zoo Family", titles(a));
		assertFalse(a.groupListView.isDragEnabled());
		assertTrue(Main.reloadPending);
		// The stored order is the group ids in screen order, separated by single spaces.
		assertEquals(a.groups.get(0).groupId + " " + a.groups.get(1).groupId + " " + a.groups.get(2).groupId, RI.getGroupSort(a));
		// Reopened before Main reloads, the screen shows the saved order.
		DndGroupListActivity again = Robolectric.buildActivity(DndGroupListActivity.class).setup().get();
		idle();
		assertEquals("Work Zoo Family", titles(again));
		Main m = backToMain();
		// Main's groups sit one index after the screen's rows, so Work, first on screen, is
		// groups.get(1).
		assertEquals("Work", ContactGroupManager.groups.get(1).title);
		assertEquals("Family", SettingsActivityTest.row(m, 3).split(" ")[0]);
	}

	@Test
	public void tappingAGroupPicksAndSavesItsColour() throws Exception {
		DndGroupListActivity a = open();
		// Tapping row 1, Work, starts the colour screen for a result with request code 0.
		a.groupListView.performItemClick(a.groupListView.getChildAt(1), 1, 0);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		SetGroupItemBGColorActivity colours = Robolectric.buildActivity(SetGroupItemBGColorActivity.class, started.intent).setup().get();
		idle();
		assertEquals("Work", colours.groupNameView.getText().toString());
		GridView grid = colours.findViewById(R.id.bggrid);
		// The pick happens on touch down, so the preview background changes before any button is
		// pressed.
		touch(grid.getChildAt(5), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.bg_group_5, shadowOf(colours.groupNameView.getBackground()).getCreatedFromResId());
		colours.findViewById(R.id.button_ok).performClick();
		assertTrue(colours.isFinishing());

		Intent result = shadowOf(colours).getResultIntent();
		shadowOf(a).receiveResult(started.intent, shadowOf(colours).getResultCode(), result);
		idle();
		long gid = a.groups.get(1).groupId;
		assertEquals(gid, result.getLongExtra("gid", 0));
		assertEquals(R.drawable.bg_group_5, shadowOf(a.groupListView.getChildAt(1).getBackground()).getCreatedFromResId());
		// Work is screen row 1 and groups index 2, the same offset of one.
		assertEquals(R.drawable.bg_group_5, ContactGroupManager.groups.get(2).backgroundResId);

		// Saving again without a pick keeps the colour; the stored row is updated, not doubled.
		colours = Robolectric.buildActivity(SetGroupItemBGColorActivity.class, started.intent).setup().get();
		colours.findViewById(R.id.button_ok).performClick();
		assertEquals(R.drawable.bg_group_5, shadowOf(colours).getResultIntent().getIntExtra("bg", 0));
		android.database.Cursor c = ItemDatabase.queryBackgrounds(gid);
		assertEquals(1, c.getCount());
		c.close();
		Main m = backToMain();
		// After Main resumes, the colour is still there, read back from storage.
		assertEquals(R.drawable.bg_group_5, ContactGroupManager.groups.get(2).backgroundResId);
	}
}
