/*
 * Follows GPS status and location updates from Android's LocationManager, keeping a fixed flag and
 * the latest location converted to an AppState. Each location update replaces the stored AppState,
 * or clears it for a null or zero-coordinate fix, and passes the result to every registered
 * LocationCallback. Status and provider events only change the fixed flag; the satellite-status
 * event also looks at the time of the last location update.
 */
package com.pririria.positioning;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.pririria.app.map.AppState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GpsMonitor implements GpsStatus.Listener, LocationListener {
	/**
	 * Static, so all instances share it and each constructor overwrites it.
	 */
	private static LocationManager locationManager = null;
	private boolean fixed = false;
	/**
	 * Time of the last onLocationChanged call, read by the satellite-status check; 0 until the
	 * first call.
	 */
	private long lastUpdate = 0;
	private Location lastLocation = null;
	private AppState location = null;
	private List listeners = new ArrayList();
	private boolean ready = false;
	private Context context;

	private void notifyListeners(AppState location) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			((LocationCallback) i.next()).onLocation(location);
		}
	}

	public GpsMonitor(Context context){
		this.context=context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public final AppState getLocation() {
		return location;
	}

	public final boolean isFixed() {
		return fixed;
	}

	@Override
	public final void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STOPPED:
			fixed = false;
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			fixed = true;
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if (locationManager != null) {
				GpsStatus status = locationManager.getGpsStatus(null);
				// With two satellites in the fix and the last location 1200 ms ago the flag
				// becomes true; at 4000 ms it becomes false.
				int numInFix = 0;
				Iterator i = status.getSatellites().iterator();
				while (i.hasNext()) {
					GpsSatellite sv = (GpsSatellite) i.next();
					if (sv.usedInFix()) {
						numInFix++;
					}
				}
				// a fix needs three satellites or a location update within the last 3 seconds
				if (numInFix >= 3) {
					fixed = true;
				} else {
					if ((System.currentTimeMillis() - lastUpdate) < 3000) {
						fixed = true;
					} else {
						fixed = false;
					}
				}
			} else {
				fixed = false;
			}
			break;
		}
	}

	@Override
	public final void onLocationChanged(Location loc) {
		this.lastUpdate = System.currentTimeMillis();
		// A coordinate of exactly 0 on either axis counts as no fix; listeners then receive null,
		// so they must accept a null AppState.
		if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
			lastLocation = loc;
			// Accuracy and altitude are truncated to int for the constructor; altitude is set
			// again as a double right after.
			this.location = new AppState(loc.getLatitude(), loc.getLongitude(),
					(int) loc.getAccuracy(), (int) loc.getAltitude(),
					1);
			this.location.setAltitude(loc.getAltitude());			
			this.location.setSpeed(loc.getSpeed());
			this.location.setBearing(loc.getBearing());
			notifyListeners(this.location);
		} else {
			lastLocation = null;
			location = null;
			notifyListeners(location);
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		// Any other status value leaves fixed unchanged.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			fixed = false;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			fixed = false;
			break;
		case LocationProvider.AVAILABLE:
			fixed = true;
			break;
		}
	}

	public final void addListener(LocationCallback listener) {
		listeners.add(listener);
	}

	public final void removeListener(LocationCallback listener) {
		listeners.remove(listener);
	}
}
