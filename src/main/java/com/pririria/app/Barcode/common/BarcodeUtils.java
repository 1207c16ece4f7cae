/*
 * Static helpers with no shared state. They encode barcode text into a bitmap and a PNG file
 * through the zxing encoder, and map ratings and store ids to drawable resources. They convert
 * bitmaps to and from Base64 PNG strings: encodeBitmapToBase64 and decodeBase64Bitmap form a round
 * trip, and loadStorePicture reuses the decode step. The rest copy CardRecord and NoteData fields
 * into a Bundle under fixed keys, show a one-button dialog and check connectivity.
 */
package com.pririria.app.Barcode.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.pririria.app.ZeroCardHK.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BarcodeUtils {
  
  // get drawable id of a store picture; other ids use the custom picture
  public static int getDrawableId(Context context, String storeId) {
    // Only ids starting with an upper-case "H" are looked up, as a drawable named by the
    // lower-cased id, so "H12" looks for "h12"; getIdentifier returns 0 when no such drawable
    // exists. A null id or any other id gets R.drawable.custom.
    return (storeId == null || !storeId.startsWith("H")) ? R.drawable.custom
        : context.getResources().getIdentifier(storeId.toLowerCase(), "drawable", context.getPackageName());
  }
  
  // encode barcode bitmap and save it to file
  public static Bitmap encodeBarcodeToFile(String contents, BarcodeFormat format) {
    
    // encode barcode bitmap
    Bitmap bitmap = null;
    try {
      // The bitmap, 450 by 100 pixels, is the return value; writing the PNG file below is a side
      // effect, and its failure never changes what is returned.
      bitmap = com.pririria.app.Barcode.zxing.client.android.encode.BarcodeEncoder.encodeAsBitmap(contents, format, 450, 100);
      
      // save barcode image to file
      File file = new File("/data/data/com.pririria.app.Barcode/files/barcodePicture.png");
      // Removes any earlier image first; the result of delete is ignored, so a missing file is not
      // an error.
      file.delete();
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(file);
        // PNG is lossless, so the quality argument 0 does not change the saved image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
      }
      catch (FileNotFoundException e) {
        // If the file cannot be opened, the bitmap is still returned; the finally block runs
        // first, with fos still null, so nothing is closed.
        return bitmap;
      }
      finally {
        if (fos != null) {
          try {
            fos.close();
          }
          catch (IOException e) {
            // ignored, the bitmap is still returned
          }
        }
      }
    }
    catch (WriterException e) {
      // Reached when encoding fails before any bitmap exists, so the result here is null.
      return bitmap;
    }
    
    return bitmap;
  }
  
  // map a rating (0-10, odd values are half stars) to five star images
  public static StarRating getStarRating(int starRating) {
    
    StarRating rating = new StarRating();
    // Each two points fill one star, and an odd remainder adds a half star (icon_star_2) after the
    // full ones. For example, 7 gives three full stars, a half fourth star and an empty fifth.
    // Values outside 0 to 10, negative ones included, fall to default and show five empty stars,
    // the same as 0.
    switch (starRating) {
      case 0:
        rating.star1Image = R.drawable.icon_star_0;
        rating.star2Image = R.drawable.icon_star_0;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 1:
        rating.star1Image = R.drawable.icon_star_2;
        rating.star2Image = R.drawable.icon_star_0;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 2:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_0;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 3:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_2;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 4:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 5:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_2;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 6:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_full;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 7:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_full;
        rating.star4Image = R.drawable.icon_star_2;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 8:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_full;
        rating.star4Image = R.drawable.icon_star_full;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
        
      case 9:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_full;
        rating.star4Image = R.drawable.icon_star_full;
        rating.star5Image = R.drawable.icon_star_2;
        return rating;
        
      case 10:
        rating.star1Image = R.drawable.icon_star_full;
        rating.star2Image = R.drawable.icon_star_full;
        rating.star3Image = R.drawable.icon_star_full;
        rating.star4Image = R.drawable.icon_star_full;
        rating.star5Image = R.drawable.icon_star_full;
        return rating;
        
      default:
        rating.star1Image = R.drawable.icon_star_0;
        rating.star2Image = R.drawable.icon_star_0;
        rating.star3Image = R.drawable.icon_star_0;
        rating.star4Image = R.drawable.icon_star_0;
        rating.star5Image = R.drawable.icon_star_0;
        return rating;
    }
  }
  
  // parse string to BarcodeFormat 
  public static BarcodeFormat parseBarcodeFormat(String barcodeFormat) {
    
    // Matching is exact and case-sensitive, so "qr_code" is not recognized. A null argument throws
    // NullPointerException at this first equals.
    if (barcodeFormat.equals("QR_CODE")) {
      return BarcodeFormat.QR_CODE;
    }
    else if (barcodeFormat.equals("DATA_MATRIX")) {
      return BarcodeFormat.DATA_MATRIX;
    }
    else if (barcodeFormat.equals("UPC_E")) {
      return BarcodeFormat.UPC_E;
    }
    else if (barcodeFormat.equals("UPC_A")) {
      return BarcodeFormat.UPC_A;
    }
    else if (barcodeFormat.equals("EAN_8")) {
      return BarcodeFormat.EAN_8;
    }
    else if (barcodeFormat.equals("EAN_13")) {
      return BarcodeFormat.EAN_13;
    }
    else if (barcodeFormat.equals("UPC_EAN_EXTENSION")) {
      return BarcodeFormat.UPC_EAN_EXTENSION;
    }
    else if (barcodeFormat.equals("CODE_128")) {
      return BarcodeFormat.CODE_128;
    }
    else if (barcodeFormat.equals("CODE_39")) {
      return BarcodeFormat.CODE_39;
    }
    else if (barcodeFormat.equals("CODABAR")) {
      return BarcodeFormat.CODABAR;
    }
    else if (barcodeFormat.equals("ITF")) {
      return BarcodeFormat.ITF;
    }
    else if (barcodeFormat.equals("RSS14")) {
      // The accepted texts "RSS14" and "PDF417" differ from the enum names RSS_14 and PDF_417, so
      // stored format strings must use these spellings.
      return BarcodeFormat.RSS_14;
    }
    else if (barcodeFormat.equals("PDF417")) {
      return BarcodeFormat.PDF_417;
    }
    else if (barcodeFormat.equals("RSS_EXPANDED")) {
      return BarcodeFormat.RSS_EXPANDED;
    }
    else {
      // Any unrecognized name, including an empty string, falls back to QR_CODE instead of
      // failing.
      return BarcodeFormat.QR_CODE;
    }
  }
  
  // encode picture bitmap as PNG into a string
  public static String encodeBitmapToBase64(Bitmap bitmap) {
    
    String toStoreRemote = null;
    // A null bitmap yields null, not an empty string.
    if(bitmap != null) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// Quality 100 is ignored for PNG; the full PNG byte array is what gets Base64-encoded.
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	byte[] barray = baos.toByteArray();
    	toStoreRemote = Base64Codec.encode(barray);
    }
    return toStoreRemote;
  }
  
  // show alert dialog with confirm button
  public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
    
    // Not cancelable, so the back key and touches outside do not close it. The single "確定" button
    // is the only way out, and listener runs when it is pressed.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title)
           .setMessage(message)
           .setCancelable(false)
           .setPositiveButton("確定", listener);
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  // put card info to bundle 	
  public static void putCardRecord(Bundle bundle, CardRecord card) {
    
    // store id information
    bundle.putInt("rowId", card.rowId);
    // Readers of the Bundle must use these exact key strings. putCardRecordWithAction repeats the
    // same set, so the two must be changed together.
    bundle.putString("cardId", card.cardId);
    bundle.putString("barcodeNumber", card.barcodeNumber);
    bundle.putString("barcodeFormat", card.barcodeFormat);
    bundle.putString("storeName", card.storeName);
    bundle.putString("storeType", card.storeType);
    bundle.putString("storeAddress", card.storeAddress);
    bundle.putString("storePhone", card.storePhone);
    // store picture information
    bundle.putString("storePicture", card.storePicture);
  }
  
  // put card info and the add/edit action to bundle
  public static void putCardRecordWithAction(Bundle bundle, CardRecord card, String addOrEdit) {
    
    // store id information
    bundle.putInt("rowId", card.rowId);
    // Must stay identical to the keys in putCardRecord; only isAddOrEdit is extra.
    bundle.putString("cardId", card.cardId);
    bundle.putString("barcodeNumber", card.barcodeNumber);
    bundle.putString("barcodeFormat", card.barcodeFormat);
    bundle.putString("storeName", card.storeName);
    bundle.putString("storeType", card.storeType);
    bundle.putString("storeAddress", card.storeAddress);
    bundle.putString("storePhone", card.storePhone);
    // store picture information
    bundle.putString("storePicture", card.storePicture);
    // record for action
	bundle.putString("isAddOrEdit", addOrEdit);
  }
  
  // put note info to bundle
  public static void putNoteRecord(Bundle bundle, NoteData note) {
	  // Every note key carries a "note" prefix, so none collides with the card keys above.
	  // Coordinates go in as doubles and radius as an int.
	  bundle.putInt("noteRowId", note.rowId);
	  bundle.putString("noteSetPush", note.setPush);
	  bundle.putString("noteContent", note.content);
	  bundle.putString("noteStartDate", note.startDate);
	  bundle.putString("noteStartTime", note.startTime);
	  bundle.putString("noteEndDate", note.endDate);
	  bundle.putString("noteEndTime", note.endTime);
	  bundle.putString("noteStoreId", note.storeId);
	  bundle.putString("noteStoreName", note.storeName);
	  bundle.putDouble("noteCustomLat",note.customLat);
	  bundle.putDouble("noteCustomLon",note.customLon);
	  bundle.putDouble("noteMyLat",note.myLat);
	  bundle.putDouble("noteMyLon",note.myLon);
	  bundle.putString("notePushId", note.pushId);
	  bundle.putInt("noteRadius",note.radius);
  }
  
  // put note info and the add/edit action to bundle
  public static void putNoteRecordWithAction(Bundle bundle, NoteData note, String addOrEdit) {
	  // Writes the same keys as putNoteRecord in a slightly different order, which makes no
	  // difference in a Bundle.
	  bundle.putInt("noteRowId", note.rowId);
	  bundle.putString("noteSetPush", note.setPush);
	  bundle.putString("noteContent", note.content);
	  bundle.putString("noteStartDate", note.startDate);
	  bundle.putString("noteStartTime", note.startTime);
	  bundle.putString("noteEndDate", note.endDate);
	  bundle.putString("noteEndTime", note.endTime);
	  bundle.putString("noteStoreId", note.storeId);
	  bundle.putString("noteStoreName", note.storeName);
	  bundle.putDouble("noteCustomLat",note.customLat);
	  bundle.putDouble("noteCustomLon",note.customLon);
	  bundle.putDouble("noteMyLat",note.myLat);
	  bundle.putDouble("noteMyLon",note.myLon);
	  bundle.putInt("noteRadius",note.radius);
	  bundle.putString("notePushId",note.pushId);
	  // record for action
	  bundle.putString("isAddOrEdit", addOrEdit);
  }
  
  // check the network status
  public static boolean isNetworkAvailable(Context context) {
    
    // getActiveNetworkInfo returns null when there is no default network, which counts as
    // unavailable.
    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isAvailable());
  }
  
  // decode a bitmap from its string form
  public static Bitmap decodeBase64Bitmap(String rawByteString) {
    
    // A null input, or text that Base64Codec cannot decode, leaves the array null and yields a
    // null bitmap.
    byte[] rawByteArray = null;
    if (rawByteString != null) {
      try {
        rawByteArray = Base64Codec.decode(rawByteString);
      }
      catch (IOException e) {
        rawByteArray = null;
      }
    }
    
    // BitmapFactory also returns null when the bytes are not a decodable image, so callers must
    // handle null either way.
    return (rawByteArray == null) ? null : BitmapFactory.decodeByteArray(rawByteArray, 0, rawByteArray.length);
  }
  
  // decode a stored store picture for a list row
  public static Bitmap loadStorePicture(String storePicture) {
    // Delegates directly, so it returns null for null or undecodable input just as
    // decodeBase64Bitmap does.
    return decodeBase64Bitmap(storePicture);
  }
  
}
