package cache;

import collection.CacheMap;
import convert.DefaultConverter;
import key.ClassTripleKey;
import pipeline.Pipeline;
import pipeline.PipelineStage;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches one Pipeline per ordered triple of classes. Every map access holds the cacheMap lock.
 */
public class ClassPairCache {
    // Stored in place of a null value; see isDefaultValue.
    private static final Pipeline defaultValue = new Pipeline(Object.class, Object.class, Object.class, Collections.singletonList(new PipelineStage(Object.class, Object.class, Object.class, Collections.emptyList(), new DefaultConverter(), null)), null);
    private final CacheMap cacheMap = new CacheMap();
    /**
     * Holds at most one spare lookup key. getAndSet(null) hands it to a single thread, so two
     * concurrent gets never mutate the same key object.
     */
    private final AtomicReference pooledKey = new AtomicReference();

    // Reuses the pooled key for lookups instead of making a new one each time.
    private ClassTripleKey obtainKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        ClassTripleKey key = (ClassTripleKey) this.pooledKey.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey();
        }
        key.set(cls, cls2, cls3);
        return key;
    }

    public boolean isDefaultValue(Pipeline value) {
        return defaultValue.equals(value);
    }

    public Pipeline get(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        ClassTripleKey obtainKey = obtainKey(cls, cls2, cls3);
        Pipeline result;
        synchronized (this.cacheMap) {
            result = (Pipeline) this.cacheMap.get(obtainKey);
        }
        // The key goes back to the pool only after the lookup has finished with it. A key reused
        // by another thread overwrites the spare.
        this.pooledKey.set(obtainKey);
        return result;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, Pipeline value) {
        synchronized (this.cacheMap) {
            // Stored keys are always new objects, never the pooled one. A key held by the map
            // would otherwise be changed by the next obtainKey call.
            ClassTripleKey key = new ClassTripleKey(cls, cls2, cls3);
            CacheMap map = this.cacheMap;
            if (value == null) {
                value = defaultValue;
            }
            map.put(key, value);
        }
    }
}
