package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds bound arguments for reuse across queries. Slots are indexed from 1, so slot 0 is never
 * used.
 */
public class PooledSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
   private static final int MAX_POOL_SIZE = 15;
   private static final int DESIRED_POOL_SIZE = 10;
   /**
    * Keyed by capacity and guarded by synchronizing on itself. It holds one query per capacity.
    */
   static final TreeMap pool = new TreeMap();
   // Binding kind per argument: 1 null, 2 long, 3 double, 4 string, 5 blob.
   private final int[] types;
   final long[] longs;
   final double[] doubles;
   final String[] strings;
   final byte[][] blobs;
   final int capacity;
   private volatile String sql;
   int argCount;

   private PooledSqlQuery(int capacity) {
      this.capacity = capacity;
      // The arrays get capacity + 1 slots so that indices 1..capacity are valid.
      this.types = new int[capacity + 1];
      this.longs = new long[capacity + 1];
      this.doubles = new double[capacity + 1];
      this.strings = new String[capacity + 1];
      this.blobs = new byte[capacity + 1][];
   }

   public static PooledSqlQuery obtain(String sql, int capacity) {
      synchronized(pool) {
         // Takes the smallest pooled query whose capacity is at least the requested one. For
         // example, asking for 3 with 2 and 5 pooled returns the 5.
         Map.Entry entry = pool.ceilingEntry(capacity);
         if (entry != null) {
            pool.remove(entry.getKey());
            PooledSqlQuery query = (PooledSqlQuery)entry.getValue();
            query.init(sql, capacity);
            return query;
         }
      }
      // When nothing fits, a new query is built outside the lock.
      PooledSqlQuery query = new PooledSqlQuery(capacity);
      query.init(sql, capacity);
      return query;
   }

   // Drops the largest pooled queries once the pool grows past its limit.
   private static void trimPool() {
      if (pool.size() > MAX_POOL_SIZE) {
         // Once the pool exceeds 15 entries, it is trimmed to 10 by dropping the largest
         // capacities. For example, 16 entries lose 6.
         int toRemove = pool.size() - DESIRED_POOL_SIZE;
         Iterator iterator = pool.descendingKeySet().iterator();
         while (toRemove-- > 0) {
            iterator.next();
            iterator.remove();
         }
      }

   }

   @Override
   public void bindBlob(int index, byte[] value) {
      this.types[index] = 5;
      this.blobs[index] = value;
   }

   @Override
   public void bindLong(int index, long value) {
      this.types[index] = 2;
      this.longs[index] = value;
   }

   @Override
   public void close() {
   }

   void init(String sql, int capacity) {
      this.sql = sql;
      // argCount is the requested count, which may be below this.capacity. Old values stay in the
      // slots, so each slot up to argCount must be bound again.
      this.argCount = capacity;
   }

   @Override
   public void bindTo(SupportSQLiteProgram program) {
      // Only slots 1..argCount are bound. A slot whose type is 0 matches no case and is skipped.
      for(int index = 1; index <= this.argCount; ++index) {
         switch (this.types[index]) {
            case 1:
               program.bindNull(index);
               break;
            case 2:
               program.bindLong(index, this.longs[index]);
               break;
            case 3:
               program.bindDouble(index, this.doubles[index]);
               break;
            case 4:
               program.bindString(index, this.strings[index]);
               break;
            case 5:
               program.bindBlob(index, this.blobs[index]);
         }
      }

   }

   @Override
   public void bindString(int index, String value) {
      this.types[index] = 4;
      this.strings[index] = value;
   }

   @Override
   public void bindDouble(int index, double value) {
      this.types[index] = 3;
      this.doubles[index] = value;
   }

   @Override
   public void bindNull(int index) {
      this.types[index] = 1;
   }

   public void release() {
      synchronized(pool) {
         // Replaces any pooled query that has the same capacity.
         pool.put(this.capacity, this);
         trimPool();
      }
   }

   @Override
   public String getSql() {
      return this.sql;
   }

   @Override
   public int getArgCount() {
      return this.argCount;
   }

   // Unbinds every slot; bindTo then skips them all.
   @Override
   public void clearBindings() {
      Arrays.fill(this.types, 0);
      Arrays.fill(this.strings, null);
      Arrays.fill(this.blobs, null);
   }
}
