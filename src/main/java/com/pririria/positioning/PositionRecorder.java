/*
 * Records Wi-Fi samples: whenever a cell change, a GPS location or a Wi-Fi scan arrives, it pairs
 * each current access point with the GSM cell and the current location and queues one Observation
 * per access point. Queued observations are written to CacheManager as one SampleBatch once more
 * than 200 are pending, or when flush is called.
 */
package com.pririria.positioning;

import com.pririria.app.map.AppState;
import com.pririria.app.SampleBatch;
import com.pririria.cache.CacheManager;

import java.util.Vector;

public final class PositionRecorder implements LocationCallback, CellInfoListener, WifiCallback {
	private WifiScanner wifiScanner;
	private GpsMonitor gpsMonitor;
	private CellMonitor cellMonitor;
	private CacheManager store = CacheManager.getInstance();
	private Vector pending = new Vector();
	private String sessionId = "0";
	private volatile boolean busy = false;

	public PositionRecorder(GpsMonitor gpsMonitor, CellMonitor cellMonitor, WifiScanner wifiScanner) {
		this.wifiScanner = wifiScanner;
		this.gpsMonitor = gpsMonitor;
		this.cellMonitor = cellMonitor;
	}

	/**
	 * Synchronized so that adding to the queue and draining it happen as one step.
	 */
	private synchronized void queueSample(AppState location, CellInfo cell,
			WifiAp wifi) {
		Observation sample = new Observation();
		sample.cell = cell;		
		sample.location = location;
		sample.wifi = wifi;
		// a null access point queues nothing and flushes what is pending (see flush)
		if (wifi != null)
			this.pending.addElement(sample);
		// flush queued samples once more than 200 are pending
		if (pending.size() > 200 || wifi == null) {
			int size = this.pending.size();
			if (size > 0) {
				SampleBatch sampleBatch = new SampleBatch();
				sampleBatch.setSessionId(this.sessionId);
				for (int i = 0; i < size; i++) {
					sample = (Observation) this.pending.elementAt(i);
					// Samples without a location are stored without coordinates through the other
					// addSample overload.
					if (sample.location == null) {
						sampleBatch.addSample(sample.cell, sample.wifi);
					} else {
						sampleBatch.addSample(sample.cell,
								sample.location.getLatitude(),
								sample.location.getLongitude(), sample.wifi);
					}
				}
				store.save(sampleBatch);
				// The queue is cleared only after save returns; if save throws, the samples stay
				// pending.
				this.pending.removeAllElements();
			}
		}
	}

	/**
	 * Saves the samples still queued; called when recording stops.
	 */
	public final void flush() {
		queueSample(null, null, null);
	}

	private void recordWifi(WifiAp[] accessPoints) {
		if (this.gpsMonitor != null && this.cellMonitor != null) {
			CellInfo cell = this.cellMonitor.getGsmInfo();
			AppState loc = gpsMonitor.getLocation();
			// A location that reports itself invalid is recorded as no location.
			if (loc != null && loc.isInvalid()) {
				loc = null;
			}
			// Null results, for instance after the 15-second expiry in WifiScanner.getResults,
			// record nothing.
			if (accessPoints != null) {
				for (WifiAp wifi : accessPoints) {
					queueSample(loc, cell, wifi);
				}
			}
		}
	}

	@Override
	public final void onCellInfo(CellInfo cell) {
		// Cell and location callbacks reuse the scanner's last results, so the same access points
		// can be queued again with a newer cell or location.
		recordWifi(this.wifiScanner.getResults());
	}

	@Override
	public final void onLocation(AppState location) {
		recordWifi(this.wifiScanner.getResults());
	}

	@Override
	public final void onWifiScan(WifiAp[] results) {
		recordWifi(results);
	}
}
