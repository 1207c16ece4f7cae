/*
 * Receives each CellInfo that CellMonitor publishes after a change.
 */
package com.pririria.positioning;

public interface CellInfoListener {
	public void onCellInfo(CellInfo cell);
}
