/*
 * Supplies Room's implementation of ItemsDatabase: an open helper whose version-1 callback creates
 * the items table on first open, an invalidation tracker that knows only that table, and a
 * clearAllTables that deletes every row. The id column is INTEGER PRIMARY KEY, so SQLite assigns
 * ids in insertion order, and the test's ORDER BY id relies on that.
 */
package app.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/** What Room's compiler would generate for RoomHelpersTest.ItemsDatabase: one table, items. */
public final class RoomHelpersTest_ItemsDatabase_Impl extends RoomHelpersTest.ItemsDatabase {
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(new SupportSQLiteOpenHelper.Callback(1) {
               @Override
               public void onCreate(SupportSQLiteDatabase db) {
                  // The NOT NULL on name is the constraint the failed-insert test triggers.
                  db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT NOT NULL, size INTEGER)");
               }

               @Override
               public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
               }
            }).build());
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Both maps are empty: items has no shadow tables and there are no views.
      return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "items");
   }

   @Override
   public void clearAllTables() {
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM items");
   }
}
