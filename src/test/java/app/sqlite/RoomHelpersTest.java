/*
 * Runs two database helpers against an in-memory Room database that has a single items table: an
 * insertion adapter whose bind writes an Object[] row into a statement, and a pooled query object
 * that can be obtained, bound, run and released. A fresh database is opened before each test and
 * closed after it. The adapter's bind records each statement it is handed, so a test can check
 * whether inserts share one statement. Results are checked by reading the first column of every
 * returned row.
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomHelpersTest {
   /**
    * Declares no DAOs; Room builds it through RoomHelpersTest_ItemsDatabase_Impl in the same
    * package, which creates the items table.
    */
   public abstract static class ItemsDatabase extends RoomDatabase {
   }

   private ItemsDatabase db;
   /**
    * Filled in bind order, one entry per insert call; JUnit makes a new test instance per test, so
    * each test starts with an empty list.
    */
   private final List<SupportSQLiteStatement> statements = new ArrayList<>();

   @Before
   public void open() {
      // allowMainThreadQueries is needed because the queries run on the test thread, which
      // Robolectric treats as the main thread, and Room rejects main-thread access otherwise.
      db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ItemsDatabase.class)
            .allowMainThreadQueries().build();
   }

   @After
   public void close() {
      db.close();
   }

   /**
    * bind puts item[0] in slot 1 and item[1] in slot 2; item[1] must be a non-null Long, or the
    * cast and unboxing fail.
    */
   private EntityInsertionAdapter itemsAdapter() {
      return new EntityInsertionAdapter(db) {
         @Override
         protected String createQuery() {
            return "INSERT INTO items (name, size) VALUES (?, ?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            statements.add(statement);
            Object[] item = (Object[]) entity;
            // A null name is bound as SQL NULL, so the NOT NULL column rejects it in the failure
            // test.
            if (item[0] == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, (String) item[0]);
            }
            statement.bindLong(2, (Long) item[1]);
         }
      };
   }

   /**
    * Consumes and closes the cursor, returning column 0 of each row in cursor order.
    */
   private List<String> names(Cursor cursor) {
      List<String> names = new ArrayList<>();
      while (cursor.moveToNext()) {
         names.add(cursor.getString(0));
      }
      cursor.close();
      return names;
   }

   @Test
   public void insertedRowsReadBackThroughPooledQueryThatIsReused() {
      EntityInsertionAdapter adapter = itemsAdapter();
      adapter.insert(new Object[] {"clip.mp4", 40L});
      adapter.insert(new Object[] {"song.mp3", 7L});
      adapter.insert(new Object[] {"notes.txt", 2L});

      // With rows clip.mp4 (40), song.mp3 (7) and notes.txt (2), size > 5 keeps clip and song, and
      // name != clip.mp4 then leaves only song.mp3.
      PooledSqlQuery query = PooledSqlQuery.obtain("SELECT name FROM items WHERE size > ? AND name != ? ORDER BY id", 2);
      query.bindLong(1, 5);
      query.bindString(2, "clip.mp4");
      assertEquals(List.of("song.mp3"), names(db.query(query)));
      // Releasing returns the query to the pool, so the next obtain can hand back this same
      // object.
      query.release();

      // A query with fewer arguments takes the pooled one; only its first slot is bound again.
      PooledSqlQuery again = PooledSqlQuery.obtain("SELECT name FROM items WHERE size > ? ORDER BY id", 1);
      assertSame(query, again);
      assertEquals(1, again.getArgCount());
      again.bindLong(1, 5);
      // Without the name filter, size > 5 returns clip.mp4 and song.mp3 in id order.
      assertEquals(List.of("clip.mp4", "song.mp3"), names(db.query(again)));
      again.release();
   }

   @Test
   public void failedInsertStillReturnsTheSharedStatement() {
      EntityInsertionAdapter adapter = itemsAdapter();
      try {
         // The NOT NULL constraint on items.name makes this insert throw
         // SQLiteConstraintException.
         adapter.insert(new Object[] {null, 1L});
         fail("name is NOT NULL");
      } catch (SQLiteConstraintException expected) {
      }
      adapter.insert(new Object[] {"after.wav", 3L});
      // bind ran once per insert, and both calls received the same statement object, failed insert
      // included.
      assertSame(statements.get(0), statements.get(1));
      // Only the second row exists, so the failed insert left nothing behind.
      assertEquals(List.of("after.wav"), names(db.query("SELECT name FROM items", null)));
   }
}
