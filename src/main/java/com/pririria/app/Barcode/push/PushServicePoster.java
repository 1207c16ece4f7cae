package com.pririria.app.Barcode.push;

import com.pririria.util.timer.LocationTracker;

/**
 * Ticks of the service's ticker: on the service's thread, starts the poll once a position is known.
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
		if (service.client == null) {
			service.startPolling();
		}
	}
}
