/*
 * Starts a Wi-Fi scan and reposts the owner's scanTask, this same runnable, 10 seconds later,
 * repeating until WifiScanner removes the callback.
 */
package com.pririria.positioning;

import android.util.Log;

final class ScanRunnable implements Runnable {
	private WifiScanner owner;

	ScanRunnable(WifiScanner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.d("WiFiAction", "mHandler startScan");
		owner.wifiManager.startScan();
		owner.handler.postDelayed(owner.scanTask, 10000);
	}
}
