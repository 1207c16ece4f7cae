/*
 * Shared setup for the card-screen tests: it builds CardRecord fixtures, wraps them in intents
 * through BarcodeUtils, starts activities with Robolectric, and controls network state, GPS fixes
 * and the Geocoder. Screens post their background results to the main looper, so every wait goes
 * through waitFor, which idles the looper and polls a condition for up to 20 seconds. StubServer
 * is started once per test class before any request. register then gets a pid from it and saves it
 * where the screens read it.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.StubServer;

/** What the card-screen tests share: cards, the stand-in server, GPS fixes, network, waiting. */
abstract class CardScreensTestBase {
	/**
	 * The map and branch assertions are tied to this point: LocationH must receive it as
	 * latestLat, and the branch distances are measured from it.
	 */
	static final double LAT = 22.2800, LON = 114.1588;

	/** The platform's geocoding service, played by the test: it answers with {@link #answer}. */
	@Implements(Geocoder.class)
	public static class PlayedGeocoder {
		/**
		 * Static, so it is shared across tests; tests set it before the lookup runs, and
		 * CardMapsPhonesTest empties it after each test.
		 */
		static List<Address> answer = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// Ignores both the name and maxResults, so every address resolves exactly when answer
			// is non-empty.
			return answer;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static CardRecord card(String cardId, String name, String format, String number) {
		CardRecord card = new CardRecord();
		card.cardId = cardId;
		card.storeName = name;
		card.storeType = "Supermarket";
		card.barcodeFormat = format;
		card.barcodeNumber = number;
		return card;
	}

	static Intent intent(Class<?> screen, CardRecord card) {
		Intent i = new Intent(app(), screen);
		Bundle b = new Bundle();
		BarcodeUtils.putCardRecord(b, card);
		i.putExtras(b);
		return i;
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent i) {
		// setup() drives create, start, resume and visible, so the screen's views are in place
		// when this returns.
		return Robolectric.buildActivity(screen, i).setup();
	}

	static <T extends Activity> T start(Class<T> screen, CardRecord card) {
		return open(screen, intent(screen, card)).get();
	}

	/** The next screen the app started, or null. */
	static Intent next() {
		// Takes from the application's queue of started activities; each call consumes one intent,
		// so a second call sees the next one or null.
		return shadowOf(app()).getNextStartedActivity();
	}

	static void idle() {
		// Runs the tasks that are due on the main looper now; work posted from background threads
		// is picked up only by a later call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	static <T> T waitFor(Callable<T> value) throws Exception {
		// Gives a 20-second deadline, so a condition that never holds fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			T v = value.call();
			// Both null and Boolean.FALSE mean "not yet". This lets the callable return either a
			// value, which is handed back to the caller, or a boolean condition.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) fail("timed out");
			// The sleep gives background threads time to post before the next idle.
			Thread.sleep(20);
		}
	}

	static Intent waitNext() throws Exception {
		return waitFor(() -> next());
	}

	/**
	 * Holds the dialog matched by the last wait, so repeated notices with the same text each need
	 * a newly shown dialog.
	 */
	static AlertDialog lastNotice;

	/** Waits until a new notice (not the one waited for before) shows with this text. */
	static void waitDialog(final int text) throws Exception {
		// Example: two starts that both show no_internet_no_comment are two different dialogs, and
		// the second wait only returns once the second one is showing.
		lastNotice = waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != lastNotice && d.isShowing()
					&& text(text).equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
		});
	}

	static String text(int id) {
		return app().getString(id);
	}

	static boolean shows(ImageView view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing by
		// reference tells which resource the ImageView shows.
		return view.getDrawable().getConstantState() == app().getResources().getDrawable(drawable, null).getConstantState();
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; true installs a connected Wi-Fi NetworkInfo.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts the app's positioning as start-up does; a fix is given when lat is not NaN. */
	static void position(double lat, double lon) {
		((MyApp) app()).getAppState();
		// Without a fix only positioning start-up runs, which lets tests reach the screens'
		// no-location paths.
		if (!Double.isNaN(lat)) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lon);
			// Stamped with the current time so the fix is recent.
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// Idles so the location listeners receive the fix before the caller goes on.
			idle();
		}
	}

	/** Registers this device with the server, as the card list does. */
	static String register() {
		// The nanoTime suffix makes every call a new device string, so each test gets a fresh pid.
		String pid = ZeroCardApi.subscribe("imei-" + System.nanoTime());
		PreferenceStore.savePid(app(), pid);
		return pid;
	}
}
