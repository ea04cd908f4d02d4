/*
 * Builds the SQLite schema behind CirclesDatabase through Room's open helper. There are four
 * tables: circles, members, profiles and schedules. Members and profiles point at a circle through
 * parentDid with ON DELETE CASCADE. On a fresh file the delegate creates the tables and writes the
 * identity hash. On every open it turns foreign keys on and starts invalidation tracking. The
 * tracker and clearAllTables name the same four tables, and circlesDao builds one DAO per database
 * instance.
 */
package com.dranoren.gm.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Room implementation of CirclesDatabase: the four tables that CirclesDao_Impl's SQL names, with
 * members and profiles removed together with their circle.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CirclesDatabase_Impl extends CirclesDatabase {
  // Volatile, so the double-checked lock in circlesDao hands other threads a fully built DAO.
  private volatile CirclesDao _circlesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is schema version 1. Both hash arguments must equal the hash written into
    // room_master_table below, or Room refuses to open the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `circles` (`did` TEXT NOT NULL, `roles` TEXT, `name` TEXT NOT NULL, `adminDids` TEXT, `circleType` TEXT NOT NULL, `unsaved` INTEGER NOT NULL, PRIMARY KEY(`did`))");
        // The key (did, parentDid) lets one member DID belong to several circles, but only once
        // per circle.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `members` (`did` TEXT NOT NULL, `alias` TEXT, `name` TEXT, `added` TEXT, `tags` TEXT, `parentDid` TEXT NOT NULL, PRIMARY KEY(`did`, `parentDid`), FOREIGN KEY(`parentDid`) REFERENCES `circles`(`did`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`readOnly` INTEGER NOT NULL, `allowRequestUnblock` INTEGER NOT NULL, `object` TEXT, `name` TEXT NOT NULL, `networkId` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `bundles` TEXT, `deleted` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `features` TEXT, `mode` TEXT, `clientId` INTEGER NOT NULL, `ipRules` TEXT, `isSchedule` INTEGER NOT NULL, `defaultBundleId` INTEGER NOT NULL, `blockWan` INTEGER NOT NULL, `parentDid` TEXT NOT NULL, PRIMARY KEY(`profileId`, `parentDid`), FOREIGN KEY(`parentDid`) REFERENCES `circles`(`did`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key starts with profileId, so lookups and cascade deletes by parentDid alone
        // need this separate index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_profiles_parentDid` ON `profiles` (`parentDid`)");
        // Unlike members and profiles, parentDid here has no foreign key, so deleting a circle
        // does not cascade to its schedules.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `defaultProfileId` INTEGER NOT NULL, `currentProfileId` INTEGER NOT NULL, `profileIds` TEXT, `startTimes` TEXT, `stopTimes` TEXT, `days` TEXT, `parentDid` TEXT NOT NULL)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f3c2a9d41e8b7c05d19e2f4a8b3c7d1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `circles`");
        _db.execSQL("DROP TABLE IF EXISTS `members`");
        _db.execSQL("DROP TABLE IF EXISTS `profiles`");
        _db.execSQL("DROP TABLE IF EXISTS `schedules`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Foreign keys are off in SQLite unless asked for; the cascades need them.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts the file's schema without comparing its columns to the statements above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f3c2a9d41e8b7c05d19e2f4a8b3c7d1", "6f3c2a9d41e8b7c05d19e2f4a8b3c7d1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the real helper, with the file named by configuration.name.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the tables created above; the empty maps mean there are no shadow
    // tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "circles", "members", "profiles", "schedules");
  }

  @Override
  public void clearAllTables() {
    // Passing true tells Room the schema has foreign keys, so the cascading references are handled
    // while rows are deleted.
    performClear(true, "circles", "members", "profiles", "schedules");
  }

  @Override
  public CirclesDao circlesDao() {
    if (_circlesDao != null) {
      return _circlesDao;
    } else {
      synchronized (this) {
        // Checked again under the lock, so two threads racing past the first check still build
        // only one DAO.
        if (_circlesDao == null) {
          _circlesDao = new CirclesDao_Impl(this);
        }
        return _circlesDao;
      }
    }
  }
}
