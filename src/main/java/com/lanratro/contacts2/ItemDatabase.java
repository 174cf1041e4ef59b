/*
 * Stores per-group ringtone, SMS ringtone and background rows in one SQLite file and exposes them
 * through static methods. An instance must be built and open() called first, since open() fills
 * the static handle that every static method uses; close() releases it and clears opened.
 */
package com.lanratro.contacts2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class ItemDatabase {

	static String logTag = "GCDBM";

	/**
	 * Shared by all instances, so a later open() replaces it; static calls made before any open()
	 * throw NullPointerException.
	 */
	private static SQLiteDatabase database;
	private Context context;
	private DatabaseOpenHelper helper;
	public static boolean opened;

	public ItemDatabase(final Context context) {
		this.context = context;
		helper = new DatabaseOpenHelper(context, "lanratro.gc.db");
	}

	public final void open() {
		try {
			database = helper.getWritableDatabase();
		} catch (final SQLiteException e) {
			// fall back to read-only access
			database = helper.getReadableDatabase();
		}
		opened = true;
	}

	public static void close() {
		database.close();
		opened = false;
	}

	public static long insertRingtone(final long groupId, final String ringtone) {
		final ContentValues values = new ContentValues();
		values.put("gid", groupId);
		values.put("ringtone", ringtone);
		// Returns the new row id or -1 on error; nothing limits a group to one row, so repeated
		// inserts add duplicates.
		return database.insert("ringtone", null, values);
	}

	public static long insertSmsRingtone(final long groupId, final String ringtone) {
		final ContentValues values = new ContentValues();
		values.put("gid", groupId);
		values.put("ringtone", ringtone);
		return database.insert("sms_ringtone", null, values);
	}

	public static long updateRingtone(final String ringtone) {
		final ContentValues values = new ContentValues();
		values.put("ringtone", ringtone);
		// With no selection this sets ringtone on every row, for all groups, and returns how many
		// rows changed.
		return database.update("ringtone", values, null, null);
	}

	public static Cursor queryRingtones(final long groupId) {
		// The id is quoted, e.g. 7 becomes gid =='7'; the integer column's affinity turns '7' into
		// 7, so it still matches.
		final String selection = "gid =='"+groupId+"'";
		return database.query("ringtone", new String[] { "_id", "gid", "ringtone" }, selection, null, null, null, null);
	}

	public static Cursor querySmsRingtones(final long groupId) {
		final String selection = "gid =='"+groupId+"'";
		return database.query("sms_ringtone", new String[] { "_id", "gid", "ringtone" }, selection, null, null, null, null);
	}

	public static int deleteRingtones(final long groupId) {
		final String selection = "gid =='"+groupId+"'";
		// Returns the number of rows removed, 0 if the group had none.
		return database.delete("ringtone", selection, null);
	}

	public static int deleteSmsRingtones(final long groupId) {
		final String selection = "gid =='"+groupId+"'";
		return database.delete("sms_ringtone", selection, null);
	}

	public static Cursor queryAllRingtones() {
		return database.query("ringtone", new String[] { "_id", "gid", "ringtone" }, null, null, null, null, null);
	}

	public static Cursor queryAllSmsRingtones() {
		return database.query("sms_ringtone", new String[] { "_id", "gid", "ringtone" }, null, null, null, null, null);
	}

	public static long insertBackground(final long groupId, final int resId) {
		final ContentValues values = new ContentValues();
		values.put("gid", groupId);
		values.put("bg_resouce", resId);
		return database.insert("gitem_bg", null, values);
	}

	public static long updateBackground(final long groupId, final int resId) {
		final ContentValues values = new ContentValues();
		values.put("gid", groupId);
		values.put("bg_resouce", resId);
		final String selection = "gid =='"+groupId+"'";
		// Changes only existing rows for the group and returns 0 when it has none, so a background
		// row must be inserted first.
		return database.update("gitem_bg", values, selection, null);
	}

	public static Cursor queryBackgrounds(final long groupId) {
		final String selection = "gid =='"+groupId+"'";
		return database.query("gitem_bg", new String[] { "_id", "gid", "bg_resouce" }, selection, null, null, null, null);
	}

	public static Cursor queryAllBackgrounds() {
		return database.query("gitem_bg", new String[] { "_id", "gid", "bg_resouce" }, null, null, null, null, null);
	}

}
