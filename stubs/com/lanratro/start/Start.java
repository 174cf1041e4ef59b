/*
 * The start: does the host's part for running the app under Robolectric. It registers the stand-ins of stubs/,
 * puts the contacts of a contacts file (format: see contacts.txt beside this file) into the contacts stand-in
 * as the phone holds them, starts com.lanratro.contacts.Main, lets the loading finish and prints what the
 * screen shows: the account line and each group row as the list draws it.
 * Usage: java ... com.lanratro.start.Start CONTACTS_FILE
 */
package com.lanratro.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.lanratro.contacts.Main;
import com.lanratro.contacts.R;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.stubs.ContactsStandIn;
import com.lanratro.stubs.GatewayStandIn;
import com.lanratro.stubs.ImplicitServiceShadow;
import com.lanratro.stubs.LicenceStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Start {
	/** Robolectric runs Run in its own class loader, so the file name goes there as a system property. */
	private static final String FILE = "lanratro.start.contacts";

	public static void main(String[] args) {
		System.setProperty(FILE, args[0]);
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The host's part, run under Robolectric. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = ImplicitServiceShadow.class)
	public static class Run {
		@Test
		public void start() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			ContactsStandIn.register();
			// The licence and purchase stand-ins are registered when the ap code calls for them.
			int apCode = RI.getApCode(context);
			if (apCode == 1 || apCode == 2)
				LicenceStandIn.register();
			if (apCode == 2)
				GatewayStandIn.start();
			load(context, Files.readAllLines(Paths.get(System.getProperty(FILE)), StandardCharsets.UTF_8));
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			settle();
			System.out.println(texts(main.findViewById(R.id.account_name)));
			ExpandableListAdapter adapter = main.getExpandableListAdapter();
			for (int i = 0; i < adapter.getGroupCount(); i++)
				System.out.println(texts(adapter.getGroupView(i, false, null, main.getExpandableListView())));
		}
	}

	/**
	 * Inserts the lines of a contacts file through the ContentResolver: the account line adds the account to the
	 * AccountManager, each contact line makes a raw contact of that account with its name, phone, e-mail and
	 * group membership rows (groups are created for the account on first use) and its star.
	 */
	public static void load(Context context, List<String> lines) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		Account account = null;
		Map<String, Long> groups = new HashMap<String, Long>();
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			if (account == null) {
				if (!f[0].equals("account") || f.length != 3)
					throw new IllegalArgumentException("The first line must be: account | NAME | TYPE");
				account = new Account(f[1], f[2]);
				shadowOf(AccountManager.get(context)).addAccount(account);
				continue;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_NAME, account.name).withValue(RawContacts.ACCOUNT_TYPE, account.type)
					.withValue(RawContacts.STARRED, f.length > 4 && f[4].equals("*") ? 1 : 0).build());
			ops.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, f[0]).build());
			for (String number : list(f, 1)) {
				String[] p = number.split(":", 2);
				String t = p.length == 2 ? p[0].trim() : "mobile";
				int type = t.equals("home") ? Phone.TYPE_HOME : t.equals("work") ? Phone.TYPE_WORK
						: t.equals("other") ? Phone.TYPE_OTHER : Phone.TYPE_MOBILE;
				ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, p[p.length - 1].trim())
						.withValue(Phone.TYPE, type).build());
			}
			for (String address : list(f, 2))
				ops.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, address)
						.withValue(Email.TYPE, Email.TYPE_HOME).build());
			for (String title : list(f, 3)) {
				if (!groups.containsKey(title)) {
					ContentValues values = new ContentValues();
					values.put(Groups.ACCOUNT_NAME, account.name);
					values.put(Groups.ACCOUNT_TYPE, account.type);
					values.put(Groups.TITLE, title);
					values.put(Groups.GROUP_VISIBLE, 1);
					groups.put(title, ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values)));
				}
				ops.add(data(GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, groups.get(title))
						.build());
			}
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
	}

	/**
	 * Waits until the app's loading threads (the update thread, the finishing thread and any AsyncTask in
	 * doInBackground) are done and the main looper has nothing left to run now; at most 30 seconds.
	 */
	public static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			looper.idle();
			quiet = busy() || !looper.isIdle() ? 0 : quiet + 1;
		}
		looper.idle();
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String name = e.getKey().getName();
			if (name.equals("updateProcessing") || name.equals("doFinishing"))
				return true;
			for (StackTraceElement frame : e.getValue())
				if (frame.getMethodName().equals("doInBackground"))
					return true;
		}
		return false;
	}

	private static ContentProviderOperation.Builder data(String mimetype) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimetype);
	}

	private static List<String> list(String[] fields, int i) {
		List<String> items = new ArrayList<String>();
		if (i < fields.length)
			for (String item : fields[i].split(","))
				if (!item.trim().isEmpty())
					items.add(item.trim());
		return items;
	}

	/** The texts a view shows, in drawing order, joined by spaces. */
	private static String texts(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().trim();
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty())
					b.append(b.length() > 0 ? " " : "").append(t);
			}
		return b.toString();
	}
}
