// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// only the members the app calls.
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Sets the zoom level (1 to 21) and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	/** Centres the map on the point. */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
