/*
 * Calls initManager on the holder's app, then hands the app's listener to the app's manager.
 */
package com.pririria.app.Barcode;

final class ConfirmLoadRunnable implements Runnable {
	private MyAppInitThread holder;
	
	ConfirmLoadRunnable(MyAppInitThread holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		holder.app.initManager();
	    //--assign listener
	    holder.app.manager.setListener(holder.app.listener);
	}
}
