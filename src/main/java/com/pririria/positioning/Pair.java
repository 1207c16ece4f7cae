/*
 * Mutable holder for two int values, both starting at zero.
 */
package com.pririria.positioning;

public final class Pair {
	public int first = 0;
	public int second = 0;
}
