/*
 * Wires the positioning parts together once. The recorder listens to the GPS and cell monitors
 * from construction on, but to Wi-Fi only between setListener and removeListener. GPS updates
 * start in the constructor, start again in setListener, and stop in removeListener, which also
 * flushes the recorder.
 */
package com.pririria.app.map;

import android.content.Context;
import android.location.LocationManager;

import com.pririria.positioning.CellMonitor;
import com.pririria.positioning.GpsMonitor;
import com.pririria.positioning.LocationCallback;
import com.pririria.positioning.PositionRecorder;
import com.pririria.positioning.WifiScanner;

/**
 * Owns the positioning monitors: GPS fixes become the AppState, and the recorder samples cells
 * and access points. Must be created on a thread with a Looper.
 */
public final class ManagerCore {
	private LocationManager locationManager;
	private GpsMonitor gpsMonitor;
	private CellMonitor cellMonitor;
	private WifiScanner wifiScanner;
	private PositionRecorder recorder;

	public ManagerCore(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsMonitor = new GpsMonitor(context);
		cellMonitor = new CellMonitor(context);
		wifiScanner = new WifiScanner(context);
		recorder = new PositionRecorder(gpsMonitor, cellMonitor, wifiScanner);
		cellMonitor.addListener(recorder);
		gpsMonitor.addListener(recorder);
		startGps();
	}

	// Only location updates: the platform refuses GpsStatus listeners at this target SDK, and
	// nothing reads GpsMonitor.isFixed.
	private void startGps() {
		// A minimum time and distance of zero ask for every fix the provider produces. The monitor
		// is the LocationListener, and its updates arrive on this thread's Looper.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsMonitor);
	}

	/**
	 * The latest GPS fix, or null before the first one.
	 */
	public final AppState getAppState() {
		return gpsMonitor.getLocation();
	}

	/**
	 * Starts GPS updates and Wi-Fi scans; the listener receives each fix.
	 */
	public final void setListener(LocationCallback listener) {
		gpsMonitor.addListener(listener);
		// Requesting again with the same listener replaces the constructor's request for that
		// listener rather than adding a second one.
		startGps();
		wifiScanner.addListener(recorder);
	}

	/**
	 * Stops GPS updates and Wi-Fi scans, and saves the samples recorded since the last save.
	 */
	public final void removeListener(LocationCallback listener) {
		gpsMonitor.removeListener(listener);
		locationManager.removeUpdates(gpsMonitor);
		wifiScanner.removeListener(recorder);
		recorder.flush();
	}
}
