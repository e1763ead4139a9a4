package app.bitmap;

import android.graphics.Bitmap;

/**
 * Keeps recycled-to-be bitmaps up to maxSize bytes for reuse as decode targets. A bitmap that
 * can't be reused (immutable, recycled or larger than the pool) is recycled at once; the least
 * recently asked-for sizes are evicted and recycled first. get returns null on a miss.
 */
public class LruBitmapPool {
  private final BitmapPool strategy = new AttributeStrategy();
  private final int maxSize;
  private int currentSize;

  public LruBitmapPool(int maxSize) {
    this.maxSize = maxSize;
  }

  public synchronized void put(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    if (bitmap.isRecycled() || !bitmap.isMutable() || strategy.getSize(bitmap) > maxSize) {
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
      return;
    }
    currentSize += strategy.getSize(bitmap);
    strategy.put(bitmap);
    trimToSize(maxSize);
  }

  public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
    Bitmap result = strategy.get(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
    if (result != null) {
      currentSize -= strategy.getSize(result);
    }
    return result;
  }

  public synchronized void clear() {
    trimToSize(0);
  }

  private void trimToSize(int size) {
    while (currentSize > size) {
      Bitmap removed = strategy.removeLast();
      if (removed == null) {
        currentSize = 0;
        return;
      }
      currentSize -= strategy.getSize(removed);
      removed.recycle();
    }
  }
}
