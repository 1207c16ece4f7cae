/*
 * On each Wi-Fi scan-results broadcast, reads the results through its WifiScanner, stamps them
 * with the current time and hands the array, possibly null, to every WifiCallback registered with
 * the scanner.
 */
package com.pririria.positioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

final class ScanResultReceiver extends BroadcastReceiver {
	private WifiScanner owner;

	ScanResultReceiver(WifiScanner owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("WiFiAction", intent.getAction());
		if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			owner.results = owner.readResults();
			// The timestamp feeds WifiScanner.getResults, which drops results older than 15
			// seconds.
			owner.resultsTime = System.currentTimeMillis();
			if (owner.results != null)
				Log.d("WiFiAction", "fsaf:" + owner.results.length);
			else
				Log.d("WiFiAction", "fsaf:null");
			// A copy, so a listener may add or remove listeners from its callback.
			Iterator i = new ArrayList(owner.listeners).iterator();
			while (i.hasNext()) {
				((WifiCallback) i.next()).onWifiScan(owner.results);
			}
		}
	}
}
