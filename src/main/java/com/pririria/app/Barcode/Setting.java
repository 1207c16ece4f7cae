/*
 * Settings screen that backs up the saved cards to a JSON file on external storage, restores them
 * from that file, and opens the push-store settings. The backup and restore buttons share one
 * yes/no dialog, and pendingAction records which of them asked. The static backup and
 * restoreBackup methods do the file and database work and leave their outcome in the succeeded
 * flags and message fields instead of throwing. Leaving the screen, by the back button or by
 * finish(), shows a wait dialog and starts SettingToListWorker; finishSetupWork clears confirmExit
 * so the following finish() really closes.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.ZeroCardHK.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private ImageButton backupButton;
	private ImageButton returnBackupButton;
	private ImageButton setPushStoreButton;
	ProgressDialog progressDialog;
	private final String backupFileName = "ZeroCardBackupHK.txt";
	String backupJson;

	/**
	 * Holds backupTag or returnBackupTag. It is set just before the confirm dialog opens, because
	 * the same confirmListener serves both buttons.
	 */
	String pendingAction;
	private final String backupTag = "backup";
	private final String returnBackupTag = "return_backup";
	Handler handler = new Handler();
	boolean confirmExit = true;

	/**
	 * Outcome fields written by backup and restoreBackup. Each message is set only on failure and
	 * keeps its earlier value after a success.
	 */
	boolean backupSucceeded;
	String backupMessage;
	boolean returnSucceeded;
	String returnMessage;

	/**
	 * Finds the picture name stored for a card id in the store-name database, whose file name is
	 * the saved database version plus ".db". Any id starting with "C" is looked up under the
	 * single key "C". If several rows match, the last one wins; if none match, the empty string is
	 * returned. The database is opened and closed on every call, so restoring n cards without
	 * pictures opens it n times.
	 */
	final String queryStoreField(String cardId) {

		String pictureName = "";
		String datbaseVer = PreferenceStore.getStoreNameDbVersion(this);
		String dbFileName = datbaseVer + ".db";
		StoreNameDatabase dbHandler = new StoreNameDatabase(this, dbFileName);

		dbHandler.openDatabase();

		if (cardId.startsWith("C")) {
			cardId = "C";
		}

		Cursor cursor = dbHandler.queryStorePicture(cardId);
		if (cursor.moveToFirst()) {
			do {
				pictureName = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHandler.close();

		return pictureName;
	}

	private DialogInterface.OnClickListener cancelListener = new SettingOkClickListener(
			this);
	private DialogInterface.OnClickListener confirmListener = new ProgressDialogClickListener(this);

	/**
	 * Builds a cancelable yes/no dialog with an empty title; the caller's listeners decide what
	 * each button does.
	 */
	private void showConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener confirmButtonListener,
			DialogInterface.OnClickListener cancelButtonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("").setMessage(message).setCancelable(true)
				.setPositiveButton(
						(String) this.getResources().getText(R.string.yes),
						confirmButtonListener).setNegativeButton(
						(String) this.getResources().getText(R.string.no),
						cancelButtonListener);
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	// Writes all saved cards as JSON to the backup file on the SD card
	static void backup(Setting setting) {
		// The flag starts true and any failure below turns it false. Later steps test it, so a
		// JSON error means the file is never written.
		setting.backupSucceeded = true;
		List<CardRecord> list = new ArrayList<CardRecord>();
		CardStore cardDb = new CardStore(setting);
		cardDb.open();
		Cursor cursor = cardDb.queryAllCards();
		if (cursor.moveToFirst()) {
			do {
				CardRecord card = new CardRecord();
				// rowId is read here but never written to the JSON, so a backup holds no row ids.
				card.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
				card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
				card.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
				card.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
				card.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
				card.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
				card.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
				card.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
				card.storePicture = cursor.getString(cursor.getColumnIndex("storePicture"));
				list.add(card);
			} while (cursor.moveToNext());
		}
		cursor.close();
		cardDb.close();
		JSONArray array = new JSONArray();
		int size = list.size();
		for (int index = 0; index < size; index++) {
			JSONObject object = new JSONObject();
			try {
				object.put("cardId", list.get(index).cardId);
				object.put("barcodeNumber", list.get(index).barcodeNumber);
				object.put("barcodeFormat", list.get(index).barcodeFormat);
				object.put("storeName", list.get(index).storeName);
				object.put("storeType", list.get(index).storeType);
				object.put("storeAddress", list.get(index).storeAddress);
				object.put("storePhone", list.get(index).storePhone);
				object.put("storePicture", list.get(index).storePicture);
				// A failing card sets the flag false but the loop carries on; the write steps
				// below are then skipped because they test the flag.
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
				setting.backupSucceeded = false;
				setting.backupMessage = (String) setting.getResources().getText(R.string.backup_fail);
			}
		}
		JSONObject object = new JSONObject();
		try {
			// The file's top-level shape is {"zerocard_backup": [ card objects ]}, the same key
			// restoreBackup reads back.
			object.put("zerocard_backup", array);
		} catch (JSONException e) {
			e.printStackTrace();
			setting.backupSucceeded = false;
			setting.backupMessage = (String) setting.getResources().getText(R.string.backup_fail);
		}
		setting.backupJson = object.toString();
		File storageDir = null;
		if (setting.backupSucceeded) {
			// Only the state string "removed" is treated as having no card here; every other state
			// goes on to the write.
			if (Environment.getExternalStorageState().equals("removed")) {
				setting.backupSucceeded = false;
				setting.backupMessage = (String) setting.getResources().getText(R.string.no_sd);
				return;
			}
			storageDir = Environment.getExternalStorageDirectory();
			File backupDir = new File(storageDir.getAbsolutePath() + "/zerocard");
			// mkdirs creates the zerocard folder and any missing parents. Its result is not
			// checked, so a failure surfaces only when the file is opened.
			if (!backupDir.exists()) {
				backupDir.mkdirs();
			}
		}
		if (setting.backupSucceeded) {
			try {
				File backupFile = new File(storageDir.getAbsolutePath() + "/zerocard/" + "ZeroCardBackupHK.txt");
				backupFile.delete();
				FileOutputStream stream = new FileOutputStream(backupFile);
				try {
					// getBytes uses the platform default charset while restoreBackup decodes as
					// UTF-8; the two agree on Android, whose default is UTF-8.
					stream.write(setting.backupJson.getBytes());
				} finally {
					// Closed in finally so the stream is released even when the write throws; that
					// IOException still reaches the catch below.
					stream.close();
				}
				// The next backup date is today's year, month and day put into a Calendar, plus 30
				// days, formatted as yyyy/MM/dd. getYear counts from 1900, hence the +1900, and
				// getMonth is already zero-based like Calendar's. add rolls over month and year
				// ends, so day 20 of a 31-day month becomes day 19 of the next.
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				Calendar calendar = Calendar.getInstance();
				calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
				calendar.add(Calendar.DATE, 30);
				// Saved only after the file was written, since any exception above jumps past this
				// line.
				PreferenceStore.saveNextBackupDate(setting, format.format(calendar.getTime()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				setting.backupSucceeded = false;
				setting.backupMessage = (String) setting.getResources().getText(R.string.backup_fail);
			} catch (IOException e) {
				e.printStackTrace();
				setting.backupSucceeded = false;
				setting.backupMessage = (String) setting.getResources().getText(R.string.backup_fail);
			}
		}
	}

	// Replaces all saved cards with the ones read from the backup file on the SD card
	static void restoreBackup(Setting setting) {
		// Every failure path below either returns or sets this flag false, and the database step
		// runs only while it is still true.
		setting.returnSucceeded = true;
		String json = "";
		if (!Environment.getExternalStorageState().equals("removed")) {
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			if (setting.returnSucceeded) {
				try {
					File backupFile = new File(externalStorageDirectory.getAbsolutePath() + "/zerocard/"
							+ "ZeroCardBackupHK.txt");
					// A missing file returns at once with no_backupdata, before any card is
					// touched.
					if (!backupFile.exists()) {
						setting.returnMessage = (String) setting.getResources().getText(R.string.no_backupdata);
						setting.returnSucceeded = false;
						return;
					}
					FileInputStream stream = new FileInputStream(backupFile);
					// The whole file is read into one buffer sized to its length, cast to int, and
					// then decoded as UTF-8 into json.
					int length = (int) backupFile.length();
					byte[] buffer = new byte[length];
					try {
						stream.read(buffer, 0, length);
						json = EncodingUtils.getString(buffer, "UTF-8");
					} finally {
						stream.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					setting.returnSucceeded = false;
					setting.returnMessage = (String) setting.getResources().getText(R.string.return_backup_fail);
				} catch (IOException e) {
					e.printStackTrace();
					setting.returnSucceeded = false;
					setting.returnMessage = (String) setting.getResources().getText(R.string.return_backup_fail);
				}
			}
			if (setting.returnSucceeded) {
				CardStore cardDb = new CardStore(setting);
				cardDb.open();
				Cursor cursor = cardDb.queryAllCards();
				try {
					// the file is parsed before any card is removed, so a broken one keeps them
					JSONArray jsonArray = new JSONObject(json).getJSONArray("zerocard_backup");
					// Every existing row is deleted by its _id, so after a restore only the cards
					// from the file remain. Duplicate entries in the file are all inserted.
					if (cursor.moveToFirst()) {
						do {
							CardRecord card = new CardRecord();
							card.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
							cardDb.deleteCard(card.rowId);
						} while (cursor.moveToNext());
					}
					int length = jsonArray.length();
					for (int index = 0; index < length; index++) {
						JSONObject jsonObject = jsonArray.getJSONObject(index);
						CardRecord card = new CardRecord();
						if (jsonObject.has("cardId")) {
							card.cardId = jsonObject.optString("cardId");
						}
						if (jsonObject.has("barcodeNumber")) {
							card.barcodeNumber = jsonObject.getString("barcodeNumber");
						}
						if (jsonObject.has("barcodeFormat")) {
							card.barcodeFormat = jsonObject.optString("barcodeFormat");
						}
						if (jsonObject.has("storeName")) {
							card.storeName = jsonObject.optString("storeName");
						}
						if (jsonObject.has("storeType")) {
							card.storeType = jsonObject.optString("storeType");
						}
						if (jsonObject.has("storeAddress")) {
							card.storeAddress = jsonObject.optString("storeAddress");
						}
						if (jsonObject.has("storePhone")) {
							card.storePhone = jsonObject.optString("storePhone");
						}
						// A storePicture that is missing or empty is filled from queryStoreField,
						// so the card still gets a picture name when the store database knows its
						// id; otherwise it becomes "".
						if (jsonObject.has("storePicture")) {
							card.storePicture = jsonObject.optString("storePicture");
							if (card.storePicture == null || card.storePicture.equals("")) {
								card.storePicture = setting.queryStoreField(card.cardId);
							}
						} else {
							card.storePicture = setting.queryStoreField(card.cardId);
						}
						cardDb.insertCard(card);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setting.returnSucceeded = false;
					setting.returnMessage = (String) setting.getResources().getText(R.string.return_backup_fail);
				}
				// Reached after success and after a JSON failure alike, because the catch does not
				// return, so the cursor and database are closed in both cases.
				cursor.close();
				cardDb.close();
			}
		} else {
			setting.returnMessage = (String) setting.getResources().getText(R.string.no_sd);
			setting.returnSucceeded = false;
		}
	}

	// the next finish() closes Setting instead of going back to the list again
	static void finishSetupWork(Setting setting) {
		setting.confirmExit = false;
	}

	@Override
	public void finish() {
		// While confirmExit is true, closing shows a cancelable wait dialog and hands the exit to
		// SettingToListWorker instead of closing now.
		if (confirmExit) {
			progressDialog = ProgressDialog.show(this, "", (String) this
					.getResources().getText(R.string.waiting), false, true,
					new SettingDialogCancelListener(this));
			SettingToListWorker worker = new SettingToListWorker(this);
			worker.start();
		} else {
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button takes the same route as finish() with confirmExit true, whatever the
		// flag currently holds.
		case R.id.ImageButton_Back:
			progressDialog = ProgressDialog.show(this, "",
					(String) this.getResources().getText(R.string.waiting),
					false, true, new SettingDialogCancelListener(this));
			SettingToListWorker thread = new SettingToListWorker(this);
			thread.start();
			break;
		case R.id.ImageButton_Backup:
			pendingAction = backupTag;
			showConfirmDialog(this, (String) this.getResources().getText(
					R.string.confirm_backup), confirmListener, cancelListener);
			break;
		case R.id.ImageButton_ReturnBackup:
			pendingAction = returnBackupTag;
			showConfirmDialog(this, (String) this.getResources().getText(
					R.string.confirm_return_backup), confirmListener,
					cancelListener);
			break;
		case R.id.ImageButton_SetPushStore:
			// Opens SettingPushStore on top of this screen, which stays in place underneath.
			Intent i = new Intent(this, SettingPushStore.class);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		backupButton = (ImageButton) findViewById(R.id.ImageButton_Backup);
		returnBackupButton = (ImageButton) findViewById(R.id.ImageButton_ReturnBackup);
		setPushStoreButton = (ImageButton) findViewById(R.id.ImageButton_SetPushStore);
		backButton.setOnClickListener(this);
		backupButton.setOnClickListener(this);
		returnBackupButton.setOnClickListener(this);
		setPushStoreButton.setOnClickListener(this);

	}
}
