package com.pririria.app.Barcode.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Barcode encoder called by BarcodeUtils (its name is kept as the code calls it): draws the
 * barcode black on white with ZXing's MultiFormatWriter. Every failure is a WriterException.
 */
public final class d {
  
  public static Bitmap a(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    BitMatrix matrix;
    try {
      matrix = new MultiFormatWriter().encode(contents, format, width, height);
    }
    catch (IllegalArgumentException e) {
      throw new WriterException(e);
    }
    int w = matrix.getWidth();
    int h = matrix.getHeight();
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    return bitmap;
  }
  
}
