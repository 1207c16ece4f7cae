/*
 * Creates and upgrades the SQLite file that CardStore reads and writes, holding one cardData table
 * where each saved card is a row and every field except _id is text.
 */
package com.pririria.app.Barcode.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class CardDatabaseHelper extends SQLiteOpenHelper {


	CardDatabaseHelper(Context context) {
		super(context, "card20110531", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cardData (_id integer primary key autoincrement, " +
				"cardId text, barcodeNumber text, barcodeFormat text, " +
				"storeName text, storeType text, storeAddress text, " +
				"storePhone text, storePicture text" +
				");");

	}

	/**
	 * Runs when the version passed to super rises: the table is dropped and rebuilt empty, so
	 * every stored card is lost.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("CardDatabase20110531", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS cardData");
		onCreate(db);
	}
}
