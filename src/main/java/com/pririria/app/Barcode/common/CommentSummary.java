/*
 * Plain holder for a shop's average score and the user's own score.
 */
package com.pririria.app.Barcode.common;

/**
 * Rating summary of a shop, both on the 0-10 scale of BarcodeUtils.getStarRating.
 */
public final class CommentSummary {
  
  public String averageScore;
  public String myScore;
  
}
