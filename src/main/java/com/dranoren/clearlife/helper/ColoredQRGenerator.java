package com.dranoren.clearlife.helper;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class ColoredQRGenerator {
  private static final String TAG = "ColoredQRGenerator";

  /**
   * Opaque white for unset modules.
   */
  private static final int WHITE = 0xFFFFFFFF;

  /**
   * Enumeration of recognized colors used to render the QR codes.
   */
  public enum Colors {
    /**
     * ARGB values with alpha FF, so every color is fully opaque.
     */
    BLUE(0xFF221466),
    GREEN(0xFF0C4914),
    CLEAR(0xFF5B4361);

    private final int argb;

    Colors(int argb) {
      this.argb = argb;
    }

    public int getArgb() {
      return this.argb;
    }
  }

  /**
   * Produce a QR code represented by an Android {@link Bitmap} with the indicated color.
   *
   * @param matrix Representation of the generated QR code.
   * @param color Indicated QR color.
   *
   * @return Bitmap image of the QR code.
   */
  public static Bitmap createBitmap(BitMatrix matrix, Colors color) {
      int width = matrix.getWidth();
      int height = matrix.getHeight();
      // One int per pixel in row-major order, e.g. 972x972 gives 944,784 entries.
      int[] pixels = new int[width * height];
      for (int y = 0; y < height; y++) {
        int offset = y * width;
        for (int x = 0; x < width; x++) {
          pixels[offset + x] = matrix.get(x, y) ? color.getArgb() : WHITE;
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      // Stride equals width because rows are packed with no padding.
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
    }
}
