/*
 * Stores and loads circles, their members and each circle's profile and schedule through Room,
 * with rows linked to a circle by a parentDid column that holds the circle's did. Writes go
 * through per-entity insertion adapters, a did-keyed delete adapter and one shared UPDATE
 * statement, each run inside a transaction. Most writes are wrapped in Completables, so nothing
 * touches the database until subscription. loadCircle and loadCircles scan the circle rows once to
 * collect dids, then run one IN query per related table (batched by 999 keys), then walk the rows
 * again to attach members, profile and schedule. One RoomDatabase handle from the constructor is
 * shared by every adapter, statement and query.
 */
package com.dranoren.gm.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dranoren.an.AnProfileMode;
import com.dranoren.gm.CircleType;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers the casts to Map used when batched profile and schedule results
 * are copied back into the caller's map.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CirclesDao_Impl implements CirclesDao {
  // Every adapter, shared statement and query in this class runs against this handle, and every
  // transaction here is begun and ended on it.
  private final RoomDatabase __db;

  // Writes one circle row with INSERT OR REPLACE, so a row that clashes on a unique key is deleted
  // and replaced instead of failing the insert.
  private final EntityInsertionAdapter<DbCircle> __insertionAdapterOfDbCircle;

  // Writes member rows with the same replace-on-conflict behaviour; the parentDid column is what
  // the member loaders match against a circle's did.
  private final EntityInsertionAdapter<DbCircleMember> __insertionAdapterOfDbCircleMember;

  // Writes a profile row with replace-on-conflict; __fetchRelationshipProfiles later finds it by
  // its parentDid.
  private final EntityInsertionAdapter<DbAnProfile> __insertionAdapterOfDbAnProfile;

  // Writes a schedule row with replace-on-conflict; __fetchRelationshipSchedules later finds it by
  // its parentDid.
  private final EntityInsertionAdapter<DbAnSchedule> __insertionAdapterOfDbAnSchedule;

  // Deletes circle rows by did alone; no other field of the passed DbCircle affects which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<DbCircle> __deletionAdapterOfDbCircle;

  // Reusable UPDATE for clearing the unsaved flag; each use must acquire it, bind the did,
  // execute, and then release it so a later call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfSetCircleSaved;

  // Builds every adapter and the shared statement once, each tied to the same database, so the
  // public methods only bind values and run them.
  public CirclesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCircle = new EntityInsertionAdapter<DbCircle>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `circles` (`did`,`roles`,`name`,`adminDids`,`circleType`,`unsaved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCircle value) {
        if (value.getDid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDid());
        }
        if (value.getRoles() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoles());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAdminDids() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdminDids());
        }
        final String _tmp;
        // circleType is stored as whatever string CircleTypeConverter returns; if that is null,
        // the column gets NULL, and the loaders turn it back with toCircleType.
        _tmp = CircleTypeConverter.toString(value.getCircleType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final int _tmp_1;
        // unsaved is stored as an integer, true as 1 and false as 0; the loaders read it back as
        // true for any non-zero value.
        _tmp_1 = value.isUnsaved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__insertionAdapterOfDbCircleMember = new EntityInsertionAdapter<DbCircleMember>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `members` (`did`,`alias`,`name`,`added`,`tags`,`parentDid`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCircleMember value) {
        if (value.getDid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDid());
        }
        if (value.getAlias() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlias());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        // The added date is stored as the string DateTypeConverter produces and read back with
        // DateTypeConverter.toDate; a null result is bound as NULL.
        _tmp = DateTypeConverter.toString(value.getAdded());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getTags() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTags());
        }
        if (value.getParentDid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentDid());
        }
      }
    };
    this.__insertionAdapterOfDbAnProfile = new EntityInsertionAdapter<DbAnProfile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `profiles` (`readOnly`,`allowRequestUnblock`,`object`,`name`,`networkId`,`updateAt`,`profileId`,`bundles`,`deleted`,`isDefault`,`lastModified`,`features`,`mode`,`clientId`,`ipRules`,`isSchedule`,`defaultBundleId`,`blockWan`,`parentDid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAnProfile value) {
        // In this row, booleans are stored as 1/0 and long fields are bound directly, so those
        // columns are never NULL when written by this adapter; only the string columns and mode
        // can be NULL.
        final int _tmp;
        _tmp = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAllowRequestUnblock() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        if (value.getObject() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getObject());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindLong(5, value.getNetworkId());
        stmt.bindLong(6, value.getUpdateAt());
        stmt.bindLong(7, value.getProfileId());
        if (value.getBundles() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBundles());
        }
        final int _tmp_2;
        _tmp_2 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDefault() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getLastModified());
        if (value.getFeatures() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFeatures());
        }
        final String _tmp_4;
        // mode is stored as the string from AnProfileModeConverter and restored with
        // toAnProfileMode when profiles are fetched; a null string is bound as NULL.
        _tmp_4 = AnProfileModeConverter.toString(value.getMode());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        stmt.bindLong(14, value.getClientId());
        if (value.getIpRules() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIpRules());
        }
        final int _tmp_5;
        _tmp_5 = value.isSchedule() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        stmt.bindLong(17, value.getDefaultBundleId());
        final int _tmp_6;
        _tmp_6 = value.isBlockWan() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getParentDid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getParentDid());
        }
      }
    };
    this.__insertionAdapterOfDbAnSchedule = new EntityInsertionAdapter<DbAnSchedule>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, which for an integer primary key lets SQLite
        // choose the id; any other id is written as is, so REPLACE overwrites the schedule with
        // that id.
        return "INSERT OR REPLACE INTO `schedules` (`id`,`defaultProfileId`,`currentProfileId`,`profileIds`,`startTimes`,`stopTimes`,`days`,`parentDid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAnSchedule value) {
        // The raw id is bound even when it is 0, because the nullif in the SQL, not this code,
        // turns 0 into NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDefaultProfileId());
        stmt.bindLong(3, value.getCurrentProfileId());
        if (value.getProfileIds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfileIds());
        }
        if (value.getStartTimes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTimes());
        }
        if (value.getStopTimes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStopTimes());
        }
        if (value.getDays() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDays());
        }
        if (value.getParentDid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getParentDid());
        }
      }
    };
    this.__deletionAdapterOfDbCircle = new EntityDeletionOrUpdateAdapter<DbCircle>(__db) {
      @Override
      public String createQuery() {
        // Only the did is bound into this DELETE, so two DbCircle objects with the same did delete
        // the same row.
        return "DELETE FROM `circles` WHERE `did` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCircle value) {
        if (value.getDid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDid());
        }
      }
    };
    this.__preparedStmtOfSetCircleSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets unsaved to 0 for the row whose did matches; if no row matches, the statement
        // changes nothing and raises no error.
        final String _query = "UPDATE circles SET unsaved = 0 WHERE did = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertCircleData(final DbCircle circle) {
    // Completable.fromCallable defers the insert until subscription, and each subscription runs it
    // again in a fresh transaction.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the
          // finally rolls the write back and the Completable errors.
          __insertionAdapterOfDbCircle.insert(circle);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertMembers(final List<DbCircleMember> members) {
    // Deferred until subscription, like insertCircleData.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted inside one transaction, so either every member row is
          // written or, if any insert throws, none are; an empty list commits without writing.
          __insertionAdapterOfDbCircleMember.insert(members);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertProfile(final DbAnProfile anProfile) {
    // Deferred profile write; replace-on-conflict means saving a profile again overwrites the
    // stored row rather than adding a second one.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbAnProfile.insert(anProfile);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertSchedule(final DbAnSchedule schedule) {
    // Deferred schedule write; with an id of 0 a new row is created, otherwise the row with that
    // id is replaced.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbAnSchedule.insert(schedule);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteCircle(final DbCircle circle) {
    // Unlike the other writes this runs immediately on the calling thread, and the assertion
    // rejects a call made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this single entity inside the transaction opened above.
      __deletionAdapterOfDbCircle.handle(circle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable setCircleSaved(final String circleDid) {
    // Deferred until subscription; the shared statement is acquired only inside call, so no
    // statement is held while the Completable is waiting.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire hands out the shared UPDATE; it must be released in the finally below so a later
        // call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetCircleSaved.acquire();
        int _argIndex = 1;
        // A null did binds NULL, and since did = NULL is never true in SQL, no row is updated in
        // that case.
        if (circleDid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, circleDid);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of changed rows, but it is not used, so
          // updating zero rows still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The statement is released only after endTransaction and in the finally, so it is
          // returned both when the update succeeds and when it throws.
          __preparedStmtOfSetCircleSaved.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<DbCircleMember>> loadCircleMembers(final String circleDid) {
    // The did is bound when loadCircleMembers is called, not at subscription, so the Single always
    // queries for the did given here.
    final String _sql = "SELECT * FROM members WHERE parentDid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (circleDid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleDid);
    }
    // RxRoom.createSingle wraps the callable; each run queries the members table once and emits
    // the list, which may be empty.
    return RxRoom.createSingle(new Callable<List<DbCircleMember>>() {
      @Override
      public List<DbCircleMember> call() throws Exception {
        // A single SELECT needs no transaction here, unlike loadCircle and loadCircles, which
        // combine several queries.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name and reused for every row; a missing column
          // throws instead of reading the wrong field.
          final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
          final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfParentDid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDid");
          // The list is pre-sized to the row count, e.g. capacity 3 for three matching members.
          final List<DbCircleMember> _result = new ArrayList<DbCircleMember>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbCircleMember _item;
            final String _tmpDid;
            if (_cursor.isNull(_cursorIndexOfDid)) {
              _tmpDid = null;
            } else {
              _tmpDid = _cursor.getString(_cursorIndexOfDid);
            }
            final String _tmpAlias;
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Date _tmpAdded;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAdded);
            }
            // A NULL added column is passed to toDate as null, and whatever toDate returns for
            // that becomes the member's date.
            _tmpAdded = DateTypeConverter.toDate(_tmp);
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpParentDid;
            if (_cursor.isNull(_cursorIndexOfParentDid)) {
              _tmpParentDid = null;
            } else {
              _tmpParentDid = _cursor.getString(_cursorIndexOfParentDid);
            }
            // Constructor arguments follow the column order did, alias, name, added, tags,
            // parentDid.
            _item = new DbCircleMember(_tmpDid,_tmpAlias,_tmpName,_tmpAdded,_tmpTags,_tmpParentDid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is kept for as long as this callable object exists and is released only
      // when it is finalized, not at the end of call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<DbCircleWithMembers> loadCircle(final String circleDid) {
    // Loads one circle with its members, profile and schedule; the did is bound when the method is
    // called.
    final String _sql = "SELECT * FROM circles WHERE did = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (circleDid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleDid);
    }
    return RxRoom.createSingle(new Callable<DbCircleWithMembers>() {
      @Override
      public DbCircleWithMembers call() throws Exception {
        // The circle query and the three relation queries run in one transaction so they all see
        // the same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
            final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAdminDids = CursorUtil.getColumnIndexOrThrow(_cursor, "adminDids");
            final int _cursorIndexOfCircleType = CursorUtil.getColumnIndexOrThrow(_cursor, "circleType");
            final int _cursorIndexOfUnsaved = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaved");
            // These maps are keyed by circle did: members collect into a list per did, while the
            // profile and schedule maps start with null values as placeholders to be filled.
            final ArrayMap<String, ArrayList<DbCircleMember>> _collectionMembers = new ArrayMap<String, ArrayList<DbCircleMember>>();
            final ArrayMap<String, DbAnProfile> _collectionCircleProfile = new ArrayMap<String, DbAnProfile>();
            final ArrayMap<String, DbAnSchedule> _collectionSchedule = new ArrayMap<String, DbAnSchedule>();
            while (_cursor.moveToNext()) {
              // First pass: only register dids; rows with a NULL did get no entry and therefore no
              // related data.
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfDid);
                ArrayList<DbCircleMember> _tmpMembersCollection = _collectionMembers.get(_tmpKey);
                if (_tmpMembersCollection == null) {
                  _tmpMembersCollection = new ArrayList<DbCircleMember>();
                  _collectionMembers.put(_tmpKey, _tmpMembersCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDid);
                // The null placeholder marks this did as wanted; __fetchRelationshipProfiles
                // checks containsKey, so the null value still counts as present.
                _collectionCircleProfile.put(_tmpKey_1, null);
              }
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey_2 = _cursor.getString(_cursorIndexOfDid);
                _collectionSchedule.put(_tmpKey_2, null);
              }
            }
            // Rewinding to before the first row lets the second pass reread the same rows after
            // the relation queries have run.
            _cursor.moveToPosition(-1);
            // Each fetch fills the maps in place: members are appended to the lists already in the
            // map, and profile and schedule values replace the null placeholders.
            __fetchRelationshipMembers(_collectionMembers);
            __fetchRelationshipProfiles(_collectionCircleProfile);
            __fetchRelationshipSchedules(_collectionSchedule);
            final DbCircleWithMembers _result;
            // Only the first row is turned into a result; any further rows served only to add keys
            // to the relation maps.
            if(_cursor.moveToFirst()) {
              final DbCircle _tmpDbCircle;
              // The circle is set to null only when all six columns are NULL; if any column has a
              // value, a DbCircle is built even if did is NULL.
              if (!(_cursor.isNull(_cursorIndexOfDid) && _cursor.isNull(_cursorIndexOfRoles) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAdminDids) && _cursor.isNull(_cursorIndexOfCircleType) && _cursor.isNull(_cursorIndexOfUnsaved))) {
                final String _tmpDid;
                if (_cursor.isNull(_cursorIndexOfDid)) {
                  _tmpDid = null;
                } else {
                  _tmpDid = _cursor.getString(_cursorIndexOfDid);
                }
                final String _tmpRoles;
                if (_cursor.isNull(_cursorIndexOfRoles)) {
                  _tmpRoles = null;
                } else {
                  _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAdminDids;
                if (_cursor.isNull(_cursorIndexOfAdminDids)) {
                  _tmpAdminDids = null;
                } else {
                  _tmpAdminDids = _cursor.getString(_cursorIndexOfAdminDids);
                }
                final CircleType _tmpCircleType;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCircleType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCircleType);
                }
                _tmpCircleType = CircleTypeConverter.toCircleType(_tmp);
                final boolean _tmpUnsaved;
                final int _tmp_1;
                // unsaved is read with getInt and mapped to true for any non-zero value, matching
                // the 1/0 the insertion adapter writes.
                _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaved);
                _tmpUnsaved = _tmp_1 != 0;
                _tmpDbCircle = new DbCircle(_tmpDid,_tmpRoles,_tmpName,_tmpAdminDids,_tmpCircleType,_tmpUnsaved);
              }  else  {
                _tmpDbCircle = null;
              }
              final ArrayList<DbCircleMember> _tmpMembersCollection_1;
              final String _tmpKey_3;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfDid);
                _tmpMembersCollection_1 = _collectionMembers.get(_tmpKey_3);
              } else {
                _tmpMembersCollection_1 = null;
              }
              // A circle with a NULL did, or with no list in the map, gets a new empty list, so
              // members is never null in the result.
              ArrayList<DbCircleMember> _tmpMembersCollection_2 = _tmpMembersCollection_1;
              if (_tmpMembersCollection_2 == null) {
                _tmpMembersCollection_2 = new ArrayList<DbCircleMember>();
              }
              final DbAnProfile _tmpCircleProfileCollection;
              final String _tmpKey_4;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfDid);
                // The profile stays null when no profile row had this circle's did as parentDid.
                _tmpCircleProfileCollection = _collectionCircleProfile.get(_tmpKey_4);
              } else {
                _tmpCircleProfileCollection = null;
              }
              final DbAnSchedule _tmpScheduleCollection;
              final String _tmpKey_6;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_6 = _cursor.getString(_cursorIndexOfDid);
                // The schedule likewise stays null when no schedule row matched this did.
                _tmpScheduleCollection = _collectionSchedule.get(_tmpKey_6);
              } else {
                _tmpScheduleCollection = null;
              }
              _result = new DbCircleWithMembers();
              _result.circle = _tmpDbCircle;
              _result.members = _tmpMembersCollection_2;
              _result.circleProfile = _tmpCircleProfileCollection;
              _result.schedule = _tmpScheduleCollection;
            }  else  {
              _result = null;
            }
            // With no matching circle row the result is null, so an EmptyResultSetException naming
            // the SQL is thrown out of call.
            if(_result == null) {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
            }
            // The transaction is marked successful only after a result has been built; a thrown
            // exception skips this line and the finally just ends the transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query once this callable is finalized, as in loadCircleMembers.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DbCircleWithMembers>> loadCircles() {
    // Loads every circle sorted by name, each with members, profile and schedule attached in the
    // same two-pass way as loadCircle.
    final String _sql = "SELECT * from circles ORDER BY name";
    // The query has no parameters, so the statement is acquired with zero arguments and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<DbCircleWithMembers>>() {
      @Override
      public List<DbCircleWithMembers> call() throws Exception {
        // One transaction covers the circle query and the three relation queries, as in
        // loadCircle.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
            final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAdminDids = CursorUtil.getColumnIndexOrThrow(_cursor, "adminDids");
            final int _cursorIndexOfCircleType = CursorUtil.getColumnIndexOrThrow(_cursor, "circleType");
            final int _cursorIndexOfUnsaved = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaved");
            final ArrayMap<String, ArrayList<DbCircleMember>> _collectionMembers = new ArrayMap<String, ArrayList<DbCircleMember>>();
            final ArrayMap<String, DbAnProfile> _collectionCircleProfile = new ArrayMap<String, DbAnProfile>();
            final ArrayMap<String, DbAnSchedule> _collectionSchedule = new ArrayMap<String, DbAnSchedule>();
            // Two rows with the same did would share one member list and one profile and schedule
            // slot, because the maps are keyed by did.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfDid);
                ArrayList<DbCircleMember> _tmpMembersCollection = _collectionMembers.get(_tmpKey);
                if (_tmpMembersCollection == null) {
                  _tmpMembersCollection = new ArrayList<DbCircleMember>();
                  _collectionMembers.put(_tmpKey, _tmpMembersCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfDid);
                _collectionCircleProfile.put(_tmpKey_1, null);
              }
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                final String _tmpKey_2 = _cursor.getString(_cursorIndexOfDid);
                _collectionSchedule.put(_tmpKey_2, null);
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipMembers(_collectionMembers);
            __fetchRelationshipProfiles(_collectionCircleProfile);
            __fetchRelationshipSchedules(_collectionSchedule);
            // Unlike loadCircle, every row becomes an item, and an empty table yields an empty
            // list rather than an exception.
            final List<DbCircleWithMembers> _result = new ArrayList<DbCircleWithMembers>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DbCircleWithMembers _item;
              final DbCircle _tmpDbCircle;
              // Same all-NULL rule as loadCircle: the circle is null only when all six columns are
              // NULL.
              if (!(_cursor.isNull(_cursorIndexOfDid) && _cursor.isNull(_cursorIndexOfRoles) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAdminDids) && _cursor.isNull(_cursorIndexOfCircleType) && _cursor.isNull(_cursorIndexOfUnsaved))) {
                final String _tmpDid;
                if (_cursor.isNull(_cursorIndexOfDid)) {
                  _tmpDid = null;
                } else {
                  _tmpDid = _cursor.getString(_cursorIndexOfDid);
                }
                final String _tmpRoles;
                if (_cursor.isNull(_cursorIndexOfRoles)) {
                  _tmpRoles = null;
                } else {
                  _tmpRoles = _cursor.getString(_cursorIndexOfRoles);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAdminDids;
                if (_cursor.isNull(_cursorIndexOfAdminDids)) {
                  _tmpAdminDids = null;
                } else {
                  _tmpAdminDids = _cursor.getString(_cursorIndexOfAdminDids);
                }
                final CircleType _tmpCircleType;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCircleType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCircleType);
                }
                _tmpCircleType = CircleTypeConverter.toCircleType(_tmp);
                final boolean _tmpUnsaved;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaved);
                _tmpUnsaved = _tmp_1 != 0;
                _tmpDbCircle = new DbCircle(_tmpDid,_tmpRoles,_tmpName,_tmpAdminDids,_tmpCircleType,_tmpUnsaved);
              }  else  {
                _tmpDbCircle = null;
              }
              final ArrayList<DbCircleMember> _tmpMembersCollection_1;
              final String _tmpKey_3;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfDid);
                _tmpMembersCollection_1 = _collectionMembers.get(_tmpKey_3);
              } else {
                _tmpMembersCollection_1 = null;
              }
              // As in loadCircle, a missing list is replaced by an empty one so each item's
              // members is non-null.
              ArrayList<DbCircleMember> _tmpMembersCollection_2 = _tmpMembersCollection_1;
              if (_tmpMembersCollection_2 == null) {
                _tmpMembersCollection_2 = new ArrayList<DbCircleMember>();
              }
              final DbAnProfile _tmpCircleProfileCollection;
              final String _tmpKey_4;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_4 = _cursor.getString(_cursorIndexOfDid);
                _tmpCircleProfileCollection = _collectionCircleProfile.get(_tmpKey_4);
              } else {
                _tmpCircleProfileCollection = null;
              }
              final DbAnSchedule _tmpScheduleCollection;
              final String _tmpKey_6;
              if (!_cursor.isNull(_cursorIndexOfDid)) {
                _tmpKey_6 = _cursor.getString(_cursorIndexOfDid);
                _tmpScheduleCollection = _collectionSchedule.get(_tmpKey_6);
              } else {
                _tmpScheduleCollection = null;
              }
              _item = new DbCircleWithMembers();
              _item.circle = _tmpDbCircle;
              _item.members = _tmpMembersCollection_2;
              _item.circleProfile = _tmpCircleProfileCollection;
              _item.schedule = _tmpScheduleCollection;
              _result.add(_item);
            }
            // Reached after every row is built; an exception earlier leaves the transaction
            // unmarked before endTransaction runs.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list; the converters in this class are only called as static methods, so none
  // has to be supplied as an instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private void __fetchRelationshipMembers(
      final ArrayMap<String, ArrayList<DbCircleMember>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of 999 keys to stay within SQLite's bind-variable limit
    if (_map.size() > 999) {
      // Example: 2500 keys are queried as 999, 999 and 502 keys, each through a recursive call
      // that takes the small-map path below.
      ArrayMap<String, ArrayList<DbCircleMember>> _tmpInnerMap = new ArrayMap<String, ArrayList<DbCircleMember>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // valueAt copies the caller's list object itself into the chunk, so members added during
        // the recursive call land directly in _map and nothing has to be copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipMembers(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DbCircleMember>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipMembers(_tmpInnerMap);
      }
      return;
    }
    // Builds SELECT ... WHERE parentDid IN (?,?,...) with exactly one placeholder per key, e.g.
    // three keys give IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `did`,`alias`,`name`,`added`,`tags`,`parentDid` FROM `members` WHERE `parentDid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order starting at index 1, matching the placeholders one to one.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no parentDid column, rows cannot be matched to circles, so the method
      // returns and the finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentDid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDid = CursorUtil.getColumnIndexOrThrow(_cursor, "did");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfParentDid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDid");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows whose parentDid is not a key of _map are skipped; a matching row is appended to
          // that circle's list in the order the cursor returns rows.
          final ArrayList<DbCircleMember> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final DbCircleMember _item_1;
            final String _tmpDid;
            if (_cursor.isNull(_cursorIndexOfDid)) {
              _tmpDid = null;
            } else {
              _tmpDid = _cursor.getString(_cursorIndexOfDid);
            }
            final String _tmpAlias;
            if (_cursor.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Date _tmpAdded;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAdded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAdded);
            }
            _tmpAdded = DateTypeConverter.toDate(_tmp);
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final String _tmpParentDid;
            if (_cursor.isNull(_cursorIndexOfParentDid)) {
              _tmpParentDid = null;
            } else {
              _tmpParentDid = _cursor.getString(_cursorIndexOfParentDid);
            }
            _item_1 = new DbCircleMember(_tmpDid,_tmpAlias,_tmpName,_tmpAdded,_tmpTags,_tmpParentDid);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null placeholder in _map with the profile whose parentDid equals the key; keys
  // with no profile row keep their null value.
  private void __fetchRelationshipProfiles(final ArrayMap<String, DbAnProfile> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of 999 keys to stay within SQLite's bind-variable limit
    if (_map.size() > 999) {
      ArrayMap<String, DbAnProfile> _tmpInnerMap = new ArrayMap<String, DbAnProfile>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk entries get null values because the recursive call fills them; unlike members, the
        // results must then be copied back into _map.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipProfiles(_tmpInnerMap);
          // Every key in the chunk already exists in _map, so putAll only replaces values, the map
          // size stays equal to _limit, and the index-based loop stays valid.
          _map.putAll((Map<String, DbAnProfile>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, DbAnProfile>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipProfiles(_tmpInnerMap);
        _map.putAll((Map<String, DbAnProfile>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects all nineteen profile columns for the given parentDids, built and bound the same way
    // as the member query.
    _stringBuilder.append("SELECT `readOnly`,`allowRequestUnblock`,`object`,`name`,`networkId`,`updateAt`,`profileId`,`bundles`,`deleted`,`isDefault`,`lastModified`,`features`,`mode`,`clientId`,`ipRules`,`isSchedule`,`defaultBundleId`,`blockWan`,`parentDid` FROM `profiles` WHERE `parentDid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If there is no parentDid column, no profile can be matched, so the method returns with all
      // placeholders still null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentDid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
      final int _cursorIndexOfAllowRequestUnblock = CursorUtil.getColumnIndexOrThrow(_cursor, "allowRequestUnblock");
      final int _cursorIndexOfObject = CursorUtil.getColumnIndexOrThrow(_cursor, "object");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "networkId");
      final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfBundles = CursorUtil.getColumnIndexOrThrow(_cursor, "bundles");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfIpRules = CursorUtil.getColumnIndexOrThrow(_cursor, "ipRules");
      final int _cursorIndexOfIsSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "isSchedule");
      final int _cursorIndexOfDefaultBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultBundleId");
      final int _cursorIndexOfBlockWan = CursorUtil.getColumnIndexOrThrow(_cursor, "blockWan");
      final int _cursorIndexOfParentDid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDid");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // containsKey is needed rather than a null check on get, because every wanted key still
          // maps to a null placeholder at this point.
          if (_map.containsKey(_tmpKey)) {
            final DbAnProfile _item_1;
            final boolean _tmpReadOnly;
            final int _tmp;
            // Boolean columns are read as integers and become true for any non-zero value,
            // reversing the 1/0 written by the profile adapter.
            _tmp = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpReadOnly = _tmp != 0;
            final boolean _tmpAllowRequestUnblock;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowRequestUnblock);
            _tmpAllowRequestUnblock = _tmp_1 != 0;
            final String _tmpObject;
            if (_cursor.isNull(_cursorIndexOfObject)) {
              _tmpObject = null;
            } else {
              _tmpObject = _cursor.getString(_cursorIndexOfObject);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpNetworkId;
            _tmpNetworkId = _cursor.getLong(_cursorIndexOfNetworkId);
            final long _tmpUpdateAt;
            _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final String _tmpBundles;
            if (_cursor.isNull(_cursorIndexOfBundles)) {
              _tmpBundles = null;
            } else {
              _tmpBundles = _cursor.getString(_cursorIndexOfBundles);
            }
            final boolean _tmpDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_2 != 0;
            final boolean _tmpIsDefault;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_3 != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final String _tmpFeatures;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmpFeatures = null;
            } else {
              _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
            }
            final AnProfileMode _tmpMode;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMode);
            }
            // The stored mode string, or null for a NULL column, is turned back into an
            // AnProfileMode by the converter.
            _tmpMode = AnProfileModeConverter.toAnProfileMode(_tmp_4);
            final long _tmpClientId;
            _tmpClientId = _cursor.getLong(_cursorIndexOfClientId);
            final String _tmpIpRules;
            if (_cursor.isNull(_cursorIndexOfIpRules)) {
              _tmpIpRules = null;
            } else {
              _tmpIpRules = _cursor.getString(_cursorIndexOfIpRules);
            }
            final boolean _tmpIsSchedule;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsSchedule);
            _tmpIsSchedule = _tmp_5 != 0;
            final long _tmpDefaultBundleId;
            _tmpDefaultBundleId = _cursor.getLong(_cursorIndexOfDefaultBundleId);
            final boolean _tmpBlockWan;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfBlockWan);
            _tmpBlockWan = _tmp_6 != 0;
            final String _tmpParentDid;
            if (_cursor.isNull(_cursorIndexOfParentDid)) {
              _tmpParentDid = null;
            } else {
              _tmpParentDid = _cursor.getString(_cursorIndexOfParentDid);
            }
            _item_1 = new DbAnProfile(_tmpReadOnly,_tmpAllowRequestUnblock,_tmpObject,_tmpName,_tmpNetworkId,_tmpUpdateAt,_tmpProfileId,_tmpBundles,_tmpDeleted,_tmpIsDefault,_tmpLastModified,_tmpFeatures,_tmpMode,_tmpClientId,_tmpIpRules,_tmpIsSchedule,_tmpDefaultBundleId,_tmpBlockWan,_tmpParentDid);
            // If several profiles share this parentDid, each one overwrites the previous entry, so
            // the one kept is the last row returned; the query has no ORDER BY.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each null placeholder in _map with a schedule whose parentDid equals the key, using
  // the same batching, copy-back and last-row-wins rules as __fetchRelationshipProfiles.
  private void __fetchRelationshipSchedules(final ArrayMap<String, DbAnSchedule> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in batches of 999 keys to stay within SQLite's bind-variable limit
    if (_map.size() > 999) {
      ArrayMap<String, DbAnSchedule> _tmpInnerMap = new ArrayMap<String, DbAnSchedule>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Chunk values start null and are filled by the recursive call, then copied back by putAll
        // below.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipSchedules(_tmpInnerMap);
          _map.putAll((Map<String, DbAnSchedule>) _tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, DbAnSchedule>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipSchedules(_tmpInnerMap);
        _map.putAll((Map<String, DbAnSchedule>) _tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`defaultProfileId`,`currentProfileId`,`profileIds`,`startTimes`,`stopTimes`,`days`,`parentDid` FROM `schedules` WHERE `parentDid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a parentDid column no schedule can be matched, so all placeholders stay null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parentDid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDefaultProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultProfileId");
      final int _cursorIndexOfCurrentProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProfileId");
      final int _cursorIndexOfProfileIds = CursorUtil.getColumnIndexOrThrow(_cursor, "profileIds");
      final int _cursorIndexOfStartTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimes");
      final int _cursorIndexOfStopTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "stopTimes");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfParentDid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDid");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // containsKey is used for the same reason as in the profile fetch: wanted keys map to
          // null until a schedule row is found.
          if (_map.containsKey(_tmpKey)) {
            final DbAnSchedule _item_1;
            final long _tmpDefaultProfileId;
            _tmpDefaultProfileId = _cursor.getLong(_cursorIndexOfDefaultProfileId);
            final long _tmpCurrentProfileId;
            _tmpCurrentProfileId = _cursor.getLong(_cursorIndexOfCurrentProfileId);
            final String _tmpProfileIds;
            if (_cursor.isNull(_cursorIndexOfProfileIds)) {
              _tmpProfileIds = null;
            } else {
              _tmpProfileIds = _cursor.getString(_cursorIndexOfProfileIds);
            }
            final String _tmpStartTimes;
            if (_cursor.isNull(_cursorIndexOfStartTimes)) {
              _tmpStartTimes = null;
            } else {
              _tmpStartTimes = _cursor.getString(_cursorIndexOfStartTimes);
            }
            final String _tmpStopTimes;
            if (_cursor.isNull(_cursorIndexOfStopTimes)) {
              _tmpStopTimes = null;
            } else {
              _tmpStopTimes = _cursor.getString(_cursorIndexOfStopTimes);
            }
            final String _tmpDays;
            if (_cursor.isNull(_cursorIndexOfDays)) {
              _tmpDays = null;
            } else {
              _tmpDays = _cursor.getString(_cursorIndexOfDays);
            }
            final String _tmpParentDid;
            if (_cursor.isNull(_cursorIndexOfParentDid)) {
              _tmpParentDid = null;
            } else {
              _tmpParentDid = _cursor.getString(_cursorIndexOfParentDid);
            }
            // The constructor takes every column except id, so the id is read and set separately
            // just below.
            _item_1 = new DbAnSchedule(_tmpDefaultProfileId,_tmpCurrentProfileId,_tmpProfileIds,_tmpStartTimes,_tmpStopTimes,_tmpDays,_tmpParentDid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The id is read with getInt and set on the built schedule before it is stored in the
            // map.
            _item_1.setId(_tmpId);
            // A later row with the same parentDid replaces this schedule, so the last row returned
            // is the one attached to the circle.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
