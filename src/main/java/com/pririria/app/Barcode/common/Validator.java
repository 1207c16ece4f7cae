/*
 * Single check that reports whether the implementer is ready.
 */
package com.pririria.app.Barcode.common;

public interface Validator {
  
  boolean isReady();
  
}
