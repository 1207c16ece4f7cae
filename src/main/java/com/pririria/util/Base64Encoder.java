/*
 * Encodes bytes as Base64 with Android's DEFAULT flags, which insert line breaks.
 */
package com.pririria.util;

import android.util.Base64;

public final class Base64Encoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
