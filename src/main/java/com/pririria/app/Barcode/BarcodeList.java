/*
 * Main card-list screen: it builds list rows from the saved cards and from a second card table,
 * and handles the bottom buttons and the back-to-exit prompt. onCreate shows a progress dialog and
 * starts one of three worker threads, chosen by the restartSmart preference and network state. The
 * static helpers take the activity as an argument and fill its shared lists (storeRows, cardRows)
 * and fields (storeIdList, storeIdCount, download info). Both tables are opened and closed around
 * each use, with cardDb as the saved cards and listDb as the card table shown on screen. Download,
 * digest check and preferences share the RequestData preference file.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.StoreInfo;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.SmartCardStore;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.app.map.AppState;
import com.pririria.util.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class BarcodeList extends Activity implements View.OnClickListener {

	private ImageButton addCardButton, settingButton, pushButton, helpButton,noteButton;
	LinearLayout noCardLayout;
	private TextView settingLabel, pushLabel, noteLabel;
	boolean hasStoreData;
	/**
	 * downloadUrl, storeNameDbVersion and expectedDigest are filled by hasNewStoreNameDb and later
	 * read by downloadStoreNameDb and verifyDownloadedDb, so that call must come first.
	 */
	String downloadUrl, storeNameDbVersion, deviceHash, expectedDigest;
	String configValue;
 
 	ListView barcodeListView; 
	int storeIdCount;
	/**
	 * Set by loadNearbyCards; loadStoredCards reads only the first storeIdCount entries, and since
	 * storeIdCount starts at 0 the list is never touched until it is set.
	 */
	List storeIdList;
	 
	/**
	 * Default path used until onCreate replaces it with the real database folder from
	 * getDatabasePath.
	 */
	static String databaseDir = "/data/data/com.pririria.app.ZeroCardHK/databases/";
	 
	CommentAdapter listAdapter; 
	ProgressDialog progressDialog; 
	CardStore cardDb = new CardStore(this);
	SmartCardStore listDb = new SmartCardStore(this);
	Handler uiHandler = new Handler();
	/**
	 * While true, finish asks for a second back press; navigation away clears it so finish closes
	 * at once.
	 */
	boolean exitPending = true;
	/**
	 * Index-aligned with rowViewIds: the row map value under rowKeys[i] is shown in the view
	 * rowViewIds[i], so both arrays must change together.
	 */
	String[] rowKeys = new String[] { "storePicture", "storeName",
			"storeType", "listIconTouch" };
	int[] rowViewIds = new int[] { R.id.ImageView_StorePicture,
			R.id.TextView_StoreName, R.id.TextView_StoreType,
			R.id.ImageButton_BarcodeList };
	List listItems = new ArrayList();
	List storeRows = new ArrayList();
	List cardRows = new ArrayList();
	/**
	 * Time of the last back press that only showed the toast; 0 means none yet.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Lowercase hex of a digest, two characters per byte. For example, byte 0x0A gives "a", padded
	 * to "0a", and byte -1 is masked to 255, giving "ff".
	 */
	private static String bytesToHex(byte[] hash) {
		String result = "";
		for (int i = 0; i < hash.length; i++) {
			String hex = Integer.toHexString(0xFF & hash[i]);
			if (hex.length() == 1) {
				// pad a single nibble with a leading zero
				result += "0" + hex;
			} else {
				result += hex;
			}
		}
		return result;
	}
 
	/**
	 * Both paths are made canonical before comparing, so ".." parts and symlinks are resolved
	 * first. A name such as "../x.db" lands outside baseDir and throws instead of returning a
	 * file.
	 */
	private static File resolveDatabaseFile(String databaseName) throws IOException {
		File baseDir = new File(databaseDir).getCanonicalFile();
		File file = new File(baseDir, databaseName).getCanonicalFile();
		// The trailing separator stops a sibling folder whose name merely begins with the base
		// folder's name from passing the check.
		if (!file.getPath().startsWith(baseDir.getPath() + File.separator)) {
			throw new IOException("Invalid database name: " + databaseName);
		}
		return file;
	}

	/**
	 * Passes the label to the touch listener so a press on the button can act on its text label as
	 * well.
	 */
	private void bindTouchHighlight(ImageButton button, TextView textLabel) {
		button.setOnTouchListener(new BarcodeListTouchListener(this, textLabel));
	} 

	// Builds the rows of the saved cards; with store data, cards already
	// listed by the server are skipped and the rest are copied to listDb.
	static void loadStoredCards(BarcodeList list) {
		// Cards whose id matches a nearby shop were already added to cardRows by loadNearbyCards,
		// so they are left out here to avoid showing them twice.
		list.cardDb.open();
		Cursor cursor = list.cardDb.queryAllCards();
		if (cursor.moveToFirst()) {
			do {
				CardRecord card = new CardRecord();
				card.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
				card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
				card.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
				card.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
				card.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
				card.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
				card.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
				card.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
				card.storePicture = cursor.getString(cursor.getColumnIndex("storePicture"));
				HashMap map = new HashMap();
				// An empty picture string gets the built-in custom drawable; a null one would
				// throw here, unlike loadSmartCards, which checks for null.
				if (!card.storePicture.equals("")) {
					map.put("storePicture", BarcodeUtils.decodeBase64Bitmap(card.storePicture));
				} else {
					map.put("storePicture", R.drawable.custom);
				}
				map.put("storeName", card.storeName);
				map.put("storeType", card.storeType);
				map.put("listIconTouch", new CardDetailOpenListener(list, card));
				if (list.hasStoreData) {
					boolean found = false;
					// Linear search that stops at the first shop with the same id; when
					// storeIdCount is 0 nothing matches and every card is added and copied.
					for (int i = 0; i < list.storeIdCount; i++) {
						if (card.cardId.equals(((StoreInfo) list.storeIdList.get(i)).shopId)) {
							found = true;
						}
						if (found) {
							break;
						}
					}
					if (!found) {
						list.storeRows.add(map);
						list.listDb.open();
						list.listDb.insertCard(card);
						list.listDb.close();
					}
				} else {
					list.storeRows.add(map);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		list.cardDb.close();
	}
	
	/**
	 * Hashes the downloaded file with SHA-1 in 8 KB chunks and compares the hex result with
	 * expectedDigest, ignoring case. Any exception is printed and yields false, and then the
	 * version is not recorded.
	 */
	final boolean verifyDownloadedDb() {
		boolean result = false;
		try {
			String databaseName = storeNameDbVersion.trim() + ".db";
			File downloadedDatabase = resolveDatabaseFile(databaseName);
			MessageDigest complete = MessageDigest.getInstance("SHA-1");
			int numRead;
			byte[] buffer = new byte[8 * 1024];
			try (FileInputStream fis = new FileInputStream(downloadedDatabase)) {
				do {
					numRead = fis.read(buffer);
					if (numRead > 0) {
						complete.update(buffer, 0, numRead);
					}
				} while (numRead > 0);
			}
			String calculatedSHA1 = bytesToHex(complete.digest()).toLowerCase();
			result = calculatedSHA1.equals(expectedDigest.toLowerCase());
			if (result) {
				SharedPreferences shared = getSharedPreferences(
						"RequestData", Context.MODE_PRIVATE);
				String previousDatabase = PreferenceStore
						.getStoreNameDbVersion(this);
				// The previous database file is deleted only after the new one passes the check,
				// and "store_name" is never deleted because onCreate resolves the database folder
				// through it.
				if (!previousDatabase.equals("store_name")) {
					File previousDatabaseFile = getDatabasePath(new StringBuilder(
							String.valueOf(previousDatabase)).append(".db")
							.toString());
					previousDatabaseFile.delete();
				}

				// The version is recorded only on a match, so a failed check leaves the old
				// version installed and hasNewStoreNameDb will offer the download again.
				shared.edit().putString("storeNameDbVerson", storeNameDbVersion).commit();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// When the stored backup date has passed, schedules the next one
	// 30 days from today and reports that a backup is due.
	static boolean isBackupDue(BarcodeList list) {
		// Reads the next backup date as a "yyyy/MM/dd" string, the same format it saves below.
		String nextBackup = list.getSharedPreferences("RequestData", Context.MODE_PRIVATE)
				.getString("nextBackupDate", "2011/04/18");
		Date now = new Date();
		Date nextDate = new Date(nextBackup);
		Calendar nowCalendar = new GregorianCalendar();
		Calendar nextCalendar = new GregorianCalendar();
		nowCalendar.setTime(now);
		nextCalendar.setTime(nextDate);
		boolean due;
		// Integer division truncates toward zero, so the result is negative only once at least a
		// full day has passed. A date 10 hours ago gives -36,000,000 / 86,400,000 = 0, which is
		// not due; 30 hours ago gives -1, which is due.
		if ((nextCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000L < 0L) {
			Calendar calendar = Calendar.getInstance();
			// getInstance keeps the current time of day, but only the date part is kept once
			// formatted below.
			calendar.set(now.getYear() + 1900, now.getMonth(), now.getDate());
			calendar.add(Calendar.DATE, 30);
			Date time = calendar.getTime();
			PreferenceStore.saveNextBackupDate(list,
					new SimpleDateFormat("yyyy/MM/dd").format(time));
			due = true;
		} else {
			due = false;
		}
		return due;
	}

	// The saved pid; without one, the server's pid for this device, saved for later calls.
	static String loadDeviceKey(Context context) {
		// An empty pid means none saved yet.
		String deviceHash = PreferenceStore.getPid(context);
		if (deviceHash.equals("")) {
			deviceHash = ZeroCardApi.subscribe(((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			// An empty answer from the server is not saved, so the next call asks again.
			if (!deviceHash.equals("")) {
				PreferenceStore.savePid(context, deviceHash);
			}
		}
		return deviceHash;
	}

	// Sends the saved cards to the server after they were edited.
	static void backupCards(BarcodeList list) {
		// The edit flag defaults to true, so cards are uploaded on the first run before any flag
		// has been saved.
		if (list.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getBoolean("cardEditOrNot", true)) {
			list.cardDb.open();
			Cursor cursor = list.cardDb.queryAllCards();
			List storeCardIds = new ArrayList();
			List customCards = new ArrayList();
			if (cursor.moveToFirst()) {
				do {
					CardRecord card = new CardRecord();
					card.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
					card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
					card.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
					card.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
					card.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
					card.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
					card.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
					card.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
					card.storePicture = cursor.getString(cursor.getColumnIndex("storePicture"));
					// Ids starting with "H" are sent as bare ids with duplicates removed; every
					// other card is sent as a full record with its store details.
					if (card.cardId.startsWith("H")) {
						if (!storeCardIds.contains(card.cardId)) {
							storeCardIds.add(card.cardId);
						}
					} else {
						customCards.add(card);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			list.cardDb.close();
			boolean idsSent = ZeroCardApi.submitShopIds(list.deviceHash, storeCardIds);
			boolean cardsSent = ZeroCardApi.uploadCustomShops(list.deviceHash, customCards);
			// The flag is cleared only when both uploads succeed, so a partial failure is retried
			// on the next call.
			if (idsSent && cardsSent) {
				PreferenceStore.saveCardEditOrNot(list, false);
			}
		}
	}

	// Asks the server for the cards near the current position and
	// copies the matching saved cards to listDb.
	static boolean loadNearbyCards(BarcodeList list) {
		// Without a known position nothing is fetched, storeIdList and storeIdCount keep their
		// values, and false is returned.
		AppState position = ((MyApp) list.getApplicationContext()).getAppState();
		if (position != null) {
			String latitude = String.valueOf(position.getLatitude());
			String longitude = String.valueOf(position.getLongitude());
			list.storeIdList = ZeroCardApi.fetchNearbyShops(list.deviceHash, latitude, longitude);
			list.storeIdCount = list.storeIdList.size();
			list.cardDb.open();
			list.listDb.open();
			for (int i = 0; i < list.storeIdCount; i++) {
				// One shop id can match several saved cards, and each one becomes its own row.
				Cursor cursor = list.cardDb.queryByCardId(((StoreInfo) list.storeIdList.get(i)).shopId);
				if (cursor.moveToFirst()) {
					do {
						CardRecord card = new CardRecord();
						card.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
						card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
						card.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
						card.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
						card.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
						card.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
						card.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
						card.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
						card.storePicture = cursor.getString(cursor.getColumnIndex("storePicture"));
						HashMap map = new HashMap();
						if (!card.storePicture.equals("")) {
							map.put("storePicture", BarcodeUtils.decodeBase64Bitmap(card.storePicture));
						} else {
							map.put("storePicture", R.drawable.custom);
						}
						map.put("storeName", card.storeName);
						map.put("storeType", card.storeType);
						map.put("listIconTouch", new CardDetailOpenListener(list, card));
						// The row goes to cardRows and the card is copied into listDb with both
						// tables held open for the whole loop.
						list.cardRows.add(map);
						list.listDb.insertCard(card);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			list.cardDb.close();
			list.listDb.close();
			return true;
		}
		return false;
	}

	// Reads the latest store name database info and reports whether it
	// differs from the installed version.
	static boolean hasNewStoreNameDb(BarcodeList list) {
		// The reply is read by position: version, download URL, digest and a config value, so it
		// must hold at least four entries.
		List info = ZeroCardApi.fetchUpgradeInfo();
		list.storeNameDbVersion = (String) info.get(0);
		list.downloadUrl = (String) info.get(1);
		list.expectedDigest = (String) info.get(2);
		list.configValue = (String) info.get(3);
		// A new version is reported only when the version, URL and digest are all non-empty and
		// the version differs from the installed one; configValue is stored but not checked.
		if (!list.storeNameDbVersion.equals("") && !list.downloadUrl.equals("")
				&& !list.expectedDigest.equals("")) {
			String installedVersion = PreferenceStore.getStoreNameDbVersion(list);
			if (!list.storeNameDbVersion.equals(installedVersion)) {
				return true;
			}
		}
		return false;
	}

	static void showDownloadStoreNameDialog(BarcodeList list) {
		BarcodeListDownloadClick yesListener = new BarcodeListDownloadClick(list);
		DownloadStoreNameNoListener noListener = new DownloadStoreNameNoListener(list);
		String message = (String) list.getResources().getText(R.string.download_storename_choose);
		AlertDialog.Builder builder = new AlertDialog.Builder(list);
		builder.setTitle("").setMessage(message).setCancelable(true)
				.setPositiveButton(list.getResources().getText(R.string.yes), yesListener)
				.setNegativeButton(list.getResources().getText(R.string.no), noListener);
		AlertDialog dialog = builder.create();
		// uiHandler was created with the activity, so posting sends the show call to that thread
		// even when this runs on a worker thread.
		list.uiHandler.post(new ShowAlertDialogRunnable(list, dialog));
	}

	/**
	 * Builds rows from listDb, using cardDb only to find each card's own row id; both tables stay
	 * open until the loop ends.
	 */
	static void loadSmartCards(BarcodeList list) {
		list.listDb.open();
		list.cardDb.open();
		Cursor cursor = list.listDb.queryAllCards();
		if (cursor.moveToFirst()) {
			do {
				CardRecord card = new CardRecord();
				card.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
				card.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
				// the cache numbers its rows itself: the card's own row is the saved card with
				// the same id and number
				Cursor saved = list.cardDb.queryByCardId(card.cardId);
				while (!saved.isAfterLast() && !card.barcodeNumber.equals(saved.getString(saved.getColumnIndex("barcodeNumber")))) {
					saved.moveToNext();
				}
				// With no match, rowId keeps the default from the new CardRecord.
				if (!saved.isAfterLast()) {
					card.rowId = saved.getInt(saved.getColumnIndex("_id"));
				}
				saved.close();
				card.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
				card.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
				card.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
				card.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
				card.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
				card.storePicture = cursor.getString(cursor.getColumnIndex("storePicture"));
				HashMap map = new HashMap();
				if (card.storePicture != null) {
					if (!card.storePicture.equals("")) {
						map.put("storePicture", BarcodeUtils.decodeBase64Bitmap(card.storePicture));
					} else {
						map.put("storePicture", R.drawable.custom);
					}
				} else {
					map.put("storePicture", R.drawable.custom);
				}
				map.put("storeName", card.storeName);
				map.put("storeType", card.storeType);
				map.put("listIconTouch", new CardDetailOpenListener(list, card));
				list.cardRows.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		list.cardDb.close();
		list.listDb.close();
	}

	// Downloads the store name database into databaseDir.
	static void downloadStoreNameDb(BarcodeList list) {
		try {
			// The Basic credentials are the encoded string with surrounding whitespace trimmed.
			String credentials = Base64Encoder.encode("API_USER:API_KEY".getBytes()).trim();
			URLConnection connection = new URL(list.downloadUrl).openConnection();
			connection.setRequestProperty("Authorization", "Basic " + credentials);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			if (inputStream == null || inputStream.equals("")) {
				throw new RuntimeException("Inputstream is null");
			}
			// The file name matches the one verifyDownloadedDb hashes, and resolveDatabaseFile
			// rejects a version string that would reach outside databaseDir.
			String databaseName = list.storeNameDbVersion.trim() + ".db";
			File file = resolveDatabaseFile(databaseName);
			// Both streams are closed by try-with-resources even when a read or write throws; a
			// read of 0 or -1 ends the copy.
			try (InputStream input = inputStream; FileOutputStream stream = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				while (true) {
					int read = input.read(buffer);
					if (read <= 0) {
						break;
					}
					stream.write(buffer, 0, read);
				}
				stream.flush();
			}
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the next finish close the screen without the second-press prompt.
	 */
	static void disableExitPrompt(BarcodeList list) {
		list.exitPending = false;
	}

	@Override
	public void finish() {
		// Two presses within 2000 ms close the screen: the first records the time, shows the toast
		// and returns without finishing. Example: presses 1500 ms apart close it, and 2500 ms
		// apart only show the toast again.
		if (exitPending) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime < 2000) {
				((MyApp) getApplicationContext()).stopListening();
			} else {
				lastBackPressTime = currentTime;
				Toast
						.makeText(
								this,
								getResources()
										.getText(R.string.touch_again_to_close),
								Toast.LENGTH_SHORT).show();
				return;
			}
		}
		super.finish();
	}
 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageButton_Help:
			startActivity(new Intent(this, ZeroCardHelp.class));
			return;
		// exitPending is cleared before finish so moving to the next screen does not trigger the
		// exit toast; Setting does the same.
		case R.id.ImageButton_AddCard:
			startActivity(new Intent(this, AddBarcode.class));
			exitPending = false;
			finish();
			return; 
		case R.id.ImageButton_PushMessage:
			startActivity(new Intent(this, Push.class)); 
			return;
		case R.id.ImageButton_Note:
			startActivity(new Intent(this, Note.class)); 
		break;
			
		case R.id.ImageButton_Setting:
			startActivity(new Intent(this, Setting.class));
			exitPending = false;
			finish();
			return;
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.barcode_list);
		// Replaces the default folder with the real database folder before any worker thread
		// resolves database files.
		databaseDir = getDatabasePath("store_name.db").getParent();
		 
		addCardButton = (ImageButton) this.findViewById(R.id.ImageButton_AddCard);
		barcodeListView = (ListView) this.findViewById(R.id.ListView_BarcodeList); 
		settingLabel = (TextView) this.findViewById(R.id.TextView_SettingButton); 
		pushLabel = (TextView) this.findViewById(R.id.TextView_PushButton); 
		settingButton = (ImageButton) this.findViewById(R.id.ImageButton_Setting); 
		pushButton = (ImageButton) this.findViewById(R.id.ImageButton_PushMessage);
		helpButton = (ImageButton) this.findViewById(R.id.ImageButton_Help);
		
		noteButton= (ImageButton) this.findViewById(R.id.ImageButton_Note);
		noteLabel = (TextView) this.findViewById(R.id.TextView_Note);
		noCardLayout = (LinearLayout) this.findViewById(R.id.LinearLayout_NoCard); 
		// The lists are cleared so rows from an earlier creation are not shown twice.
		listItems.clear();
		storeRows.clear();
		cardRows.clear();
		addCardButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		noteButton.setOnClickListener(this); 
		bindTouchHighlight(settingButton, settingLabel);
		bindTouchHighlight(pushButton, pushLabel); 
		bindTouchHighlight(noteButton, noteLabel); 
		
		SharedPreferences shared = getSharedPreferences("RequestData", Context.MODE_PRIVATE);
		// Defaults to true, so the first run takes the slower path that reads fresh data.
		boolean restartSmart = shared.getBoolean("restartSmart", true);
		if (restartSmart) {
			// The dialog can be cancelled, and cancelling goes to BarcodeListCancelListener.
			progressDialog = ProgressDialog.show(this, "", this
					.getResources().getText(R.string.smart_reading), false,
					true, new BarcodeListCancelListener(this));

			// hasStoreData records network availability; loadStoredCards later uses it to decide
			// whether to skip cards already listed by the server.
			hasStoreData = BarcodeUtils.isNetworkAvailable(this);
			if (!hasStoreData)
				new BarcodeListUpdateThread(this).start();
			else
				new BarcodeListRefreshThread(this).start();
		} else {
			progressDialog = ProgressDialog.show(this, "", this
					.getResources().getText(R.string.reading), false, true,
					new BarcodeListCancelListener(this));
			// With restartSmart off, only the load thread runs.
			new BarcodeListLoadThread(this).start();
		}
	}
	 
}
