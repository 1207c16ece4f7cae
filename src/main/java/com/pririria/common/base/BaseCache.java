/*
 * Bounded first-in, first-out store. save appends and trims from the front down to the capacity,
 * and it ignores the call before init or after release.
 */
package com.pririria.common.base;

import java.util.LinkedList;

/**
 * Keeps the most recent saved objects, up to the capacity; saving one more drops the oldest.
 */
public abstract class BaseCache {
	private int capacity = 0;
	private LinkedList entries;

	protected void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	protected void init() {
		entries = new LinkedList();
	}

	public synchronized void save(Object entry) {
		if (entries == null) {
			return;
		}
		entries.addLast(entry);
		// With capacity 0, the default, each saved entry is removed at once.
		while (entries.size() > capacity) {
			entries.removeFirst();
		}
	}

	public synchronized void release() {
		entries = null;
	}
}
