/*
 * Receives each Wi-Fi scan result array, which may be null.
 */
package com.pririria.positioning;

public interface WifiCallback {
	public void onWifiScan(WifiAp[] results);
}
