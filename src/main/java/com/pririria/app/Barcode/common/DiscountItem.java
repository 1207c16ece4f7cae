/*
 * Plain data holder for one shop promotion. refText and title start empty rather than null, and
 * every other field starts null.
 */
package com.pririria.app.Barcode.common;

/**
 * One promotion of a shop, as read by ZeroCardApi.fetchPromoList.
 */
public final class DiscountItem {
  
  public String type;
  public String subject;
  public String url;
  public String content;
  public String refText = "";
  public String refTime;
  public String promoId;
  
  // Read by Discount for an optional line above the subject; the server sends none.
  public String title = "";
}
