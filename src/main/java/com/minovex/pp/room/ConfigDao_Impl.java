/*
 * Carries out ConfigDao's three operations on the Room database. update binds a Config into an
 * UPDATE keyed on _id. setContentVersion reuses one shared statement for the table-wide change.
 * get maps the first result row back into a Config. Each write runs in its own transaction, which
 * commits only when the statement finishes without throwing.
 */
package com.minovex.pp.room;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressLint("RestrictedApi")
@SuppressWarnings("unchecked")
public final class ConfigDao_Impl implements ConfigDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<Config> __updateAdapterOfConfig;

  private final SharedSQLiteStatement __preparedStmtOfSetContentVersion;

  public ConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfConfig = new EntityDeletionOrUpdateAdapter<Config>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation undoes this statement and throws.
        return "UPDATE OR ABORT `config` SET `_id` = ?,`content_version` = ?,`last_update_check` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Config value) {
        stmt.bindLong(1, value.id);
        // A null content_version or last_update_check is written as SQL NULL, which keeps an unset
        // value distinct from 0.
        if (value.content_version == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.content_version);
        }
        if (value.last_update_check == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.last_update_check);
        }
        // Parameter 4 is the WHERE key, so the row changed is the one whose _id equals value.id.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfSetContentVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE config SET content_version = ?";
        return _query;
      }
    };
  }

  @Override
  public void update(final Config config) {
    __db.assertNotSuspendingTransaction();
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the change
    // back.
    __db.beginTransaction();
    try {
      __updateAdapterOfConfig.handle(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setContentVersion(final int contentVersion) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement, and release in finally returns it even when
    // the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetContentVersion.acquire();
    int _argIndex = 1;
    // The query has no WHERE clause, so every row of config gets this version.
    _stmt.bindLong(_argIndex, contentVersion);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetContentVersion.release(_stmt);
    }
  }

  @Override
  public Config get() {
    final String _sql = "SELECT * FROM config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastUpdateCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_check");
      final Config _result;
      // Only the first row is read. An empty table makes get return null, so callers must check
      // before use.
      if(_cursor.moveToFirst()) {
        _result = new Config();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        // isNull is checked first, so a NULL column stays null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfContentVersion)) {
          _result.content_version = null;
        } else {
          _result.content_version = _cursor.getInt(_cursorIndexOfContentVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLastUpdateCheck)) {
          _result.last_update_check = null;
        } else {
          _result.last_update_check = _cursor.getLong(_cursorIndexOfLastUpdateCheck);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
