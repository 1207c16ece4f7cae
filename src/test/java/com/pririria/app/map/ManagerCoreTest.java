/*
 * Covers ManagerCore's GPS-backed position and listeners, the Wi-Fi samples it caches while a
 * listener is set, listener removal inside a WifiScanner callback, and CellMonitor's handling of
 * an unknown GSM strength. Fixes, scan broadcasts and telephony callbacks are driven through
 * Robolectric shadows. The main looper is idled after each one so the receivers' main-thread work
 * finishes before the asserts.
 */
package com.pririria.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.pririria.cache.CacheManager;
import com.pririria.common.base.BaseCache;
import com.pririria.positioning.CellInfo;
import com.pririria.positioning.CellMonitor;
import com.pririria.positioning.LocationCallback;
import com.pririria.positioning.WifiAp;
import com.pririria.positioning.WifiCallback;
import com.pririria.positioning.WifiScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerCoreTest {

	private static Location fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	/**
	 * Location updates are delivered through the main looper, so idling it makes the fix visible
	 * before simulate returns.
	 */
	private static void simulate(LocationManager lm, Location loc) {
		shadowOf(lm).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The current position is null before a GPS fix, the fix afterwards, and a zero fix clears it. */
	@Test
	public void appStateFollowsGpsFixes() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// No listener is set in this test, yet getAppState follows the fixes.
		ManagerCore manager = new ManagerCore(app);
		assertNull(manager.getAppState());

		simulate(lm, fix(22.28, 114.1588));
		AppState state = manager.getAppState();
		assertEquals(22.28, state.getLatitude(), 1e-9);
		assertEquals(114.1588, state.getLongitude(), 1e-9);
		// E6 values are degrees × 10^6: 22.28 gives 22280000.
		assertEquals(22280000, state.getLatitudeE6());
		assertEquals(114158800, state.getLongitudeE6());

		// A latitude of exactly 0 counts as no fix, so the state goes back to null.
		simulate(lm, fix(0, 114.1588));
		assertNull(manager.getAppState());
	}

	/** setListener hands each fix to the listener; removeListener stops GPS updates. */
	@Test
	public void listenerReceivesFixesUntilRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ManagerCore manager = new ManagerCore(app);
		final List<AppState> received = new ArrayList<AppState>();
		LocationCallback listener = new LocationCallback() {
			@Override
			public void onLocation(AppState location) {
				received.add(location);
			}
		};
		manager.setListener(listener);
		simulate(lm, fix(22.28, 114.1588));
		assertEquals(1, received.size());
		// The listener receives the very AppState instance that getAppState returns, not a copy.
		assertSame(manager.getAppState(), received.get(0));

		manager.removeListener(listener);
		// After removal this fix changes neither the list nor the state, so GPS updates themselves
		// have stopped, not only the callback.
		simulate(lm, fix(22.30, 114.17));
		assertEquals(1, received.size());
		assertEquals(22.28, manager.getAppState().getLatitude(), 1e-9);
	}

	private static void scan(Application app) {
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The access points seen while recording are saved when recording stops. */
	@Test
	public void recordedSamplesAreSavedWhenRecordingStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the shared cache first keeps entries from earlier tests out of the count.
		CacheManager.getInstance().release();
		ManagerCore manager = new ManagerCore(app);
		// A do-nothing listener is enough to start recording samples.
		LocationCallback listener = location -> { };
		manager.setListener(listener);
		ScanResult ap = new ScanResult();
		ap.SSID = "Cafe";
		ap.BSSID = "00:11:22:33:44:55";
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(ap));
		scan(app);
		// Removing the last listener is what saves the recorded samples.
		manager.removeListener(listener);

		// The cache's private "entries" list is read by reflection, which ties this test to that
		// field name.
		Field entries = BaseCache.class.getDeclaredField("entries");
		entries.setAccessible(true);
		assertEquals(1, ((List) entries.get(CacheManager.getInstance())).size());
	}

	/** A listener may leave the scanner from its own scan callback, to take a single scan. */
	@Test
	public void listenerLeavesInItsScanCallback() {
		Application app = RuntimeEnvironment.getApplication();
		WifiScanner scanner = new WifiScanner(app);
		List<WifiAp[]> scans = new ArrayList<WifiAp[]>();
		scanner.addListener(new WifiCallback() {
			@Override
			public void onWifiScan(WifiAp[] results) {
				scans.add(results);
				// The listener leaves while the scanner is dispatching to it, so the scanner must
				// tolerate removal during its own loop.
				scanner.removeListener(this);
			}
		});
		scan(app);
		// The second scan reaches no one, so only one result set is collected.
		scan(app);
		assertEquals(1, scans.size());
	}

	/** An unknown GSM strength (asu 99) keeps the last signal and notifies no one. */
	@Test
	public void unknownGsmSignalIsNotStored() {
		Application app = RuntimeEnvironment.getApplication();
		CellMonitor cells = new CellMonitor(app);
		List<CellInfo> seen = new ArrayList<CellInfo>();
		cells.addListener(seen::add);
		PhoneStateListener platform = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
		// In GSM, asu 99 means the strength is unknown.
		platform.onSignalStrengthChanged(99);
		platform.onSignalStrengthsChanged(new SignalStrength());
		assertEquals(0, seen.size());
		// -70 is what getGsmInfo reports while no usable reading has been stored.
		assertEquals(-70, cells.getGsmInfo().getSignal());
	}
}
