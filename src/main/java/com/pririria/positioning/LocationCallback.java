/*
 * Receives each GPS location from GpsMonitor, which may be null.
 */
package com.pririria.positioning;

import com.pririria.app.map.AppState;

public interface LocationCallback {
	public void onLocation(AppState location);
}
