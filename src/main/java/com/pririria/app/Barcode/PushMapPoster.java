/*
 * On each location update, posts the PushMap's refresh task to that map's handler, which runs it
 * on the handler's thread.
 */
package com.pririria.app.Barcode;

import com.pririria.util.timer.LocationTracker;

final class PushMapPoster extends LocationTracker {
	private PushMap pushMap;

	PushMapPoster(PushMap pushMap) {
		this.pushMap = pushMap;
	}

	@Override
	public final void onUpdate() {
		pushMap.handler.post(pushMap.refreshTask);
	}

}
