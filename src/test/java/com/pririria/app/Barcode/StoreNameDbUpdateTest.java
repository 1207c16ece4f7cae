/*
 * Exercises the offer to download a newer store-name database that appears when BarcodeList opens
 * after start-up. Every test starts from the same state, set up before it: phone and location
 * permissions, a fixed device id, a backup date far ahead, and a GPS fix through
 * StartupTestSupport.position. It then opens BarcodeList through offered(), which asserts the
 * offer dialog, and answers it. The checks cover the stored version name, which database files
 * exist, and the message shown.
 */
package com.pririria.app.Barcode;

import static com.pririria.app.Barcode.StartupTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/** The store-name database update offered by the server after the smart load. */
@RunWith(RobolectricTestRunner.class)
public class StoreNameDbUpdateTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void smartLoadWithAPosition() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643810");
		PreferenceStore.saveNextBackupDate(app, "2999/01/01");
		// Given coordinates, so the worker has a fix and the app state is set before the list
		// opens.
		position(app, 22.2800, 114.1588);
	}

	private BarcodeList offered() throws Exception {
		BarcodeList list = Robolectric.buildActivity(BarcodeList.class).setup().get();
		// dialogText waits past any progress dialog, so this fails if the first real dialog is
		// anything but the offer.
		assertEquals(app.getString(R.string.download_storename_choose), dialogText());
		return list;
	}

	@Test
	public void yesDownloadsTheCheckedDatabaseAndDropsTheOldOne() throws Exception {
		// An empty file named for the installed version, with the preference pointing at it, so
		// the test can see the old database deleted once the new one is in place.
		File old = app.getDatabasePath("store_name_1.db");
		new FileOutputStream(old).close();
		app.getSharedPreferences("RequestData", 0).edit().putString("storeNameDbVerson", "store_name_1").commit();
		BarcodeList list = offered();
		click(DialogInterface.BUTTON_POSITIVE);
		// The expected message wraps the server's db_note between the two fixed strings.
		String note = serverSettings().get("db_note");
		assertEquals(app.getString(R.string.download_ok) + app.getString(R.string.download_db_message1) + note
				+ app.getString(R.string.download_db_message2), dialogText());
		assertEquals(serverSettings().get("db_version"), PreferenceStore.getStoreNameDbVersion(app));
		// A non-empty file under the server's db_version name shows the download was written, not
		// just recorded.
		assertTrue(app.getDatabasePath(serverSettings().get("db_version") + ".db").length() > 0);
		assertFalse(old.exists());
	}

	@Test
	public void aWrongDigestFailsAndKeepsTheInstalledDatabase() throws Exception {
		BarcodeList list = offered();
		// With the expected digest replaced by one the downloaded file does not have, the check
		// after the download fails.
		list.expectedDigest = "0000000000000000000000000000000000000000";
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.download_fail), dialogText());
		// store_name, the shipped version, stays recorded when no update is installed.
		assertEquals("store_name", PreferenceStore.getStoreNameDbVersion(app));
	}

	@Test
	public void noLeavesTheInstalledDatabase() throws Exception {
		offered();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("store_name", PreferenceStore.getStoreNameDbVersion(app));
		// The server's newer file was never written.
		assertFalse(app.getDatabasePath(serverSettings().get("db_version") + ".db").exists());
	}
}
