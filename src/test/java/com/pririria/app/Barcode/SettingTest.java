/*
 * Tests backup to and restore from the SD card, and the Back button, on the Setting screen.
 * Helpers insert cards through CardStore and read them back as "id number picture" strings. open()
 * mounts external storage, prepares the store-name database and gives its custom-card row a
 * picture before launching the screen. run() clicks a button, confirms, and polls until the result
 * dialog replaces the confirm and progress dialogs. Backup writes a JSON file under external
 * storage, and restore replaces the cards from that file.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.ZeroCardHK.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Backup to and restore from the SD card, and leaving Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Ids starting with "H" get one store name and all others get a second, so the backup JSON can
	 * be checked by name.
	 */
	static void addCard(String cardId, String number, String picture) {
		CardRecord card = new CardRecord();
		card.cardId = cardId;
		card.barcodeNumber = number;
		card.barcodeFormat = "EAN_13";
		card.storeName = cardId.startsWith("H") ? "Sunny Mart" : "Corner Shop";
		card.storeType = "Supermarket";
		card.storeAddress = "58 Queen's Road Central";
		card.storePhone = "2521 0101";
		card.storePicture = picture;
		CardStore store = new CardStore(RuntimeEnvironment.getApplication()).open();
		store.insertCard(card);
		store.close();
	}

	/**
	 * Each card is flattened to "cardId barcodeNumber storePicture", so whole card lists can be
	 * compared with one equals.
	 */
	static List<String> cards() {
		CardStore store = new CardStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryAllCards();
		List<String> cards = new ArrayList<String>();
		while (c.moveToNext())
			cards.add(c.getString(c.getColumnIndex("cardId")) + " " + c.getString(c.getColumnIndex("barcodeNumber"))
					+ " " + c.getString(c.getColumnIndex("storePicture")));
		c.close();
		store.close();
		return cards;
	}

	static File backupFile() {
		return new File(Environment.getExternalStorageDirectory(), "zerocard/ZeroCardBackupHK.txt");
	}

	/** Clicks the button, confirms with Yes and returns the message of the result dialog. */
	static String run(Setting setting, int button) throws InterruptedException {
		setting.findViewById(button).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dialog latest = confirm;
		for (int i = 0; i < 300 && (latest == confirm || latest instanceof ProgressDialog); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			latest = ShadowDialog.getLatestDialog();
		}
		// The progress dialog must already be closed once the result dialog appears.
		assertFalse(setting.progressDialog.isShowing());
		return shadowOf((AlertDialog) latest).getMessage().toString();
	}

	static Setting open() {
		Application app = RuntimeEnvironment.getApplication();
		// Marking the storage as mounted makes the screen treat the SD card as present; a test can
		// remove it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// as start-up does; the custom-card row gets a picture to fill restored cards from
			new StoreNameDatabase(app, "store_name.db").createDatabase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("store_name.db").getPath(), null, 0);
		// The row with store_id "C" gets a picture value. Restored cards with an empty picture are
		// filled from it.
		db.execSQL("update store set store_picture = ? where store_id = ?", new Object[] { "Q1VTVE9N", "C" });
		db.close();
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/** Backup writes every card as JSON and sets the next backup date; restore brings back exactly those cards. */
	@Test
	public void backupThenRestoreRoundTrip() throws Exception {
		// One H card with a picture and one custom card with an empty picture, so restore's
		// picture fill can be seen.
		addCard("H01", "4901234567894", "SDAx");
		addCard("C10001", "123456", "");
		Setting setting = open();

		assertEquals(setting.getString(R.string.backup_ok), run(setting, R.id.ImageButton_Backup));
		JSONArray saved = new JSONObject(new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8))
				.getJSONArray("zerocard_backup");
		// Both cards are saved in insertion order: H01 first, then the custom card.
		assertEquals(2, saved.length());
		assertEquals("4901234567894", saved.getJSONObject(0).getString("barcodeNumber"));
		assertEquals("Corner Shop", saved.getJSONObject(1).getString("storeName"));
		// The next backup date is today plus 30 days, formatted yyyy/MM/dd.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 30);
		SharedPreferences prefs = setting.getSharedPreferences("RequestData", 0);
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(due.getTime()), prefs.getString("nextBackupDate", ""));

		// This card is added after the backup, so a restore that replaces the cards must drop it.
		addCard("H07", "777", "SDA3");
		assertEquals(setting.getString(R.string.return_backup_ok), run(setting, R.id.ImageButton_ReturnBackup));
		// H07 is gone, H01 keeps its picture, and C10001's empty picture is filled from the custom
		// row set in open().
		assertEquals(List.of("H01 4901234567894 SDAx", "C10001 123456 Q1VTVE9N"), cards());
		assertTrue(prefs.getBoolean("cardEditOrNot", false));
		assertTrue(prefs.getBoolean("restartSmart", false));
	}

	/** Without an SD card neither runs; without a backup file, or with one cut short, restore says so and keeps the cards. */
	@Test
	public void failuresShowTheirReason() throws Exception {
		addCard("H01", "4901234567894", "SDAx");
		Setting setting = open();
		// With no file present, restore reports no_backupdata, keeps the one card and does not set
		// restartSmart.
		backupFile().delete();
		assertEquals(setting.getString(R.string.no_backupdata), run(setting, R.id.ImageButton_ReturnBackup));
		assertEquals(1, cards().size());
		assertFalse(setting.getSharedPreferences("RequestData", 0).getBoolean("restartSmart", false));

		// a backup file cut short is refused before any card is removed
		backupFile().getParentFile().mkdirs();
		// The JSON is cut off mid-object, so it cannot be parsed. Restore reports
		// return_backup_fail and the card count stays at 1.
		Files.write(backupFile().toPath(), "{\"zerocard_backup\":[{\"cardId\":\"H07\",".getBytes(StandardCharsets.UTF_8));
		assertEquals(setting.getString(R.string.return_backup_fail), run(setting, R.id.ImageButton_ReturnBackup));
		assertEquals(1, cards().size());
		backupFile().delete();

		// With the storage removed, both actions report no_sd and backup writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(setting.getString(R.string.no_sd), run(setting, R.id.ImageButton_Backup));
		assertFalse(backupFile().exists());
		assertEquals(setting.getString(R.string.no_sd), run(setting, R.id.ImageButton_ReturnBackup));
	}

	/** Back opens the card list once and closes Settings. */
	@Test
	public void backReturnsToTheListOnce() throws Exception {
		Setting setting = open();
		setting.findViewById(R.id.ImageButton_Back).performClick();
		// Back finishes the screen asynchronously; the loop waits up to about 6 s, then one more
		// idle runs anything queued.
		for (int i = 0; i < 300 && !setting.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());
		assertEquals(BarcodeList.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null shows the card list was started only once.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
