/*
 * Implements the variable DAO against Room's SQLite database with six statements: an insert that
 * ignores conflicts, an update keyed by `_id`, two deletes and two filtered selects. The
 * constructor builds the statement holders once and the methods reuse them. Each write method runs
 * its statement in its own transaction, committing only when setTransactionSuccessful is reached,
 * and each read maps cursor rows into new entity objects. create and save work as a pair: a -1
 * from create signals an `_id` conflict, after which save overwrites that row.
 */
package com.minovex.pp.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhoneyCharacterVariableDao_Impl implements PhoneyCharacterVariableDao {
  // Database that every statement below is compiled against and every transaction is opened on,
  // supplied by the caller of the constructor.
  private final RoomDatabase __db;

  // Binds an entity to the five-placeholder insert; the bind order must match the column list in
  // its createQuery.
  private final EntityInsertionAdapter<PhoneyCharacterVariable> __insertionAdapterOfPhoneyCharacterVariable;

  // Binds six values: the five SET columns, then the entity id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<PhoneyCharacterVariable> __updateAdapterOfPhoneyCharacterVariable;

  // Reusable delete statements, acquired before binding and released after the transaction ends.
  private final SharedSQLiteStatement __preparedStmtOfClearVariables;

  private final SharedSQLiteStatement __preparedStmtOfClearVariable;

  public PhoneyCharacterVariableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneyCharacterVariable = new EntityInsertionAdapter<PhoneyCharacterVariable>(__db) {
      @Override
      public String createQuery() {
        // IGNORE skips a row whose `_id` already exists, and the insert then returns -1, so save
        // updates that row instead.
        return "INSERT OR IGNORE INTO `phoney_character_variables` (`_id`,`phoney_character_id`,`name`,`type`,`value`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneyCharacterVariable value) {
        // Fields can be null, so each is checked and bound as SQL NULL; for example a new entity
        // with id null binds NULL to `_id`.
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
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        if (value.value == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.value);
        }
      }
    };
    this.__updateAdapterOfPhoneyCharacterVariable = new EntityDeletionOrUpdateAdapter<PhoneyCharacterVariable>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT a constraint failure aborts this statement and throws, and the WHERE on
        // `_id` limits the change to the row carrying the entity's id.
        return "UPDATE OR ABORT `phoney_character_variables` SET `_id` = ?,`phoney_character_id` = ?,`name` = ?,`type` = ?,`value` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneyCharacterVariable value) {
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
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        if (value.value == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.value);
        }
        // Placeholder 6 feeds the WHERE clause; with a null id it becomes `_id = NULL`, which is
        // never true in SQL, so no row is updated.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
    this.__preparedStmtOfClearVariables = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every variable of one character, whatever its name or type.
        final String _query = "DELETE FROM phoney_character_variables WHERE phoney_character_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearVariable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Narrower delete: only rows whose character id and name both match.
        final String _query = "DELETE FROM phoney_character_variables WHERE phoney_character_id = ? AND name = ?";
        return _query;
      }
    };
  }

  @Override
  public long create(PhoneyCharacterVariable var) {
    // Room throws here if the thread is inside a suspending transaction, so this blocking call is
    // only for plain threads.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the new row, or -1 when IGNORE skipped it; the value goes
      // straight back to the caller.
      long _result = __insertionAdapterOfPhoneyCharacterVariable.insertAndReturnId(var);
      // Marking success before endTransaction makes it commit; if insertAndReturnId throws, this
      // line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(PhoneyCharacterVariable var) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of updated rows, which is dropped, so callers of save get no
      // count back.
      __updateAdapterOfPhoneyCharacterVariable.handle(var);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearVariables(String phoneyCharacterId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it is released in the finally below, after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearVariables.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and `phoney_character_id = NULL` is never true in SQL, so nothing is
    // deleted.
    if (phoneyCharacterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneyCharacterId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction inside finally, so the statement is handed back even when the
      // delete throws.
      __preparedStmtOfClearVariables.release(_stmt);
    }
  }

  @Override
  public void clearVariable(String phoneyCharacterId, String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearVariable.acquire();
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneyCharacterId);
    }
    // The second placeholder is the variable name; a row is deleted only if both values match.
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearVariable.release(_stmt);
    }
  }

  @Override
  public List<PhoneyCharacterVariable> getBooleanVariables(String phoneyCharacterId) {
    // Only rows whose type column is exactly 'bool' are returned.
    final String _sql = "SELECT * FROM phoney_character_variables WHERE phoney_character_id = ? AND type = 'bool'";
    // Pooled query object sized for one bind argument; it goes back to the pool in the finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoneyCharacterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneyCharacterId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor not to be copied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // rather than reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count; with no matching rows the loop never runs and an empty list, not
      // null, is returned.
      final List<PhoneyCharacterVariable> _result = new ArrayList<PhoneyCharacterVariable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneyCharacterVariable _item;
        _item = new PhoneyCharacterVariable();
        // id is a boxed Long, so a NULL `_id` stays null instead of becoming 0 from getLong.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        // getString yields null for a NULL column, so the string fields need no null check.
        _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.value = _cursor.getString(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhoneyCharacterVariable> getIntegerVariables(String phoneyCharacterId) {
    // Same mapping as getBooleanVariables; only the type filter differs, here 'integer'.
    final String _sql = "SELECT * FROM phoney_character_variables WHERE phoney_character_id = ? AND type = 'integer'";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<PhoneyCharacterVariable> _result = new ArrayList<PhoneyCharacterVariable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneyCharacterVariable _item;
        _item = new PhoneyCharacterVariable();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.value = _cursor.getString(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
