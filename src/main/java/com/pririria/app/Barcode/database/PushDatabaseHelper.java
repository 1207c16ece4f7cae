/*
 * Creates the SQLite file for PushStore with one pushInfo table. Each row records a received push:
 * its date and time, the device and shop coordinates, shop details, the message text and its time
 * window. All fields are text. One column is named text, and another keeps the spelling cencel_id,
 * so any SQL that touches them must use those names. onUpgrade drops pushInfo and rebuilds it
 * empty.
 */
package com.pririria.app.Barcode.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class PushDatabaseHelper extends SQLiteOpenHelper {
	PushDatabaseHelper(Context context) {
		super(context, "push20110531", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table pushInfo (_id integer primary key autoincrement, " +
				"pushDate text, pushTime text, myLat text, myLon text, " +
				"shopLat text, shopLon text, text text, " +
				"begin_ts_str text, end_ts_str text, subject text, " +
				"content text, content_type text, shop_id text, " +
				"branch_name text, distance text, shop_address text, " +
				"url text, shop_name text, cencel_id text, " +
				"store_picture text" +
				");");

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("PushDatabase20110531", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS pushInfo");
		onCreate(db);
	}
}
