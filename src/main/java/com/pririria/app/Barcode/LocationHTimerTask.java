/*
 * On each LocationTracker update, posts LocationH's shared refreshTask to its handler, so the map
 * redraw runs on that thread.
 */
package com.pririria.app.Barcode;

import com.pririria.util.timer.LocationTracker;

final class LocationHTimerTask extends LocationTracker {
	private LocationH owner;

	LocationHTimerTask(LocationH owner) {
		this.owner = owner;
	}

	@Override
	public final void onUpdate() {
		owner.handler.post(owner.refreshTask);
	}
}
