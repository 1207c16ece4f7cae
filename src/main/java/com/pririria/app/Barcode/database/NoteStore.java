/*
 * Stores reminder notes in the noteData table through NoteDatabaseHelper, following the same order
 * as the other stores: open() first, then the data methods, then close(). A row can be found
 * either by its _id or by its pushNoteId, and the two update methods differ in which key they
 * match and whether that key column is rewritten.
 */
package com.pririria.app.Barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.Barcode.common.NoteData;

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

	public void close() {
		database.close();
	}


	/**
	 * Some NoteData fields go to columns with other names: content to noteContent, customLat and
	 * customLon to storeLat and storeLon, and pushId to pushNoteId. Returns the new _id, or -1 if
	 * the insert fails.
	 */
	public long insertNote(NoteData note) {

		ContentValues values = new ContentValues();
		values.put("setPush", note.setPush);
		values.put("noteContent", note.content);
		values.put("startDate", note.startDate);
		values.put("startTime", note.startTime);
		values.put("endDate", note.endDate);
		values.put("endTime", note.endTime);
		values.put("storeId", note.storeId);
		values.put("storeName", note.storeName);
		values.put("storeLat", note.customLat);
		values.put("storeLon", note.customLon);
		values.put("myLat", note.myLat);
		values.put("myLon", note.myLon);
		values.put("radius", note.radius);
		values.put("pushNoteId", note.pushId);
		return database.insert("noteData", null, values);
	}

	public boolean deleteNote(long rowId) {

		return database.delete("noteData", "_id=" + rowId, null) > 0;
	}

	/**
	 * Matches on pushNoteId and leaves that column unchanged, so every row sharing the push id is
	 * rewritten. Returns true if at least one row changed.
	 */
	public boolean updateNoteByPushId(NoteData note) {

		ContentValues values = new ContentValues();
		values.put("setPush", note.setPush);
		values.put("noteContent", note.content);
		values.put("startDate", note.startDate);
		values.put("startTime", note.startTime);
		values.put("endDate", note.endDate);
		values.put("endTime", note.endTime);
		values.put("storeId", note.storeId);
		values.put("storeName", note.storeName);
		values.put("storeLat", note.customLat);
		values.put("storeLon", note.customLon);
		values.put("myLat", note.myLat);
		values.put("myLon", note.myLon);
		values.put("radius", note.radius);

		return database.update("noteData", values, "pushNoteId=?", new String[] { note.pushId }) > 0;
	}

	/**
	 * Matches on _id and also rewrites pushNoteId, which can move a note onto another push id.
	 */
	public boolean updateNote(NoteData note) {

		ContentValues values = new ContentValues();
		values.put("setPush", note.setPush);
		values.put("noteContent", note.content);
		values.put("startDate", note.startDate);
		values.put("startTime", note.startTime);
		values.put("endDate", note.endDate);
		values.put("endTime", note.endTime);
		values.put("storeId", note.storeId);
		values.put("storeName", note.storeName);
		values.put("storeLat", note.customLat);
		values.put("storeLon", note.customLon);
		values.put("myLat", note.myLat);
		values.put("myLon", note.myLon);
		values.put("radius", note.radius);
		values.put("pushNoteId", note.pushId);

		return database.update("noteData", values, "_id=" + note.rowId, null) > 0;
	}

	/**
	 * Sorting by _id DESC lists the newest rows first, because autoincrement ids only grow.
	 */
	public Cursor queryAllNotes() {

		return database.query("noteData", new String[] { "_id", "setPush",
				"noteContent", "startDate", "startTime","endDate","endTime",
				"storeId","storeName", "storeLat", "storeLon", "myLat", "myLon", "radius", "pushNoteId" }, null, null, null, null,"_id DESC");
	}

}
