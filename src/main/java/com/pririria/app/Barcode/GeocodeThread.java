/*
 * Looks up an address on this thread, then posts the resulting point to the map's handler so that
 * ShowLocationRunnable runs on that handler's thread.
 */
package com.pririria.app.Barcode;

import com.google.android.maps.GeoPoint;

final class GeocodeThread extends Thread {

	final NoteSetPushMap map;

	private final String address;

	GeocodeThread(NoteSetPushMap map, String address) {
		this.map = map;
		this.address = address;
	}

	@Override
	public final void run() {
		final GeoPoint point;

		point = this.map.geocodeAddress(this.address);
		this.map.handler.post(new ShowLocationRunnable(this, point));
		super.run();
	}
}
