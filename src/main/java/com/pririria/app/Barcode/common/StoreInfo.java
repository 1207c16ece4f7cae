package com.pririria.app.Barcode.common;

import org.json.JSONArray;

/**
 * Public field holder for one store; this class does no validation.
 */
public final class StoreInfo {
  
  public String storeId;
  public String storeName;
  public String storeType;
  public String storeAddress;
  public String storePhone;
  public String storePictureUrl;
  
  public double distance;
  public JSONArray storePictures;
  
}
