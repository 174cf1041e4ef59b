/*
 * Creates the SQLite schema for per-group ringtones, SMS ringtones and background ids;
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below 2.
 */
package com.lanratro.contacts2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanratro.m.util.Logger;

final class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(final Context context, final String name) {
		// Null means the default cursor factory; raising 2 sends existing files through onUpgrade.
		super(context, name, null, 2);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {

		db.execSQL("create table ringtone "
				+"(_id integer primary key autoincrement, gid integer, ringtone text"
				+" );");

		db.execSQL("create table sms_ringtone "
				+"(_id integer primary key autoincrement, gid integer, ringtone text"
				+" );");

		db.execSQL("create table gitem_bg "
				+"(_id integer primary key autoincrement, gid integer, bg_resouce integer"
				+" );");

		Logger.debug(ItemDatabase.logTag, "--------- tables created--------");

	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		Logger.warn(ItemDatabase.logTag, "$$$$$$$$$$$$$$$$$$$$ Upgrading from version "+oldVersion+" to "+newVersion+", which will create new table");
		// Only gitem_bg is created here, so an upgrade assumes that table is absent and both
		// ringtone tables already exist.
		db.execSQL("create table gitem_bg "
				+"(_id integer primary key autoincrement, gid integer, bg_resouce integer"
				+" );");

	}
}
