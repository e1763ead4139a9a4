/*
 * Caches a List for each triple of classes under a MultiClassKey, guarding the map with its own
 * monitor and borrowing one pooled key for lookups, as ClassPairCache does. Unlike that cache, it
 * stores null as given, so get returns null both for a triple never cached and for one cached as
 * null.
 */
package cache;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

public class ListCache {
    private final ArrayMap cacheMap = new ArrayMap();
    private final AtomicReference pooledKey = new AtomicReference();

    public List get(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        MultiClassKey key = (MultiClassKey) this.pooledKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(cls, cls2, cls3);
        } else {
            key.set(cls, cls2, cls3);
        }
        List list;
        synchronized (this.cacheMap) {
            list = (List) this.cacheMap.get(key);
        }
        this.pooledKey.set(key);
        return list;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, List list) {
        synchronized (this.cacheMap) {
            // Uses a new key, because the pooled key is reused and changed by later calls to get.
            this.cacheMap.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
