/*
 * Collects radio samples in memory under a session id. Each sample is a four-slot array of cell,
 * latitude, longitude and access point, and both coordinates are null when no GPS position was
 * given.
 */
package com.pririria.app;

import com.pririria.positioning.CellInfo;
import com.pririria.positioning.WifiAp;

import java.util.ArrayList;
import java.util.List;

/**
 * One flush of radio samples: each pairs a cell and an access point, with the GPS position when
 * there was one.
 */
public final class SampleBatch {
	private String sessionId;
	private List samples = new ArrayList();

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final void addSample(CellInfo cell, WifiAp wifi) {
		samples.add(new Object[] { cell, null, null, wifi });
	}

	public final void addSample(CellInfo cell, double lat, double lon, WifiAp wifi) {
		samples.add(new Object[] { cell, Double.valueOf(lat), Double.valueOf(lon), wifi });
	}
}
