/*
 * Declares a bitmap pool: keys from a bitmap or from width, height and config, plus fetch, put,
 * size and remove-last operations.
 */
package app.bitmap;

import android.graphics.Bitmap;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
interface BitmapPool
{
  String keyOf(Bitmap b);
  String getKey(int width, int height, Bitmap.Config config);

  Bitmap get(int width, int height, Bitmap.Config config);

  Bitmap removeLast();

  int getSize(Bitmap bitmap);

  void put(Bitmap bitmap);
}
