/*
 * Wraps android.util.Base64 so that decoding failures surface as a checked exception.
 */
package com.pririria.app.Barcode.common;

import android.util.Base64;

import java.io.IOException;

/**
 * Standard Base64, one line with no breaks, for the pictures kept as strings.
 */
final class Base64Codec {
  
  static String encode(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
  
  static byte[] decode(String s) throws IOException {
    try {
      return Base64.decode(s, Base64.DEFAULT);
    }
    catch (IllegalArgumentException e) {
      // Malformed input's IllegalArgumentException becomes an IOException carrying only its
      // message, not the cause.
      throw new IOException(e.getMessage());
    }
  }
  
}
