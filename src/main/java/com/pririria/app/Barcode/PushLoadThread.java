/*
 * Loads push items on this thread, then posts ListAdapterUpdater to bind them.
 */
package com.pririria.app.Barcode;

final class PushLoadThread extends Thread {

	final Push push;

	PushLoadThread(Push activity) {
		this.push = activity;
	}

	@Override
	public final void run() {
		Push.loadPushItems(this.push);
		this.push.handler.post(new ListAdapterUpdater(this));
	}
}
