/*
 * Runs periodic Wi-Fi scans while at least one listener is registered. The first addListener
 * registers ScanResultReceiver, starts a scan and schedules ScanRunnable, which rescans every 10
 * seconds. The receiver stores each result set and its time in the package-visible fields and
 * notifies the listeners. Removing the last listener cancels the repeat and unregisters the
 * receiver.
 */
package com.pririria.positioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class WifiScanner {
	WifiManager wifiManager = null;
	ArrayList listeners = new ArrayList();
	/**
	 * Keeps the receiver from being registered twice; both start and stop check it.
	 */
	private volatile boolean scanning = false;
	/**
	 * Package-visible so ScanResultReceiver can replace it; null before the first scan and after
	 * expiry.
	 */
	WifiAp[] results;
	long resultsTime = 0;
	Handler handler = new Handler();
	Runnable scanTask = new ScanRunnable(this);
	private BroadcastReceiver receiver = new ScanResultReceiver(this);
	private Context context;

	public WifiScanner(Context context) {
		this.context = context;
		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
	}

	private synchronized void startScanning() {
		if (!scanning) {
			scanning = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			context.registerReceiver(this.receiver, filter);
			wifiManager.startScan();
			handler.postDelayed(scanTask, 10000);
		}
	}

	private synchronized void stopScanning() {
		if (scanning) {
			scanning = false;
			handler.removeCallbacks(scanTask);
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Builds one WifiAp per scan result and marks the one whose BSSID equals the connected
	 * network's; returns null when the platform gives no list.
	 */
	WifiAp[] readResults() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		List scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			ListIterator i = scanResults.listIterator();
			int index = 0;
			WifiAp[] ret = new WifiAp[scanResults.size()];
			while (i.hasNext()) {
				ScanResult result = (ScanResult) i.next();
				WifiAp wap = new WifiAp();
				wap.setSsid(result.SSID);
				wap.setBssid(result.BSSID);
				wap.setRssi(result.level);
				if (wap.getBssid().equals(wifiInfo.getBSSID())) {
					wap.setConnected(1);
				} else {
					wap.setConnected(0);
				}
				ret[index++] = wap;
			}
			return ret;
		}
		return null;
	}

	public final synchronized void addListener(WifiCallback listener) {
		listeners.add(listener);
		startScanning();
	}

	// results older than 15 seconds are discarded
	public final WifiAp[] getResults() {
		// With results stamped at 10000 ms, a call at 25001 ms clears them and returns null; later
		// calls stay null until the next broadcast.
		if (this.results != null
				&& (System.currentTimeMillis() - this.resultsTime) > 15000) {
			this.results = null;
			return this.results;
		}
		return this.results;
	}

	public final synchronized void removeListener(WifiCallback listener) {
		listeners.remove(listener);
		if (listeners.size() == 0) {
			stopScanning();
		}
	}
}
