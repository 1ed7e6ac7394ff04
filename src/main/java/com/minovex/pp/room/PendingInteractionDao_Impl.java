/*
 * Stores, deletes and reads rows of the pending_interactions table for the pending-interaction
 * DAO, using Room's RoomDatabase helpers. The constructor builds one insertion adapter and two
 * delete statements that every later write reuses, while each read acquires its own
 * RoomSQLiteQuery and releases it when done. Writes run between beginTransaction and
 * endTransaction and are marked successful only after the statement returns, so an exception rolls
 * the change back. Reads map the four columns _id, phoney_character_id, interaction_id and fire_at
 * onto PendingInteractionFactory fields, either at once or later through an RxJava Single or a
 * LiveData that re-runs on table changes.
 */
package com.minovex.pp.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PendingInteractionDao_Impl implements PendingInteractionDao {
  /**
   * Database every statement, query and transaction in this class runs against; it is also passed
   * to the adapter and shared statements when they are built.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once and binds a whole PendingInteractionFactory into it; only create()
   * uses it.
   */
  private final EntityInsertionAdapter<PendingInteractionFactory> __insertionAdapterOfPendingInteractionFactory;

  /**
   * Shared compiled statements: acquire() hands out the statement and release() must follow, or
   * later calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePendingInteractions;

  private final SharedSQLiteStatement __preparedStmtOfDeletePendingInteraction;

  public PendingInteractionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingInteractionFactory = new EntityInsertionAdapter<PendingInteractionFactory>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate _id, abort the statement and
        // throw, so create() leaves its transaction unmarked and it rolls back.
        return "INSERT OR ABORT INTO `pending_interactions` (`_id`,`phoney_character_id`,`interaction_id`,`fire_at`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingInteractionFactory value) {
        // Positions 1 to 4 must follow the column order in the INSERT above; each boxed or String
        // field binds SQL NULL when null rather than being unboxed.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.phoney_character_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.phoney_character_id);
        }
        if (value.interaction_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.interaction_id);
        }
        if (value.fire_at == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.fire_at);
        }
      }
    };
    // Deletes every row of one character, whatever its interaction_id.
    this.__preparedStmtOfDeletePendingInteractions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pending_interactions WHERE phoney_character_id = ?";
        return _query;
      }
    };
    // Deletes only the rows matching both the character and the interaction id.
    this.__preparedStmtOfDeletePendingInteraction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pending_interactions WHERE phoney_character_id = ? AND interaction_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void create(final PendingInteractionFactory fact) {
    // Room rejects blocking calls made inside a suspending transaction, so every synchronous
    // method checks this before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingInteractionFactory.insert(fact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePendingInteractions(final String phoneyCharacterId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound after acquire and released in the finally block after endTransaction,
    // so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePendingInteractions.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and in SQL "phoney_character_id = NULL" is never true, so passing null
    // deletes no rows rather than all of them.
    if (phoneyCharacterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneyCharacterId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePendingInteractions.release(_stmt);
    }
  }

  @Override
  public void deletePendingInteraction(final String phoneyCharacterId, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePendingInteraction.acquire();
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneyCharacterId);
    }
    // Index 2 is the interaction_id placeholder; the two-column delete needs both to match.
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePendingInteraction.release(_stmt);
    }
  }

  @Override
  public PendingInteractionFactory getPendingInteraction(final String phoneyCharacterId) {
    final String _sql = "SELECT * FROM pending_interactions WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneyCharacterId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolving indexes by name throws if the table lacks one of these columns, instead of
      // reading a wrong column silently.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
      final int _cursorIndexOfFireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fire_at");
      final PendingInteractionFactory _result;
      if(_cursor.moveToFirst()) {
        _result = new PendingInteractionFactory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        // Cursor.getString already returns null for an SQL NULL, so the String columns need no
        // isNull check, unlike the Long fields.
        _result.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _result.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
        if (_cursor.isNull(_cursorIndexOfFireAt)) {
          _result.fire_at = null;
        } else {
          _result.fire_at = _cursor.getLong(_cursorIndexOfFireAt);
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

  @Override
  public Single<List<PendingInteractionFactory>> getObservableAll() {
    final String _sql = "SELECT * FROM pending_interactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs once for each subscription, when the Single is subscribed; the statement
    // stays acquired until this Callable is finalized, which is why it is released in finalize()
    // instead of after the read.
    return RxRoom.createSingle(new Callable<List<PendingInteractionFactory>>() {
      @Override
      public List<PendingInteractionFactory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
          final int _cursorIndexOfFireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fire_at");
          // Capacity is sized to the row count; an empty table gives an empty list, never null.
          final List<PendingInteractionFactory> _result = new ArrayList<PendingInteractionFactory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingInteractionFactory _item;
            _item = new PendingInteractionFactory();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
            _item.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
            if (_cursor.isNull(_cursorIndexOfFireAt)) {
              _item.fire_at = null;
            } else {
              _item.fire_at = _cursor.getLong(_cursorIndexOfFireAt);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int count(final String phoneyCharacterId, final String interactionId) {
    final String _sql = "SELECT COUNT(*) FROM pending_interactions WHERE phoney_character_id = ? AND interaction_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneyCharacterId);
    }
    _argIndex = 2;
    if (interactionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interactionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even on an empty table; the 0 branch only covers a cursor with no
      // rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PendingInteractionFactory>> getLivePendingInteractions(
      final String phoneyCharacterId) {
    final String _sql = "SELECT * FROM pending_interactions WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneyCharacterId);
    }
    // The LiveData re-runs this Callable whenever pending_interactions is invalidated, reusing the
    // same bound statement each time, so it can only be released when the Callable is finalized;
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"pending_interactions"}, false, new Callable<List<PendingInteractionFactory>>() {
      @Override
      public List<PendingInteractionFactory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
          final int _cursorIndexOfFireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fire_at");
          final List<PendingInteractionFactory> _result = new ArrayList<PendingInteractionFactory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingInteractionFactory _item;
            _item = new PendingInteractionFactory();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
            _item.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
            if (_cursor.isNull(_cursorIndexOfFireAt)) {
              _item.fire_at = null;
            } else {
              _item.fire_at = _cursor.getLong(_cursorIndexOfFireAt);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
