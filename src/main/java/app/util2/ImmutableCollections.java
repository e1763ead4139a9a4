/*
 * Builds unmodifiable sets and maps from a few elements, or from parallel key and value arrays.
 * Sizes 0 and 1 use the fixed empty and singleton collections. Larger sizes fill a backing store
 * chosen by createSet or createMap, which is then wrapped with Collections.unmodifiableSet or
 * unmodifiableMap. Up to 256 entries the store is an androidx ArraySet or ArrayMap, which keep
 * entries in compact arrays; above that it is a HashSet or HashMap with load factor 1.0.
 */
package app.util2;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableCollections {
   /**
    * Duplicates collapse, so setOf(a, a, b) holds two elements.
    */
   public static Set setOf(Object first, Object second, Object third) {
      Set set = createSet(3, false);
      set.add(first);
      set.add(second);
      set.add(third);
      return Collections.unmodifiableSet(set);
   }

   /**
    * With defaultLoadFactor false the cutoff is 256 and the hash load factor is 1.0; with true
    * they are 128 and 0.75. Every caller here passes false.
    */
   private static Set createSet(int capacity, boolean defaultLoadFactor) {
      float loadFactor = true != defaultLoadFactor ? 1.0F : 0.75F;
      Object set;
      if (capacity <= (true != defaultLoadFactor ? 256 : 128)) {
         set = new ArraySet(capacity);
      } else {
         set = new HashSet(capacity, loadFactor);
      }

      return (Set)set;
   }

   public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
      Map map = createMap(3, false);
      map.put(key1, value1);
      map.put(key2, value2);
      map.put(key3, value3);
      return Collections.unmodifiableMap(map);
   }

   public static Set setOf(Object... elements) {
      // Duplicate elements collapse, so setOf(a, b, a) has size 2; a null array throws
      // NullPointerException when length is read.
      switch(elements.length) {
      case 0:
         return Collections.emptySet();
      case 1:
         return Collections.singleton(elements[0]);
      case 2:
         Object first = elements[0];
         Object second = elements[1];
         Set set = createSet(2, false);
         set.add(first);
         set.add(second);
         return Collections.unmodifiableSet(set);
      case 3:
         return setOf(elements[0], elements[1], elements[2]);
      case 4:
         first = elements[0];
         second = elements[1];
         Object third = elements[2];
         Object fourth = elements[3];
         set = createSet(4, false);
         set.add(first);
         set.add(second);
         set.add(third);
         set.add(fourth);
         return Collections.unmodifiableSet(set);
      default:
         set = createSet(elements.length, false);
         Collections.addAll(set, elements);
         return Collections.unmodifiableSet(set);
      }
   }

   /**
    * defaultLoadFactor is ignored: the cutoff is always 256 and the load factor is always 1.0.
    */
   private static Map createMap(int capacity, boolean defaultLoadFactor) {
      Object map;
      if (capacity <= 256) {
         map = new ArrayMap(capacity);
      } else {
         map = new HashMap(capacity, 1.0F);
      }

      return (Map)map;
   }

   public static Map mapOf(Object[] keys, Object[] values) {
      int keyCount = keys.length;
      int valueCount = values.length;
      // Mismatched lengths, for example 3 keys and 2 values, throw before any map is built.
      if (keyCount != valueCount) {
         throw new IllegalArgumentException((new StringBuilder(66)).append("Key and values array lengths not equal: ").append(keyCount).append(" != ").append(valueCount).toString());
      } else {
         switch(keyCount) {
         case 0:
            return Collections.emptyMap();
         case 1:
            return Collections.singletonMap(keys[0], values[0]);
         default:
            Map map = createMap(keyCount, false);
            int i = 0;

            while(true) {
               if (i >= keys.length) {
                  return Collections.unmodifiableMap(map);
               }

               // A repeated key keeps the value from its last occurrence.
               map.put(keys[i], values[i]);
               ++i;
            }
         }
      }
   }
}
