/*
 * Reads and writes app settings, and the card or note being edited, in one private
 * SharedPreferences file named "RequestData". Every save commits at once.
 * saveCardEdit/loadCardEdit and saveNoteEdit/loadNoteEdit are pairs that must use the same keys.
 * The load side fills absent values with defaults, -1 for ids and empty strings for text, so an
 * edit that was never saved comes back as a blank record.
 */
package com.pririria.app.Barcode.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
  
  public static int getCustomCardIdNum(Context context) {
    // Returns 10000 until saveCustomCardIdNum has stored a value.
    return context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getInt("customCardIdNum", 10000);
  }
  
  public static void saveCustomCardIdNum(Context context, int idNum) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putInt("customCardIdNum", idNum).commit();
  }
  
  public static void saveCardEdit(Context context, CardRecord card) {
    SharedPreferences prefs = context.getSharedPreferences("RequestData", Context.MODE_PRIVATE);
    // Each field gets its own editor and commit, so each line is a separate synchronous write; the
    // commit results are not checked.
    prefs.edit().putInt("rowIdEdit", card.rowId).commit();
    prefs.edit().putString("cardIdEdit", card.cardId).commit();
    prefs.edit().putString("barcodeNumberEdit", card.barcodeNumber).commit();
    prefs.edit().putString("barcodeFormatEdit", card.barcodeFormat).commit();
    prefs.edit().putString("storeNameEdit", card.storeName).commit();
    prefs.edit().putString("storeTypeEdit", card.storeType).commit();
    prefs.edit().putString("storeAddressEdit", card.storeAddress).commit();
    prefs.edit().putString("storePhoneEdit", card.storePhone).commit();
    prefs.edit().putString("storePictureEdit", card.storePicture).commit();
  }
  
  public static void saveNoteEdit(Context context, NoteData note) {
    SharedPreferences prefs = context.getSharedPreferences("RequestData", Context.MODE_PRIVATE);
    prefs.edit().putInt("noteRowIdEdit", note.rowId).commit();
    prefs.edit().putString("noteSetPushEdit", note.setPush).commit();
    prefs.edit().putString("noteContentEdit", note.content).commit();
    prefs.edit().putString("noteStartDateEdit", note.startDate).commit();
    prefs.edit().putString("noteStartTimeEdit", note.startTime).commit();
    prefs.edit().putString("noteEndDateEdit", note.endDate).commit();
    prefs.edit().putString("noteEndTimeEdit", note.endTime).commit();
    prefs.edit().putString("noteStoreIdEdit", note.storeId).commit();
    prefs.edit().putString("noteStoreNameEdit", note.storeName).commit();
    // SharedPreferences has no double type, so coordinates are stored as their raw long bits and
    // restored with Double.longBitsToDouble.
    prefs.edit().putLong("noteCustomLatEdit",Double.doubleToLongBits(note.customLat)).commit();
	prefs.edit().putLong("noteCustomLonEdit",Double.doubleToLongBits(note.customLon)).commit();
	// These two keys lack the Edit suffix, but loadNoteEdit reads the same names; myLat and myLon
	// are not stored.
	prefs.edit().putInt("noteRadius",note.radius).commit();
	prefs.edit().putString("notePushNoteId",note.pushId).commit();
  }
  
  public static CardRecord loadCardEdit(Context context) {
    
    CardRecord card = new CardRecord();
    SharedPreferences prefs = context.getSharedPreferences("RequestData", Context.MODE_PRIVATE);
    // -1 marks a record that was never saved; the string fields default to empty, not null.
    card.rowId = prefs.getInt("rowIdEdit", -1);
    card.cardId = prefs.getString("cardIdEdit", "");
    card.barcodeNumber = prefs.getString("barcodeNumberEdit", "");
    card.barcodeFormat = prefs.getString("barcodeFormatEdit", "");
    card.storeName = prefs.getString("storeNameEdit", "");
    card.storeType = prefs.getString("storeTypeEdit", "");
    card.storeAddress = prefs.getString("storeAddressEdit", "");
    card.storePhone = prefs.getString("storePhoneEdit", "");
    card.storePicture = prefs.getString("storePictureEdit", "");
    return card;
  }
  
  
  public static NoteData loadNoteEdit(Context context){
	  NoteData note = new NoteData();
	  SharedPreferences prefs = context.getSharedPreferences("RequestData", Context.MODE_PRIVATE);  
	  note.rowId = prefs.getInt("noteRowIdEdit", -1);
	  note.setPush = prefs.getString("noteSetPushEdit", "");
	  note.content = prefs.getString("noteContentEdit", "");
	  note.startDate = prefs.getString("noteStartDateEdit", "");
	  note.startTime = prefs.getString("noteStartTimeEdit", "");
	  note.endDate = prefs.getString("noteEndDateEdit", "");
	  note.endTime = prefs.getString("noteEndTimeEdit", "");
	  note.storeId = prefs.getString("noteStoreIdEdit", "");
	  note.storeName = prefs.getString("noteStoreNameEdit", "");  
	  // The default is the bit pattern of -1.0, so a missing coordinate reads back as -1.0.
	  note.customLat = Double.longBitsToDouble(prefs.getLong("noteCustomLatEdit",Double.doubleToLongBits(-1)));
	  note.customLon = Double.longBitsToDouble(prefs.getLong("noteCustomLonEdit",Double.doubleToLongBits(-1)));	  
	  // Radius also reads back as -1 when unset.
	  note.radius = prefs.getInt("noteRadius",-1);
	  note.pushId = prefs.getString("notePushNoteId","");
	  return note;
  }
  
  public static void saveQuestionnaireOrNot(Context context, boolean tagAsked) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putBoolean("questionnaireOrNot", tagAsked).commit();
  }
  
  public static void saveFirstUseForCustomId(Context context, boolean firstUse) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putBoolean("firstUseForCustomId", firstUse).commit();
  }
  
  public static void saveCardEditOrNot(Context context, boolean cardEdited) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putBoolean("cardEditOrNot", cardEdited).commit();
  }
  
  public static boolean isFirstUseForCustomId(Context context) {
    // Defaults to true, so it reports first use until saveFirstUseForCustomId(false) is called.
    return context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getBoolean("firstUseForCustomId", true);
  }
  
  public static void savePid(Context context, String pid) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putString("pid", pid).commit();
  }
  
  public static void saveNextBackupDate(Context context, String nextBackupDate) {
    // The date is stored as the caller's string, with no parsing or format check.
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putString("nextBackupDate", nextBackupDate).commit();
  }
  
  public static void saveRestartSmart(Context context, boolean restartSmart) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putBoolean("restartSmart", restartSmart).commit();
  }
  
  public static String getPushStoreId(Context context) {
    // Returns an empty string when unset; no method in this class writes pushStoreId.
    return context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getString("pushStoreId", "");
  }
  
  public static String getPid(Context context) {
    return context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getString("pid", "");
  }
  
  public static String getStoreNameDbVersion(Context context) {
    // The key is spelled "storeNameDbVerson", so any writer must use that exact spelling;
    // "store_name" is returned when it is absent.
    return context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).getString("storeNameDbVerson", "store_name");
  }
  
  public static void setUpdateFlag(Context context, boolean updateFlag) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putBoolean("updateFlag", updateFlag).commit();
  }
  
  public static void setUpdateDate(Context context, String updateDate) {
    context.getSharedPreferences("RequestData", Context.MODE_PRIVATE).edit().putString("updateDate", updateDate).commit();
  }
  
}
