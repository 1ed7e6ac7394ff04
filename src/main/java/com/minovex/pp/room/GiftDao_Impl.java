/*
 * Stores and reads gift rows in the `gifts` table through Room: `create` inserts one gift,
 * `removeAll` deletes every row, and `countFreeCharacters` sums the quantity of gifts of type
 * FREE_STORY. Both writes run inside a database transaction that is committed only if the
 * statement finishes without throwing. The insert adapter and the delete statement are built once
 * in the constructor and reused by every call. The count query takes a pooled query object and a
 * cursor, and returns both when it finishes.
 */
package com.minovex.pp.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GiftDao_Impl implements GiftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Gift> __insertionAdapterOfGift;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public GiftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id, type and quantity to placeholders 1 to 3 in that order, and binds any null field
    // as SQL NULL. With OR ABORT, a constraint conflict such as a duplicate _id makes `insert`
    // throw, and the exception propagates out of `create`.
    this.__insertionAdapterOfGift = new EntityInsertionAdapter<Gift>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `gifts` (`_id`,`type`,`quantity`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Gift value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        if (value.quantity == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.quantity);
        }
      }
    };
    // The DELETE is compiled once and shared across calls, so each use must pair `acquire` with
    // `release`.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM gifts";
        return _query;
      }
    };
  }

  @Override
  public void create(Gift gift) {
    __db.assertNotSuspendingTransaction();
    // If `insert` throws, `setTransactionSuccessful` is skipped and `endTransaction` rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGift.insert(gift);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in `finally`, so it goes back to the shared holder even when the
      // delete fails.
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public int countFreeCharacters() {
    // The type filter is a literal, so only rows whose type is exactly FREE_STORY are summed.
    final String _sql = "SELECT SUM(quantity) FROM gifts WHERE type = 'FREE_STORY'";
    // Zero bind arguments, because the SQL has no placeholders; `release` in `finally` returns the
    // query object to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false and null means the cursor is not copied and the query has no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // SUM always yields one row, NULL when no row matches, which getInt reads as 0. The else
      // branch only guards against an empty cursor.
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
}
