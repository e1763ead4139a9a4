package app.sqlite;

import androidx.room.RoomDatabase;

import sqlite.ConnectionRequest;

public abstract class EntityInsertionAdapter extends SharedSqlStatement {
   public EntityInsertionAdapter(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(ConnectionRequest statement, Object entity);

   /**
    * Release runs in finally, so the shared statement is returned even when bind or executeInsert
    * throws.
    */
   public final void insert(Object entity) {
      ConnectionRequest statement = this.acquire();

      try {
         this.bind(statement, entity);
         statement.executeInsert();
      } finally {
         this.release(statement);
      }

   }
}
