/*
 * TimerTask adapter: each tick runs the tracker's onUpdate on the Timer's thread. An exception
 * thrown there ends the Timer.
 */
package com.pririria.util.timer;

import java.util.TimerTask;

/**
 * Each timer tick calls the tracker's onUpdate.
 */
final class TrackerTask extends TimerTask {
	private LocationTracker tracker;

	TrackerTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.onUpdate();
	}
}
