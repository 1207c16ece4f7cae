/*
 * Checks that NumberUtil.format(value, radix, width) writes the value in that radix, left-padded
 * with zeros to the given width.
 */
package com.pririria.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {
	/** Cell keys and subscriber ids rest on zero-padded, fixed-width digits in a radix. */
	@Test
	public void formatPadsToWidthInRadix() {
		assertEquals("000000000000000", NumberUtil.format(0, 10, 15));
		assertEquals("092", NumberUtil.format(92, 10, 3));
		assertEquals("466", NumberUtil.format(466, 10, 3));
		// Letter case is not fixed by format, so hex results are compared in lower case.
		assertEquals("abcd", NumberUtil.format(0xABCD, 16, 4).toLowerCase());
		assertEquals("001f", NumberUtil.format(31, 16, 4).toLowerCase());
	}
}
