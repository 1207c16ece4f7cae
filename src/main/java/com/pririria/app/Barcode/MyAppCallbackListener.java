/*
 * A LocationCallback that holds a MyApp reference; onLocation receives an AppState and does
 * nothing with it.
 */
package com.pririria.app.Barcode;

import com.pririria.app.map.AppState;
import com.pririria.positioning.LocationCallback;

final class MyAppCallbackListener implements LocationCallback {
	private MyApp owner;

	MyAppCallbackListener(MyApp owner) {
		this.owner = owner;
	}

	@Override
	public final void onLocation(AppState state) {
	}
}
