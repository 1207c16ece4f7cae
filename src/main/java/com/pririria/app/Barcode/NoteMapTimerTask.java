/*
 * Bridges the tracker callback to the map's handler, so the refresh runs on that handler's thread
 * rather than the tracker's.
 */
package com.pririria.app.Barcode;

import com.pririria.util.timer.LocationTracker;

/**
 * Each tracker update posts the note map's refresh task to its handler.
 */
final class NoteMapTimerTask extends LocationTracker {
	private NoteMap noteMap;

	NoteMapTimerTask(NoteMap noteMap) {
		this.noteMap = noteMap;
	}

	@Override
	public final void onUpdate() {
		noteMap.handler.post(noteMap.refreshTask);
	}
}
