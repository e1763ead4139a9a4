/*
 * Static helpers that estimate bitmap memory from dimensions and pixel config, check whether a
 * decode would fit an existing bitmap, and read a bitmap's allocated size.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class BitmapUtils
{
  /**
   * Divides the source size by inSampleSize and multiplies by the bitmap's own config size:
   * 1000x800 with inSampleSize 2 and ARGB_8888 gives 500x400x4 = 800000 bytes, compared with the
   * bitmap's allocation. An inSampleSize of 0 throws ArithmeticException.
   */
  public static boolean canFitInBitmap(Bitmap b, BitmapFactory.Options options)
  {
    int width = options.outWidth / options.inSampleSize;
    int height = options.outHeight / options.inSampleSize;
    int byteCount = width * height * bytesPerPixel(b.getConfig());
    try {
      return byteCount <= b.getAllocationByteCount();
    }
    catch (NullPointerException e) {
      return byteCount <= b.getHeight() * b.getRowBytes();
    }
  }

  public static Queue createQueue(int size) {
    return new ArrayDeque(size);
  }

  public static int getBitmapBytes(int width, int height, Bitmap.Config config) {
    return width * height * bytesPerPixel(config);
  }

  /**
   * A recycled bitmap throws. If getAllocationByteCount throws NullPointerException, the size
   * falls back to height times row bytes.
   */
  public static int getSize(Bitmap b)
  {
    if (b.isRecycled()) {
      throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + b +
                                      "[" + b.getWidth() + "x" + b.getHeight() + "] " + b.getConfig());
    }
    try { return b.getAllocationByteCount(); }
    catch (NullPointerException e) {
      return b.getHeight() * b.getRowBytes();
    }
  }

  /**
   * A null config counts as ARGB_8888, and any config not listed also takes 4 bytes.
   */
  private static int bytesPerPixel(Bitmap.Config config)
  {
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    int bytesPerPixel;

    switch (config) {
      case ALPHA_8:
        bytesPerPixel = 1;
        break;
      case RGB_565:
      case ARGB_4444:
        bytesPerPixel = 2;
        break;
      case ARGB_8888:
      default:
        bytesPerPixel = 4;
    }
    return bytesPerPixel;
  }

  public static boolean equal(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
