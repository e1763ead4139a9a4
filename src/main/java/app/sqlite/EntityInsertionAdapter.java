package app.sqlite;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter extends SharedSQLiteStatement {
   public EntityInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(SupportSQLiteStatement statement, Object entity);

   /**
    * Release runs in finally, so the shared statement is returned even when bind or executeInsert
    * throws.
    */
   public final void insert(Object entity) {
      SupportSQLiteStatement statement = this.acquire();

      try {
         this.bind(statement, entity);
         statement.executeInsert();
      } finally {
         this.release(statement);
      }

   }
}
