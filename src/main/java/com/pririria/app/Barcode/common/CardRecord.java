/*
 * Plain data holder whose public mutable fields are filled and read directly by callers; rowId
 * stays 0 until set.
 */
package com.pririria.app.Barcode.common;

/**
 * One saved card, a row of the cardData table. Strings start empty, never null.
 */
public final class CardRecord {
  
  public int rowId;
  public String cardId = "";
  public String barcodeNumber = "";
  public String barcodeFormat = "";
  public String storeName = "";
  public String storeType = "";
  public String storeAddress = "";
  public String storePhone = "";
  public String storePicture = "";
  
}
