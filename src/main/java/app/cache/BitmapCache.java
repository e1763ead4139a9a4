/*
 * Keeps one shared LruBitmapPool behind static methods, so bitmaps can be returned to the pool and
 * handed out again for reuse. getInstance builds the instance on first use, and every public call
 * goes through it except resize.
 */
package app.cache;

import android.graphics.Bitmap;

import app.bitmap.LruBitmapPool;

public class BitmapCache {

    private static BitmapCache instance;

    private LruBitmapPool cache;

    private BitmapCache(int maxSize) {
        this.cache = new LruBitmapPool(maxSize);
    }

    private static BitmapCache getInstance() {
        if (instance == null) {
            // The default limit is 6 * 1024 * 1024 = 6,291,456, used only when no resize call has
            // set an instance first.
            instance = new BitmapCache(6 * 1024 * 1024);
        }
        return instance;
    }

    public static void clear() {
        BitmapCache.getInstance().cache.clear();
    }

    public static void resize(int maxSize) {
        // Swaps in a new empty pool, so bitmaps put before this call are no longer returned by
        // get.
        instance = new BitmapCache(maxSize);
    }

    public static void put(Bitmap bitmap) {
        BitmapCache.getInstance().cache.put(bitmap);
    }

    public static Bitmap get (int width, int height, Bitmap.Config config) {
        return BitmapCache.getInstance().cache.get(width, height, config);
    }
}
