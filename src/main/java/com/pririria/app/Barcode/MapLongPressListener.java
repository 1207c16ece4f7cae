/*
 * Recentres the map on the spot the user long-presses.
 */
package com.pririria.app.Barcode;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

final class MapLongPressListener extends GestureDetector.SimpleOnGestureListener {

	private NoteSetPushMap map;

	MapLongPressListener(NoteSetPushMap map) {
		this.map = map;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		// The projection maps touch pixels to a GeoPoint, and the float coordinates are truncated,
		// so an x of 120.8 becomes pixel 120.
		final GeoPoint point = this.map.mapView.getProjection()
				.fromPixels((int) event.getX(), (int) event.getY());

		this.map.setCenter(point);
		super.onLongPress(event);
	}
}
