/*
 * Pins BarcodeUtils' mapping from scanner format names to ZXing formats, the size of the barcode
 * images it draws, its null result for contents a format rejects, and the round trip of a bitmap
 * through its Base64 string form.
 */
package com.pririria.app.Barcode.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUtilsTest {

  @Test
  public void scannerFormatNamesMapToZxingFormats() {
    assertEquals(BarcodeFormat.EAN_13, BarcodeUtils.parseBarcodeFormat("EAN_13"));
    assertEquals(BarcodeFormat.CODE_128, BarcodeUtils.parseBarcodeFormat("CODE_128"));
    // Scanner names without the underscore, RSS14 and PDF417, still map to ZXing's underscored
    // constants.
    assertEquals(BarcodeFormat.RSS_14, BarcodeUtils.parseBarcodeFormat("RSS14"));
    assertEquals(BarcodeFormat.PDF_417, BarcodeUtils.parseBarcodeFormat("PDF417"));
    assertEquals(BarcodeFormat.RSS_EXPANDED, BarcodeUtils.parseBarcodeFormat("RSS_EXPANDED"));
    // AZTEC maps to QR_CODE, not to an Aztec format.
    assertEquals(BarcodeFormat.QR_CODE, BarcodeUtils.parseBarcodeFormat("AZTEC"));
  }

  @Test
  public void eachWritableFormatIsDrawnAtTheCardSize() {
    // One valid content per format: EAN_13 and EAN_8 get digit strings of their full length, ITF
    // an even count of digits, and the other formats free text.
    String[][] cases = {
        {"CODE_128", "ZC-10001"}, {"EAN_8", "96385074"}, {"EAN_13", "4006381333931"},
        {"QR_CODE", "H01 member 123"}, {"CODE_39", "CARD 42"}, {"ITF", "12345678"}};
    for (String[] c : cases) {
      Bitmap bitmap = BarcodeUtils.encodeBarcodeToFile(c[1], BarcodeUtils.parseBarcodeFormat(c[0]));
      assertNotNull(c[0], bitmap);
      // Every format, the square QR code included, comes back 450 by 100.
      assertEquals(c[0], 450, bitmap.getWidth());
      assertEquals(c[0], 100, bitmap.getHeight());
    }
  }

  @Test
  public void contentsAFormatCannotHoldGiveNoBitmap() throws Exception {
    // EAN_13 accepts digits only, so letters give null rather than an exception.
    assertNull(BarcodeUtils.encodeBarcodeToFile("not digits", BarcodeFormat.EAN_13));
  }

  @Test
  public void storePictureSurvivesItsStringForm() {
    // A blank 12 by 8 bitmap; only its size is compared after the round trip.
    Bitmap picture = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
    String stored = BarcodeUtils.encodeBitmapToBase64(picture);
    Bitmap loaded = BarcodeUtils.loadStorePicture(stored);
    assertEquals(12, loaded.getWidth());
    assertEquals(8, loaded.getHeight());
  }
}
