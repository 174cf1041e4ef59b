/*
 * Stand-in for the phone's contacts and call-log storage (the platform's providers for the authorities
 * com.android.contacts and call_log), for running the app under Robolectric. One instance serves both
 * authorities. Rows live in an in-memory SQLite database whose tables and views carry the platform's names
 * and columns (contacts, raw_contacts, data with mimetypes, groups, calls, view_contacts, view_data,
 * view_raw_entities), so the app's selections, sort orders and sub-selects run unchanged. Writes do the
 * provider's own work: a raw contact makes its contact, a name row sets the display name, a phone row sets
 * has_phone_number, deleting raw contacts deletes their data and a contact left without raw contacts.
 */
package com.lanratro.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Answers only the uris MATCHER lists and throws IllegalArgumentException for any other, including
 * deleting through the contacts uri, which the platform's provider accepts by deleting the
 * contact's raw contacts.
 */
public class ContactsStandIn extends ContentProvider {
	private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, EMAILS = 4, GROUPS = 5, ENTITIES = 6,
			PHONE_LOOKUP = 7, CALLS = 8, BY_ID = 100;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACTS + BY_ID);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS + BY_ID);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA + BY_ID);
		MATCHER.addURI(a, "data/emails", EMAILS);
		MATCHER.addURI(a, "groups", GROUPS);
		MATCHER.addURI(a, "groups/#", GROUPS + BY_ID);
		MATCHER.addURI(a, "raw_contact_entities", ENTITIES);
		MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS + BY_ID);
	}

	private static final String PHONE = CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	private static final String PHOTO = CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
	private static final String MEMBERSHIP = CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
	/** Where the platform takes a raw contact's display name from, best first. */
	private static final String[] NAME_SOURCES = { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
			CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, PHONE,
			CommonDataKinds.Email.CONTENT_ITEM_TYPE };
	private static final String[] CONTACT_OPTIONS = { "starred", "custom_ringtone", "send_to_voicemail" };
	private static final String DATA_COLUMNS = "data1, data2, data3, data4, data5, data6, data7, data8, data9,"
			+ " data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4";
	/**
	 * view_contacts gives every contact in_visible_group 1, while the platform derives it from the
	 * visibility of the contact's groups.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT NOT NULL UNIQUE)",
		"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER, photo_id INTEGER,"
			+ " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
			+ " has_phone_number INTEGER NOT NULL DEFAULT 0, lookup TEXT)",
		"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
			+ " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
			+ " deleted INTEGER NOT NULL DEFAULT 0, contact_id INTEGER REFERENCES contacts(_id), custom_ringtone TEXT,"
			+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, display_name TEXT)",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype_id INTEGER NOT NULL REFERENCES mimetypes(_id),"
			+ " raw_contact_id INTEGER NOT NULL REFERENCES raw_contacts(_id), is_primary INTEGER NOT NULL DEFAULT 0,"
			+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0, "
			+ DATA_COLUMNS.replace(",", " TEXT,") + " TEXT)",
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, sourceid TEXT,"
			+ " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, title TEXT, title_res INTEGER,"
			+ " notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0,"
			+ " should_sync INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
			+ " favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
			+ " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER,"
			+ " numberlabel TEXT, countryiso TEXT, is_read INTEGER, normalized_number TEXT, formatted_number TEXT)",
		"CREATE VIEW view_contacts AS SELECT contacts._id AS _id, name_raw_contact_id, raw_contacts.display_name AS display_name,"
			+ " contacts.photo_id AS photo_id, contacts.custom_ringtone AS custom_ringtone,"
			+ " contacts.send_to_voicemail AS send_to_voicemail, contacts.starred AS starred, has_phone_number, lookup,"
			+ " 1 AS in_visible_group FROM contacts LEFT JOIN raw_contacts ON raw_contacts._id = name_raw_contact_id",
		"CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, raw_contacts.contact_id AS contact_id, mimetype,"
			+ " is_primary, is_super_primary, data_version, " + DATA_COLUMNS + ", account_name, account_type,"
			+ " c.display_name AS display_name, c.photo_id AS photo_id, c.custom_ringtone AS custom_ringtone,"
			+ " c.send_to_voicemail AS send_to_voicemail, c.starred AS starred, c.has_phone_number AS has_phone_number,"
			+ " c.lookup AS lookup, c.in_visible_group AS in_visible_group FROM data"
			+ " JOIN mimetypes ON mimetypes._id = mimetype_id JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
			+ " LEFT JOIN view_contacts c ON c._id = raw_contacts.contact_id",
		"CREATE VIEW view_raw_entities AS SELECT raw_contacts._id AS _id, contact_id, account_name, account_type, sourceid,"
			+ " version, dirty, deleted, starred, data._id AS data_id, mimetype, is_primary, is_super_primary, data_version, "
			+ DATA_COLUMNS + " FROM raw_contacts LEFT JOIN data ON raw_contact_id = raw_contacts._id"
			+ " LEFT JOIN mimetypes ON mimetypes._id = mimetype_id",
		// PhoneLookup's columns over the phone rows; query() picks the rows whose number matches.
		"CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type,"
			+ " data3 AS label, lookup, photo_id, starred, custom_ringtone, send_to_voicemail, has_phone_number,"
			+ " in_visible_group, _id AS data_id, mimetype FROM view_data",
	};

	private static ContactsStandIn last;
	private SQLiteDatabase db;

	/** Registers one instance for both authorities in the running Robolectric application. */
	public static ContactsStandIn register() {
		// The previous run's storage is done with.
		if (last != null)
			last.db.close();
		last = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, last);
		return last;
	}

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				for (String sql : SCHEMA)
					d.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, while the platform's providers return a MIME type for their
		// contacts and call-log uris.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match > BY_ID) {
			selection = and("_id = ?", selection);
			args = prepend(uri.getLastPathSegment(), args);
		}
		String table;
		switch (match % BY_ID) {
		case CONTACTS: table = "view_contacts"; break;
		case RAW_CONTACTS: table = "raw_contacts"; break;
		case DATA: table = "view_data"; break;
		case EMAILS:
			table = "view_data";
			selection = and("mimetype = ?", selection);
			args = prepend(CommonDataKinds.Email.CONTENT_ITEM_TYPE, args);
			break;
		case GROUPS: table = "groups"; break;
		case ENTITIES: table = "view_raw_entities"; break;
		case PHONE_LOOKUP:
			// The platform matches numbers loosely (formatting, country prefix), as PhoneNumberUtils.compare does.
			table = "view_phone_lookup";
			List<String> ids = new ArrayList<String>();
			Cursor c = db.query(table, new String[] { "data_id", "number" }, "mimetype = ?", new String[] { PHONE },
					null, null, null);
			while (c.moveToNext())
				if (PhoneNumberUtils.compare(uri.getLastPathSegment(), c.getString(1)))
					ids.add(c.getString(0));
			c.close();
			selection = and(in("data_id", ids), selection);
			args = concat(ids, args);
			break;
		case CALLS:
			table = "calls";
			if (sortOrder == null)
				sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
			break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Only call-log cursors get a notification uri here, while the platform's contacts
		// provider also sets one on contacts cursors, so contacts cursors in this stub never
		// requery after a write.
		Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder);
		// As the platform's call log does, its cursors watch their uri, so adapters requery after a write.
		if (table.equals("calls"))
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		long id;
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			// Each new raw contact gets a contact of its own, which takes over its options.
			ContentValues contact = new ContentValues();
			for (String key : CONTACT_OPTIONS)
				if (v.containsKey(key))
					contact.put(key, v.getAsString(key));
			// The new contact is never joined with another, while the platform's aggregator may
			// put a new raw contact into an existing contact with a matching name or number.
			long contactId = db.insertOrThrow("contacts", "photo_id", contact);
			v.put("contact_id", contactId);
			id = db.insertOrThrow("raw_contacts", null, v);
			db.execSQL("UPDATE contacts SET name_raw_contact_id = ?, lookup = ? WHERE _id = ?",
					new Object[] { id, "0r" + id, contactId });
			break;
		case DATA:
			if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")))
				splitName(v);
			id = db.insertOrThrow("data", null, dataRow(v));
			refresh(v.getAsLong("raw_contact_id"));
			break;
		case GROUPS: id = db.insertOrThrow("groups", null, v); break;
		case CALLS: id = db.insertOrThrow("calls", null, v); break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int match = MATCHER.match(uri);
		if (match > BY_ID) {
			selection = and("_id = ?", selection);
			args = prepend(uri.getLastPathSegment(), args);
		}
		int count;
		switch (match % BY_ID) {
		case CONTACTS:
			// The platform keeps the options of a contact and of its raw contacts alike.
			List<String> ids = ids("view_contacts", selection, args);
			if (ids.isEmpty())
				return 0;
			ContentValues raw = new ContentValues();
			for (String key : CONTACT_OPTIONS)
				if (values.containsKey(key))
					raw.put(key, values.getAsString(key));
			if (raw.size() > 0)
				db.update("raw_contacts", raw, in("contact_id", ids), ids.toArray(new String[0]));
			// version and dirty never change here, while the platform bumps version and sets dirty
			// when a caller other than a sync adapter edits a raw contact.
			count = db.update("contacts", values, in("_id", ids), ids.toArray(new String[0]));
			break;
		case DATA:
			ids = ids("view_data", selection, args);
			if (ids.isEmpty())
				return 0;
			List<String> raws = rawContactsOfData(ids);
			count = db.update("data", dataRow(new ContentValues(values)), in("_id", ids), ids.toArray(new String[0]));
			for (String rawId : raws)
				refresh(Long.parseLong(rawId));
			break;
		case GROUPS: count = db.update("groups", values, selection, args); break;
		case CALLS: count = db.update("calls", values, selection, args); break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int match = MATCHER.match(uri);
		if (match > BY_ID) {
			selection = and("_id = ?", selection);
			args = prepend(uri.getLastPathSegment(), args);
		}
		List<String> ids;
		int count;
		switch (match % BY_ID) {
		// Rows are removed at once here, while the platform, for callers other than sync adapters,
		// only sets deleted to 1 on the raw contacts and leaves the removal to a later sync.
		case RAW_CONTACTS:
			ids = ids("raw_contacts", selection, args);
			if (ids.isEmpty())
				return 0;
			List<String> contactIds = column("SELECT DISTINCT contact_id FROM raw_contacts WHERE " + in("_id", ids), ids);
			db.delete("data", in("raw_contact_id", ids), ids.toArray(new String[0]));
			count = db.delete("raw_contacts", in("_id", ids), ids.toArray(new String[0]));
			for (String contactId : contactIds)
				refreshContact(Long.parseLong(contactId));
			break;
		case DATA:
			ids = ids("view_data", selection, args);
			if (ids.isEmpty())
				return 0;
			List<String> raws = rawContactsOfData(ids);
			count = db.delete("data", in("_id", ids), ids.toArray(new String[0]));
			for (String rawId : raws)
				refresh(Long.parseLong(rawId));
			break;
		case GROUPS:
			// Deleting a group also deletes the memberships in it.
			ids = ids("groups", selection, args);
			if (ids.isEmpty())
				return 0;
			db.delete("data", "mimetype_id = ? AND " + in("data1", ids),
					prepend(String.valueOf(mimetypeId(MEMBERSHIP)), ids.toArray(new String[0])));
			count = db.delete("groups", in("_id", ids), ids.toArray(new String[0]));
			break;
		case CALLS: count = db.delete("calls", selection, args); break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyChange(uri);
		return count;
	}

	/** Runs the batch in one transaction, as the platform does. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** Fills in the name parts from a display name (given, middle, family) or the display name from the parts. */
	private static void splitName(ContentValues v) {
		String name = v.getAsString("data1");
		if (name != null && !name.trim().isEmpty() && !v.containsKey("data2") && !v.containsKey("data3")) {
			String[] words = name.trim().split("\\s+");
			v.put("data2", words[0]);
			if (words.length > 1)
				v.put("data3", words[words.length - 1]);
			if (words.length > 2)
				v.put("data5", String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)));
		} else if (name == null) {
			StringBuilder b = new StringBuilder();
			for (String key : new String[] { "data4", "data2", "data5", "data3", "data6" })
				if (v.getAsString(key) != null)
					b.append(b.length() > 0 ? " " : "").append(v.getAsString(key));
			if (b.length() > 0)
				v.put("data1", b.toString());
		}
	}

	/** The data table keeps a mimetype id where callers name the mimetype. */
	private ContentValues dataRow(ContentValues v) {
		if (v.containsKey("mimetype")) {
			v.put("mimetype_id", mimetypeId(v.getAsString("mimetype")));
			v.remove("mimetype");
		}
		return v;
	}

	private long mimetypeId(String mimetype) {
		ContentValues v = new ContentValues();
		v.put("mimetype", mimetype);
		db.insertWithOnConflict("mimetypes", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		return DatabaseUtils.longForQuery(db, "SELECT _id FROM mimetypes WHERE mimetype = ?", new String[] { mimetype });
	}

	/** Sets the raw contact's display name from its best data row, then refreshes its contact. */
	private void refresh(long rawId) {
		String id = String.valueOf(rawId);
		String name = null;
		for (int i = 0; i < NAME_SOURCES.length && name == null; i++) {
			List<String> names = column("SELECT data1 FROM view_data WHERE raw_contact_id = ? AND mimetype = ?"
					+ " AND data1 != '' ORDER BY _id LIMIT 1", Arrays.asList(id, NAME_SOURCES[i]));
			name = names.isEmpty() ? null : names.get(0);
		}
		db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", new Object[] { name, rawId });
		for (String contactId : column("SELECT contact_id FROM raw_contacts WHERE _id = ?", Arrays.asList(id)))
			refreshContact(Long.parseLong(contactId));
	}

	/** Deletes a contact left without raw contacts, or recomputes its name, phone flag and photo. */
	private void refreshContact(long contactId) {
		String[] id = { String.valueOf(contactId) };
		if (DatabaseUtils.queryNumEntries(db, "raw_contacts", "contact_id = ?", id) == 0) {
			db.delete("contacts", "_id = ?", id);
			return;
		}
		db.execSQL("UPDATE contacts SET name_raw_contact_id = (SELECT _id FROM raw_contacts WHERE contact_id = ?1"
				+ " ORDER BY display_name IS NULL, _id LIMIT 1),"
				+ " has_phone_number = EXISTS (SELECT 1 FROM view_data WHERE contact_id = ?1 AND mimetype = ?2 AND data1 != ''),"
				+ " photo_id = (SELECT _id FROM view_data WHERE contact_id = ?1 AND mimetype = ?3 AND data15 IS NOT NULL"
				+ " ORDER BY _id LIMIT 1) WHERE _id = ?1", new Object[] { contactId, PHONE, PHOTO });
	}

	private List<String> rawContactsOfData(List<String> ids) {
		return column("SELECT DISTINCT raw_contact_id FROM data WHERE " + in("_id", ids), ids);
	}

	private List<String> ids(String table, String selection, String[] args) {
		Cursor c = db.query(table, new String[] { "_id" }, selection, args, null, null, null);
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext())
			ids.add(c.getString(0));
		c.close();
		return ids;
	}

	private List<String> column(String sql, List<String> args) {
		Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
		List<String> values = new ArrayList<String>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	/**
	 * The platform notifies the authority's uri, which also reaches observers of the contacts uri; Robolectric
	 * matches observers by the notified uri, so that one is notified too.
	 */
	private void notifyChange(Uri uri) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			getContext().getContentResolver().notifyChange(uri, null);
		} else {
			getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}
	}

	private static String in(String column, List<String> ids) {
		return column + " IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
	}

	private static String and(String clause, String selection) {
		return selection == null || selection.trim().isEmpty() ? clause : clause + " AND (" + selection + ")";
	}

	private static String[] prepend(String first, String[] rest) {
		return concat(Arrays.asList(first), rest);
	}

	private static String[] concat(List<String> first, String[] rest) {
		List<String> all = new ArrayList<String>(first);
		if (rest != null)
			all.addAll(Arrays.asList(rest));
		return all.toArray(new String[0]);
	}
}
