/*
 * Centres the map on a stored location and animates the map view to it.
 */
package com.pririria.app.Barcode;

import com.google.android.maps.GeoPoint;
import com.pririria.app.map.AppState;

final class MapAnimateRunnable implements Runnable {

	private final AppState location;

	private NoteSetPushMap map;

	MapAnimateRunnable(NoteSetPushMap map, AppState location) {
		this.map = map;
		this.location = location;
	}

	@Override
	public final void run() {
		// GeoPoint takes microdegrees, so a latitude of 22.5 degrees arrives here as 22500000.
		GeoPoint point = new GeoPoint(location.getLatitudeE6(), location.getLongitudeE6());

		this.map.setCenter(point);
		this.map.mapView.getController().animateTo(point);
	}
}
