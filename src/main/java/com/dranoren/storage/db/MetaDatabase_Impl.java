/*
 * Gives MetaDatabase a Room open helper at schema version 1 that creates only Room's master table,
 * holding the identity hash. The invalidation tracker watches no tables, clearAllTables has
 * nothing to empty, and dropAllTables drops nothing. Opening the file still stamps and checks the
 * hash.
 */
package com.dranoren.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Room implementation of MetaDatabase, which has no tables of its own yet.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MetaDatabase_Impl extends MetaDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The hash written here must equal the two passed to RoomOpenHelper below; a mismatch
        // stops Room from opening the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b5e2d7c9a4f1e36b8d0c2a5f7e9b1d3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Still needed with no tables, because Room expects the tracker to be set up on each open.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Always reports a valid schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0b5e2d7c9a4f1e36b8d0c2a5f7e9b1d3", "0b5e2d7c9a4f1e36b8d0c2a5f7e9b1d3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps and absent table names leave nothing to track.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0));
  }

  @Override
  public void clearAllTables() {
  }
}
