/*
 * Bridges the background ticker to the service's main thread. onUpdate only posts this Runnable to
 * the service's handler, and run decides there whether to rebuild the client.
 */
package com.pririria.app.Barcode.push;

import com.pririria.app.Barcode.MyApp;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.map.AppState;
import com.pririria.util.timer.LocationTracker;

/**
 * Ticks of the service's ticker: on the service's thread, starts the poll once a position is known,
 * and starts it again when the chosen push stores or the position differ from what it sends.
 */
final class PushServicePoster extends LocationTracker implements Runnable {
	private PushService service;

	PushServicePoster(PushService service) {
		this.service = service;
	}

	@Override
	public final void onUpdate() {
		service.handler.post(this);
	}

	@Override
	public final void run() {
		AppState position = ((MyApp) service.getApplication()).getAppState();
		// && binds tighter than ||. A missing client always triggers startPolling, which still
		// does nothing without a position. An existing client is replaced only when a position
		// exists and differs from what it sends.
		if (service.client == null || position != null && !service.client.sends(PreferenceStore.getPushStoreId(service),
				position.getLatitude(), position.getLongitude())) {
			service.startPolling();
		}
	}
}
