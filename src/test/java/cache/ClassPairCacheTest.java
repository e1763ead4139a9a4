/*
 * ClassPairCache maps an ordered triple of classes to a LoadPath. Putting null stores a marker
 * that get returns and isDefaultValue recognizes. ListCache, by contrast, stores a null list and
 * hands null back.
 */
package cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ClassPairCacheTest {

    @Test
    public void returnsWhatWasPutForTheClassTripleAndTheMarkerForNull() {
        ClassPairCache cache = new ClassPairCache();
        // A LoadPath built from real Glide types, one DecodePath with a unit transcoder, just to
        // have a distinct non-null value.
        LoadPath path = new LoadPath(InputStream.class, String.class, String.class,
                Collections.singletonList(new DecodePath(InputStream.class, String.class, String.class,
                        Collections.emptyList(), new UnitTranscoder(), null)), null);
        cache.put(InputStream.class, String.class, String.class, path);

        assertSame(path, cache.get(InputStream.class, String.class, String.class));
        assertSame(path, cache.get(InputStream.class, String.class, String.class)); // pooled key reused
        assertNull(cache.get(String.class, InputStream.class, String.class)); // order counts
        // A stored path is not the marker.
        assertFalse(cache.isDefaultValue(path));

        cache.put(Integer.class, Long.class, Long.class, null);
        // Because isDefaultValue(null) is false, none is the non-null marker returned for a stored
        // null.
        LoadPath none = cache.get(Integer.class, Long.class, Long.class);
        assertTrue(cache.isDefaultValue(none));
        assertFalse(cache.isDefaultValue(null));
    }

    @Test
    public void listCacheKeepsNullAsNull() {
        ListCache cache = new ListCache();
        List<Class<?>> list = Collections.singletonList(String.class);
        cache.put(Object.class, String.class, byte[].class, list);
        // A null stored here reads back as plain null, with no marker.
        cache.put(Object.class, Integer.class, byte[].class, null);

        assertSame(list, cache.get(Object.class, String.class, byte[].class));
        assertNull(cache.get(Object.class, Integer.class, byte[].class));
    }
}
