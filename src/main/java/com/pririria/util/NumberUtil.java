/*
 * Fixed-width number text: format(255, 16, 4) gives "00ff", with lower-case digits. A result that
 * is already width long or longer is kept as it is.
 */
package com.pririria.util;

public final class NumberUtil {
	/**
	 * Writes value in the given radix, left-padded with '0' to width characters.
	 */
	public static String format(int value, int radix, int width) {
		StringBuffer buffer = new StringBuffer(Integer.toString(value, radix));
		while (buffer.length() < width) {
			buffer.insert(0, '0');
		}
		return buffer.toString();
	}
}
