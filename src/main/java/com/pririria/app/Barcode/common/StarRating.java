/*
 * Holds the drawable resource ids for the first to fifth star, filled by
 * BarcodeUtils.getStarRating.
 */
package com.pririria.app.Barcode.common;

public final class StarRating {
  
  public int star1Image;
  public int star2Image;
  public int star3Image;
  public int star4Image;
  public int star5Image;
  
}
