// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// only the members the app calls.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and screen pixels of a MapView.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	float metersToEquatorPixels(float meters);

	GeoPoint fromPixels(int x, int y);
}
