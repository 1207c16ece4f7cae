/*
 * Saves and lists received pushes in the pushInfo table through PushDatabaseHelper. Callers call
 * open() before insertPush, deletePush or queryPushes, and call close() after them.
 */
package com.pririria.app.Barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.Barcode.common.PushData;

public final class PushStore {
	private PushDatabaseHelper pushHelper;
	private final Context context;
	private SQLiteDatabase database;

	public PushStore(Context context){
		this.context = context;
		pushHelper = new PushDatabaseHelper(this.context);
	}

	public PushStore open() {
		database = pushHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes through the helper, which closes the database it opened. Unlike the other stores, the
	 * database field is not used here.
	 */
	public void close() {
		pushHelper.close();
	}

	/**
	 * The PushData fields are mapped to columns with different names. date and time go to pushDate
	 * and pushTime, beginTs and endTs go to begin_ts_str and end_ts_str, cancelId goes to
	 * cencel_id, and shopPicture goes to store_picture. Returns the new _id, or -1 on failure.
	 */
	public long insertPush(PushData push) {
		ContentValues values = new ContentValues();
		values.put("pushDate", push.date);
		values.put("pushTime", push.time);
		values.put("myLat", push.myLat);
		values.put("myLon", push.myLon);
		values.put("shopLat", push.shopLat);
		values.put("shopLon", push.shopLon);
		values.put("text", push.text);
		values.put("begin_ts_str", push.beginTs);
		values.put("end_ts_str", push.endTs);
		values.put("subject", push.subject);
		values.put("content", push.content);
		values.put("content_type", push.contentType);
		values.put("shop_id", push.shopId);
		values.put("branch_name", push.branchName);
		values.put("distance", push.distance);
		values.put("shop_address", push.shopAddress);
		values.put("url", push.url);
		values.put("shop_name", push.shopName);
		values.put("cencel_id", push.cancelId);
		values.put("store_picture", push.shopPicture);
		return database.insert("pushInfo", null, values);
	}

	public boolean deletePush(long rowId) {
		return database.delete("pushInfo", "_id=" + rowId, null) > 0;
	}

	/**
	 * _id DESC puts the most recently inserted push first.
	 */
	public Cursor queryPushes() {
		return database.query("pushInfo", new String[] { "_id", "pushDate", "pushTime",
				"myLat", "myLon","shopLat", "shopLon", "text", "begin_ts_str",
				"end_ts_str", "subject", "content","content_type","shop_id",
				"branch_name", "distance", "shop_address", "url",
				"shop_name", "cencel_id", "store_picture" }, null, null, null, null, "_id DESC");
	}

}
