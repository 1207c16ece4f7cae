/*
 * Creates a separate SQLite file for SmartCardStore. It uses the same cardData schema as
 * CardDatabaseHelper, but because the file differs, the two tables never share rows. onUpgrade
 * drops the table and rebuilds it empty.
 */
package com.pririria.app.Barcode.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class SmartCardDatabaseHelper extends SQLiteOpenHelper {

	SmartCardDatabaseHelper(Context context) {
		super(context, "smartCard", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cardData (_id integer primary key autoincrement, " +
				"cardId text, barcodeNumber text, barcodeFormat text, " +
				"storeName text, storeType text, storeAddress text, " +
				"storePhone text, storePicture text" +
				");");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("SmartCardDatabase", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS cardData");
		onCreate(db);
	}
}
