/*
 * Reusable ticker base. startTracking creates a daemon Timer whose first tick comes at once, and
 * stopTracking cancels it. Both are synchronized, so repeated starts still keep one timer.
 */
package com.pririria.util.timer;

import java.util.Timer;

/**
 * Periodic ticker: once started, onUpdate runs on a background timer thread every interval
 * milliseconds until stopped.
 */
public abstract class LocationTracker {
	private long interval = 1000;
	private Timer timer = null;

	public final void setInterval(long interval) {
		// The interval is read only when the timer is created, so a change takes effect at the
		// next start.
		this.interval = interval;
	}

	public final synchronized void startTracking() {
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TrackerTask(this), 0, interval);
		}
	}

	public final synchronized void stopTracking() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public final void start() {
		startTracking();
	}

	public final void stop() {
		stopTracking();
	}

	public abstract void onUpdate();
}
