/*
 * Creates the SQLite file behind NoteStore with one noteData table. Dates, times, coordinates,
 * radius and the push id are all stored as text, so SQL comparisons on them compare strings, not
 * numbers. On a version rise, onUpgrade drops noteData and rebuilds it empty, losing every note.
 */
package com.pririria.app.Barcode.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class NoteDatabaseHelper extends SQLiteOpenHelper {

	NoteDatabaseHelper(Context context) {
		super(context, "note20110531", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table noteData (_id integer primary key autoincrement, " +
				"setPush text, noteContent text, startDate text, " +
				"startTime text, endDate text, endTime text, " +
				"storeId text, storeName text, storeLat text, " +
				"storeLon text, myLat text, myLon text, " +
				"radius text, pushNoteId text" +
				");");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("NoteDatabase20110531", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS noteData");
		onCreate(db);
	}

}
