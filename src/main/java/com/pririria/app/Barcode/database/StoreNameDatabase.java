/*
 * Gives read access to a store database that ships in the app's assets. createDatabase copies the
 * asset file into the app's database directory once, openDatabase opens it read-only through the
 * helper, and the query methods read its store table. onCreate and onUpgrade are empty, so the
 * schema and rows come only from the copied file.
 */
package com.pririria.app.Barcode.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database shipped in assets. Call createDatabase() before openDatabase(), or the
 * helper creates an empty file and the copy is skipped.
 */
public final class StoreNameDatabase extends SQLiteOpenHelper {
	/**
	 * Names both the file to check and the asset to copy. It is separate from the name given to
	 * the constructor, which is the file the helper opens.
	 */
	private String dbName = "store_name.db";
	private final Context context;
	private SQLiteDatabase database;

	public StoreNameDatabase(Context context,String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	public void createDatabase() throws IOException {
		boolean dbExists = context.getDatabasePath(dbName).exists();
		String DB_NAME = "store_name.db";
		InputStream is = null;
		OutputStream os = null;
		try {
			// An existing file, even an empty one, skips the copy, so the asset is copied only on
			// the first call.
			if(!dbExists && dbName.equals(DB_NAME) ){
				is = context.getAssets().open(DB_NAME);
				File outFile = this.context.getDatabasePath(DB_NAME);
				// Makes the database directory if it is missing, because the copy target cannot be
				// created without it.
				outFile.getParentFile().mkdir();
				outFile.createNewFile();

				os = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int length;
				// Copies 1024 bytes at a time until read returns -1 at the end of the asset.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
			}else{
				return;
			}
		} catch (IOException e) {
			// The IOException is only logged, so the caller continues even if the copy failed part
			// way; the partial file is deleted, so the next call copies again.
			e.printStackTrace();
			context.getDatabasePath(DB_NAME).delete();
		} finally {
			// Closing again after the normal closes in the try has no effect; these closes matter
			// only when an exception interrupted the copy.
			if (os != null) os.close();
			if (is != null) is.close();
		}
	}

	public void onCreate(SQLiteDatabase db) {}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Closes the cached read handle first and then the helper, and clears the field so that a
	 * later openDatabase reopens the file.
	 */
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		super.close();
	}

	/**
	 * Opens the file only once. If the open fails, the error is printed and database stays null.
	 */
	public void openDatabase() {
		if (database == null) {
			try {
				database = getReadableDatabase();
			}catch (SQLiteException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Every column of the store table. If database is null, the query throws, the catch prints the
	 * error, and the method returns null.
	 */
	public Cursor queryStores() {
		Cursor cursor = null;
		try {
			cursor = database.query("store", null,null,null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns the store_picture column of the rows whose store_id matches, positioned on the first
	 * match. It returns null if the query throws.
	 */
	public Cursor queryStorePicture(String storeId){
		Cursor cursor = null;
		try {
			cursor = database.query(false, "store", new String[] { "store_picture" }, "store_id=?", new String[] { String.valueOf(storeId) },null,null,null,null);
			if(cursor!= null)
				cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
