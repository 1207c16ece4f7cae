// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// only the members the app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map. MapView calls draw on each frame and hands every touch to
 * onTouchEvent; a true result consumes the touch.
 */
public abstract class Overlay {
	public Overlay() {
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
