/*
 * Keeps smart-card rows in the cardData table of its own file through SmartCardDatabaseHelper. Its
 * methods mirror CardStore and add a bulk delete. Callers call open() before any data method,
 * because each one uses the database field that open() sets, and close() after them. Cursors
 * returned by the queries belong to the caller.
 */
package com.pririria.app.Barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.Barcode.common.CardRecord;

public final class SmartCardStore {
	private SmartCardDatabaseHelper cardHelper;
	private final Context context;
	private SQLiteDatabase database;

	public SmartCardStore(Context context){
		this.context = context;
		cardHelper = new SmartCardDatabaseHelper(this.context);
	}

	public SmartCardStore open() {
		database = cardHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		database.close();
	}

	/**
	 * Returns the new _id, or -1 on failure. card.rowId is ignored because _id is assigned by the
	 * table.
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

	/**
	 * A null where clause removes every row. The result is false when the table was already empty.
	 */
	public boolean deleteAllCards() {
		return database.delete("cardData", null, null) > 0;
	}

	public Cursor queryAllCards() {
		return database.query("cardData", new String[] { "_id",
				"cardId", "barcodeNumber", "barcodeFormat","storeName","storeType",
				"storeAddress","storePhone","storePicture" }, null, null, null, null,null);
	}

	/**
	 * A null cardId becomes the text "null" through String.valueOf, so it does not match SQL NULL.
	 * When there is no match, moveToFirst leaves the cursor on no row, and callers check
	 * getCount().
	 */
	public Cursor queryByCardId(String cardId){
		Cursor mCursor = database.query(false, "cardData", null, "cardId=?", new String[] { String.valueOf(cardId) },null,null,null,null);
		if(mCursor!=null)
			mCursor.moveToFirst();
		return mCursor;
	}

}
