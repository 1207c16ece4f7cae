/*
 * Public-field holder for one store's details; coordinates are kept as strings and distance as a
 * double.
 */
package com.pririria.app.Barcode.common;

import org.json.JSONArray;

public final class StoreInfo {
  
  public String shopId;
  public String branchId;
  public String lat;
  public String lon;
  public String shopName;
  public String storeType;
  public String address;
  public String storePhone;
  public JSONArray phones;
  public String storePictureUrl;
  
  public double distance;
  public JSONArray storePictures;
  
}
