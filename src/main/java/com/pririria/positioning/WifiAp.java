/*
 * Describes one scanned Wi-Fi access point, with JSON export of an array and an ordering that puts
 * the connected one first.
 */
package com.pririria.positioning;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiAp implements Comparable {
	private String ssid;
	private String bssid;
	private int rssi = 0;

	private int connected;

	public final int getConnected() {
		return connected;
	}

	public final void setConnected(int connected) {
		this.connected = connected;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final String getBssid() {
		return bssid;
	}

	public final void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final int getRssi() {
		return rssi;
	}

	/**
	 * A null array gives an empty string, as does a JSONException; each entry keeps only mac and
	 * rssi.
	 */
	public static String toJson(WifiAp[] wifiAp) {
		if (wifiAp == null) {
			return "";
		}
		try {
			JSONArray wifiJsonArray = new JSONArray();
			for (WifiAp wifi : wifiAp) {
				JSONObject wifiJsonItem = new JSONObject();
				wifiJsonItem.putOpt("mac", wifi.bssid);
				wifiJsonItem.putOpt("rssi", wifi.rssi);
				wifiJsonArray.put(wifiJsonItem);
			}
			JSONObject msgJsonObject = new JSONObject();
			msgJsonObject.putOpt("wifi", wifiJsonArray);
			return msgJsonObject.toString();
		} catch (JSONException ex) {
		}
		return "";
	}

	// the connected access point sorts first, the rest by signal strength
	@Override
	public final int compareTo(Object obj) {
		WifiAp wifiAp = (WifiAp) obj;
		if (connected == 1) {
			return -100000;
		}
		if (wifiAp.connected == 1) {
			return 100000;
		}
		// Compares absolute values, so -45 dBm sorts before -80 dBm: 45 - 80 = -35.
		return Math.abs(this.rssi) - Math.abs(wifiAp.rssi);
	}
}
