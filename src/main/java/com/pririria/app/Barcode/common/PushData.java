/*
 * Plain holder for one pushed offer: when and where it arrived, the shop's position, its text and
 * validity span, and the shop's details. Most values stay strings as received, and only pushId and
 * distance are numeric.
 */
package com.pririria.app.Barcode.common;

/**
 * One pushed offer, a row of the pushInfo table.
 */
public final class PushData {
  
  public int pushId;
  public String date;
  public String time;
  public String myLat;
  public String myLon;
  public String shopLat;
  public String shopLon;
  public String text;
  public String beginTs;
  public String endTs;
  public String subject;
  public String content;
  public String contentType;
  public String shopId;
  public String branchName;
  public double distance;
  public String shopAddress;
  public String url;
  public String shopName;
  public String cancelId;
  public String shopPicture;
  
  // where the push was received, for PushMap's marker (reverse-geocoded there)
  public String myCity;
  public String myStreet;
  
}
