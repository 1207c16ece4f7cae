/*
 * Checks that LocationTracker calls onUpdate repeatedly at its interval after startTracking, and
 * never again once stopTracking returns.
 */
package com.pririria.util.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LocationTrackerTest {
	/** The map screens refresh on every tick, more than once, until the tracker is stopped. */
	@Test
	public void firesRepeatedlyUntilStopped() throws Exception {
		final AtomicInteger ticks = new AtomicInteger();
		final CountDownLatch three = new CountDownLatch(3);
		LocationTracker tracker = new LocationTracker() {
			@Override
			public void onUpdate() {
				ticks.incrementAndGet();
				three.countDown();
			}
		};
		tracker.setInterval(20L);
		tracker.startTracking();
		// Waits up to 5 s for three ticks at the 20 ms interval.
		assertTrue(three.await(5, TimeUnit.SECONDS));
		tracker.stopTracking();
		// The 50 ms pause lets a tick already under way finish. The next 150 ms, over seven
		// intervals, must then add none.
		Thread.sleep(50);
		int stopped = ticks.get();
		Thread.sleep(150);
		assertEquals(stopped, ticks.get());
	}
}
