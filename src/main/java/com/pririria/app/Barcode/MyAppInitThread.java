/*
 * Posts ConfirmLoadRunnable to MyApp's handler from a new thread; the super.run call that follows
 * has no target.
 */
package com.pririria.app.Barcode;

final class MyAppInitThread extends Thread {
	final MyApp app;

	MyAppInitThread(MyApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		app.handler.post(new ConfirmLoadRunnable(this));
		super.run();
	}
}
