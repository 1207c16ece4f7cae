/*
 * Helpers shared by the start-up and list tests. They run Robolectric's paused main looper while
 * polling a condition, read the newest alert dialog and press its buttons, and seed the card
 * database. They also feed a GPS fix to MyApp's position worker and read StubServer's static maps
 * by reflection. waitFor is the core: nextStarted, dialogText and position all block in it, so
 * each returns only once the app has produced what it checks, or throws AssertionError after 20
 * seconds.
 */
package com.pririria.app.Barcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.database.CardStore;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

import stub.server.StubServer;

/** Waiting, dialogs, saved cards and the stand-in server's records for the start-up and list tests. */
final class StartupTestSupport {
	/**
	 * A condition polled by waitFor; any exception it throws is not caught, so it ends the wait
	 * and reaches the test.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Idles the main looper before the first check so already posted work runs, then rechecks
	 * every 20 ms and idles again each time, because background threads may post results to the
	 * main thread between polls; a condition that turns true on the third poll returns after about
	 * 40 ms.
	 */
	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent nextStarted(Activity activity) throws Exception {
		// Peeks first so the wait does not consume the intent; getNextStartedActivity then removes
		// it, so a second call waits for the start after it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		// An implicit intent has no component, so this throws NullPointerException for it.
		return intent.getComponent().getClassName();
	}

	/** The message of the dialog shown last, once it is not the waiting dialog. */
	static String dialogText() throws Exception {
		// ProgressDialog is itself an AlertDialog, so it is skipped here; otherwise a busy dialog
		// shown first would be read as the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void click(int which) {
		// Acts on the newest dialog only; with no dialog shown yet this throws
		// NullPointerException.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Idled so work the click handler posts runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickOk() {
		click(DialogInterface.BUTTON_POSITIVE);
	}

	static void offline(Context context) {
		// Clearing the active network info makes ConnectivityManager report no active network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Saves cards given as id, name, type triples, in that order. */
	static void saveCards(Context context, String... fields) {
		CardStore store = new CardStore(context).open();
		// Reads three fields per card, so ("H01", "Sunny Mart", "Supermarket") saves one card; a
		// length that is not a multiple of three throws ArrayIndexOutOfBoundsException at the last
		// partial triple.
		for (int i = 0; i < fields.length; i += 3) {
			CardRecord card = new CardRecord();
			card.cardId = fields[i];
			card.storeName = fields[i + 1];
			card.storeType = fields[i + 2];
			card.barcodeNumber = "4901234567894";
			card.barcodeFormat = "EAN_13";
			// Ids starting with H get no address or phone; any other id, such as C01, gets both.
			if (!fields[i].startsWith("H")) {
				card.storeAddress = "1 Queen's Road";
				card.storePhone = "2111 2222";
			}
			store.insertCard(card);
		}
		store.close();
	}

	/** Starts the position worker and, given coordinates, delivers one GPS fix. */
	static void position(MyApp app, double... latLon) throws Exception {
		app.startWorker();
		// Waits until the worker has set app.manager before any fix is simulated.
		waitFor(() -> app.manager != null);
		// Only exactly two values deliver a fix; no arguments just start the worker and wait for
		// it.
		if (latLon.length == 2) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latLon[0]);
			fix.setLongitude(latLon[1]);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// Returns only once the app state has been set after the fix.
			waitFor(() -> app.getAppState() != null);
		}
	}

	/** What the stand-in server kept for a pid (survey, submit, custom_shop). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> received(String pid) throws Exception {
		// Returns null for a pid the server has no record of.
		return ((Map<String, Map<String, Object>>) serverField("receivedByPid")).get(pid);
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> serverSettings() throws Exception {
		return (Map<String, String>) serverField("settings");
	}

	/**
	 * The field is static, hence get(null), and setAccessible lets a private one be read; a wrong
	 * name throws NoSuchFieldException. The map returned is the server's own, which is why tests
	 * that put into the settings remove their entries in finally.
	 */
	private static Object serverField(String name) throws Exception {
		Field field = StubServer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
