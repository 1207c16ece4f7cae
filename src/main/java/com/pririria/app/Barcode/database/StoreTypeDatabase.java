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
 * Opens a database shipped in assets. Call createDatabase() before openDatabase().
 * Otherwise the helper creates an empty file, and the copy is then skipped because that file
 * exists.
 */
public final class StoreTypeDatabase extends SQLiteOpenHelper {
	private static String DB_NAME = "store_type.db";
	private final Context context;
	private SQLiteDatabase database;

	public StoreTypeDatabase(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Copies only when the file is absent, so an existing copy is never replaced.
	 */
	public void createDatabase() throws IOException {
		boolean dbExists = context.getDatabasePath(DB_NAME).exists();
		InputStream is = null;
		OutputStream os = null;
		try {
			if(!dbExists){
				is = context.getAssets().open(DB_NAME);
				File outFile = this.context.getDatabasePath(DB_NAME);
				// mkdir creates only the last directory level.
				outFile.getParentFile().mkdir();
				outFile.createNewFile();

				os = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int length;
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
			// Any IOException is turned into an Error, which unwinds the caller; the partial file is
			// deleted, so the next call copies again.
			context.getDatabasePath(DB_NAME).delete();
			throw new Error("Error copying database");
		} finally {
			if (os != null) os.close();
			if (is != null) is.close();
		}
	}

	public void onCreate(SQLiteDatabase db) {}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		super.close();
	}

	/**
	 * On SQLiteException database stays null, and queryStores then returns null.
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
	 * Returns null if the query throws, including when openDatabase failed.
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

}
