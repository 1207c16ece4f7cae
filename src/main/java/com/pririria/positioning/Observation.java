/*
 * One queued sample: a cell, an optional location and one access point.
 */
package com.pririria.positioning;

import com.pririria.app.map.AppState;

public final class Observation {
	CellInfo cell;
	AppState location;
	WifiAp wifi;
}
