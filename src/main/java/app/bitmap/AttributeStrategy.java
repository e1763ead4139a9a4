/*
 * Pooling strategy that files bitmaps in a GroupedLinkedMap under width, height and config keys.
 * It reuses those key objects through a small queue, so lookups need not allocate a new key.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.Queue;

/**
 * Groups pooled bitmaps by exact width, height and config, so get only hands back a bitmap of
 * the very size and config asked for, and null when there is none.
 */
class AttributeStrategy implements BitmapPool {
  private static final int MAX_POOLED_KEYS = 20;

  private final Queue keyPool = BitmapUtils.createQueue(MAX_POOLED_KEYS);
  private final GroupedLinkedMap groupedMap = new GroupedLinkedMap();

  @Override
  public String keyOf(Bitmap b) {
    return getKey(b.getWidth(), b.getHeight(), b.getConfig());
  }

  @Override
  public String getKey(int width, int height, Bitmap.Config config) {
    // For example, 100, 50 and ARGB_8888 give "[100x50], ARGB_8888"; keyOf builds the same text
    // from a bitmap.
    return "[" + width + "x" + height + "], " + config;
  }

  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    return (Bitmap) groupedMap.get(obtainKey(width, height, config));
  }

  @Override
  public Bitmap removeLast() {
    return (Bitmap) groupedMap.evictEldest();
  }

  @Override
  public int getSize(Bitmap bitmap) {
    return BitmapUtils.getSize(bitmap);
  }

  @Override
  public void put(Bitmap bitmap) {
    groupedMap.put(obtainKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()), bitmap);
  }

  private Key obtainKey(int width, int height, Bitmap.Config config) {
    // A pooled key has its fields overwritten here, so a key may be released only once the map is
    // done with it.
    Key key = (Key) keyPool.poll();
    if (key == null) {
      key = new Key();
    }
    key.width = width;
    key.height = height;
    key.config = config;
    return key;
  }

  /**
   * Declared as an inner class, not static, so release can reach the enclosing keyPool and
   * toString can call getKey.
   */
  private class Key implements Releasable {
    int width;
    int height;
    Bitmap.Config config;

    @Override
    public void release() {
      // At most 20 spare keys are kept; any beyond that are simply dropped.
      if (keyPool.size() < MAX_POOLED_KEYS) {
        keyPool.offer(this);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof Key)) {
        return false;
      }
      Key other = (Key) o;
      return width == other.width && height == other.height && config == other.config;
    }

    @Override
    public int hashCode() {
      // Combines width, height and config. For example, width 2 and height 3 give 31 * 65 = 2015
      // plus the config hash, and a null config adds 0.
      return 31 * (31 * width + height) + (config != null ? config.hashCode() : 0);
    }

    @Override
    public String toString() {
      return getKey(width, height, config);
    }
  }
}
