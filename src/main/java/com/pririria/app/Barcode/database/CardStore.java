/*
 * Reads and writes card rows in the cardData table through CardDatabaseHelper. A caller builds the
 * store, calls open() to get the writable database, runs the insert, update, delete and query
 * methods, then calls close(). Every data method uses the database field that open() sets, so
 * calling one before open() throws a NullPointerException. Queries hand back live cursors that the
 * caller then owns.
 */
package com.pririria.app.Barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.Barcode.common.CardRecord;

public final class CardStore {
	private CardDatabaseHelper cardHelper;
	private final Context context;
	private SQLiteDatabase database;


	public CardStore(Context context){
		this.context = context;
		cardHelper = new CardDatabaseHelper(this.context);
	}

	public CardStore open() {
		database = cardHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		database.close();
	}

	/**
	 * Returns the new _id, or -1 when the insert fails, as SQLiteDatabase.insert does. card.rowId
	 * is not read here because the table assigns _id itself.
	 */
	public long insertCard(CardRecord card) {

		ContentValues values = new ContentValues();
		values.put("cardId",card.cardId);
		values.put("barcodeNumber",card.barcodeNumber);
		values.put("barcodeFormat",card.barcodeFormat);
		values.put("storeName", card.storeName);
		values.put("storeType",card.storeType);
		values.put("storeAddress",card.storeAddress);
		values.put("storePhone",card.storePhone);
		values.put("storePicture",card.storePicture);
		return database.insert("cardData", null, values);
	}

	public boolean deleteCard(long rowId) {

		// rowId is a long, so the clause is a plain number such as "_id=7". The result is true
		// only if such a row existed.
		return database.delete("cardData", "_id=" + rowId, null) > 0;
	}

	/**
	 * Rewrites every column, including cardId, of the row whose _id equals card.rowId. True only
	 * if a row changed.
	 */
	public boolean updateCard(CardRecord card) {

		ContentValues values = new ContentValues();
		values.put("cardId", card.cardId);
		values.put("barcodeNumber", card.barcodeNumber);
		values.put("barcodeFormat", card.barcodeFormat);
		values.put("storeName",card.storeName);
		values.put("storeType",card.storeType);
		values.put("storeAddress",card.storeAddress);
		values.put("storePhone",card.storePhone);
		values.put("storePicture",card.storePicture);
		return database.update("cardData", values, "_id=" + card.rowId, null) > 0;
	}

	public Cursor queryAllCards() {

		return database.query("cardData", new String[] { "_id",
				"cardId", "barcodeNumber", "barcodeFormat","storeName","storeType",
				"storeAddress","storePhone","storePicture" }, null, null, null, null,null);
	}

	/**
	 * String.valueOf turns a null cardId into the text "null", which matches only rows that store
	 * that text, not rows holding SQL NULL. When nothing matches, moveToFirst leaves the cursor on
	 * no row, so callers check getCount() before reading.
	 */
	public Cursor queryByCardId(String cardId){

		Cursor mCursor = database.query(false, "cardData", null, "cardId=?", new String[] { String.valueOf(cardId) },null,null,null,null);
		if(mCursor!=null)
			mCursor.moveToFirst();
		return mCursor;
	}

}
