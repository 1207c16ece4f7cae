/*
 * Plain holder for one note row: its text, start and end date and time, the linked store, two
 * positions, a radius and the id it is pushed under.
 */
package com.pririria.app.Barcode.common;

/**
 * One note, a row of the noteData table. setPush is "false", "true", "reminded" or "read".
 */
public final class NoteData {
  
  public int rowId;
  public String setPush;
  public String content;
  public String startDate;
  public String startTime;
  public String endDate;
  public String endTime;
  public String storeId;
  public String storeName;
  public double customLat;
  public double customLon;
  public double myLat;
  public double myLon;
  public int radius;
  public String pushId;
  
}
