package com.pririria.app.Barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.Barcode.common.NoteData;

/**
 * Wraps the noteData table. Call open() before any other method, because database stays null until
 * then.
 */
public final class NoteStore {
	private NoteDatabaseHelper noteHelper;
	private final Context context;
	private SQLiteDatabase database;

	public NoteStore(Context context){
		this.context = context;
		noteHelper = new NoteDatabaseHelper(this.context);
	}

	public NoteStore open() {
		database = noteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Uses database directly, so open() must have been called first.
	 */
	public void close() {
		database.close();
	}


	/**
	 * All fourteen data columns are written. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertNote(NoteData activity) {

		ContentValues values = new ContentValues();
		values.put("setPush", activity.setPush);
		values.put("noteContent", activity.content);
		values.put("startDate", activity.startDate);
		values.put("startTime", activity.startTime);
		values.put("endDate", activity.endDate);
		values.put("endTime", activity.endTime);
		values.put("storeId", activity.storeId);
		values.put("storeName", activity.storeName);
		values.put("storeLat", activity.customLat);
		values.put("storeLon", activity.customLon);
		values.put("myLat", activity.myLat);
		values.put("myLon", activity.myLon);
		values.put("radius", activity.radius);
		values.put("pushNoteId", activity.pushId);
		return database.insert("noteData", null, values);
	}

	public boolean deleteNote(long rowId) {

		return database.delete("noteData", "_id=" + rowId, null) > 0;
	}

	/**
	 * Matches on pushNoteId rather than _id, so every row sharing that value is rewritten.
	 * pushNoteId itself is not in values and stays unchanged. True if at least one row changed.
	 */
	public boolean updateNoteByPushId(NoteData activity) {

		ContentValues values = new ContentValues();
		values.put("setPush", activity.setPush);
		values.put("noteContent", activity.content);
		values.put("startDate", activity.startDate);
		values.put("startTime", activity.startTime);
		values.put("endDate", activity.endDate);
		values.put("endTime", activity.endTime);
		values.put("storeId", activity.storeId);
		values.put("storeName", activity.storeName);
		values.put("storeLat", activity.customLat);
		values.put("storeLon", activity.customLon);
		values.put("myLat", activity.myLat);
		values.put("myLon", activity.myLon);
		values.put("radius", activity.radius);

		return database.update("noteData", values, "pushNoteId=?", new String[] { activity.pushId }) > 0;
	}

	/**
	 * Matches on _id and rewrites all columns, including pushNoteId, unlike updateNoteByPushId.
	 * True only if a row changed.
	 */
	public boolean updateNote(NoteData activity) {

		ContentValues values = new ContentValues();
		values.put("setPush", activity.setPush);
		values.put("noteContent", activity.content);
		values.put("startDate", activity.startDate);
		values.put("startTime", activity.startTime);
		values.put("endDate", activity.endDate);
		values.put("endTime", activity.endTime);
		values.put("storeId", activity.storeId);
		values.put("storeName", activity.storeName);
		values.put("storeLat", activity.customLat);
		values.put("storeLon", activity.customLon);
		values.put("myLat", activity.myLat);
		values.put("myLon", activity.myLon);
		values.put("radius", activity.radius);
		values.put("pushNoteId", activity.pushId);

		return database.update("noteData", values, "_id=" + activity.rowId, null) > 0;
	}

	/**
	 * Sorted by descending autoincrement _id, so the most recently inserted notes come first.
	 */
	public Cursor queryAllNotes() {

		return database.query("noteData", new String[] { "_id", "setPush",
				"noteContent", "startDate", "startTime","endDate","endTime",
				"storeId","storeName", "storeLat", "storeLon", "myLat", "myLon", "radius", "pushNoteId" }, null, null, null, null,"_id DESC");
	}

}
