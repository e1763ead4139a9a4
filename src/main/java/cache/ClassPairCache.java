/*
 * Caches a Glide LoadPath for each triple of classes, keyed by MultiClassKey, in a map guarded by
 * its own monitor. A null put stores the shared defaultValue, so callers can tell a triple cached
 * as having no path (isDefaultValue is true) from one never cached (get returns null). Lookups
 * borrow a single pooled key instead of allocating a new one each time.
 */
package cache;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.DecodePath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class ClassPairCache {
    // Stored in place of a null value; see isDefaultValue.
    private static final LoadPath defaultValue = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    private final ArrayMap cacheMap = new ArrayMap();
    private final AtomicReference pooledKey = new AtomicReference();

    // Reuses the pooled key for lookups instead of making a new one each time.
    private MultiClassKey obtainKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        // getAndSet(null) hands the pooled key to one caller only; a caller that runs at the same
        // time finds null and makes its own key.
        MultiClassKey key = (MultiClassKey) this.pooledKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(cls, cls2, cls3);
        return key;
    }

    public boolean isDefaultValue(LoadPath value) {
        return defaultValue.equals(value);
    }

    public LoadPath get(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        MultiClassKey obtainKey = obtainKey(cls, cls2, cls3);
        LoadPath result;
        synchronized (this.cacheMap) {
            result = (LoadPath) this.cacheMap.get(obtainKey);
        }
        // Puts the key back in the pool after the lookup. The key is never stored in the map, so
        // changing it later is harmless.
        this.pooledKey.set(obtainKey);
        return result;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, LoadPath value) {
        synchronized (this.cacheMap) {
            // Stores a fresh key, because the pooled key is changed by later lookups and would
            // spoil this map entry.
            MultiClassKey key = new MultiClassKey(cls, cls2, cls3);
            ArrayMap map = this.cacheMap;
            if (value == null) {
                value = defaultValue;
            }
            map.put(key, value);
        }
    }
}
