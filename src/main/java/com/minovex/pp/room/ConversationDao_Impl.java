/*
 * Runs ConversationDao's operations against the conversations table. The constructor builds the
 * insert and update adapters and two shared delete statements once, and every call reuses them.
 * Each write binds its parameters, begins a transaction, executes, marks the transaction
 * successful and ends it in finally, so a thrown error rolls back. Each read binds the ids, runs
 * the query, looks up every column index by name and copies each column into a Conversation,
 * turning NULL into null for the Long and Integer fields.
 */
package com.minovex.pp.room;

import android.annotation.SuppressLint;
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

@SuppressWarnings("unchecked")
@SuppressLint("RestrictedApi")
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  /**
   * Used by create to insert a full row.
   */
  private final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

  /**
   * Used by update to overwrite the row matched by _id.
   */
  private final EntityDeletionOrUpdateAdapter<Conversation> __updateAdapterOfConversation;

  /**
   * Holds the single-argument delete by character; __preparedStmtOfDelete_1 holds the delete by
   * character and conversation.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the entity's column order, and bind below fills them in
        // that same order.
        return "INSERT OR ABORT INTO `conversations` (`_id`,`phoney_character_id`,`conversation_id`,`initial_interaction_id`,`next_conversation_id`,`xp_requirement`,`unlock_after`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
        // A null id binds NULL to the integer primary key, which makes SQLite assign a new row id.
        // A set id is inserted as given, and an id already in use aborts the insert.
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
        if (value.conversation_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.conversation_id);
        }
        if (value.initial_interaction_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.initial_interaction_id);
        }
        if (value.next_conversation_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.next_conversation_id);
        }
        // xp_requirement is bound as a long; the Integer widens without loss.
        if (value.xp_requirement == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.xp_requirement);
        }
        if (value.unlock_after == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.unlock_after);
        }
      }
    };
    this.__updateAdapterOfConversation = new EntityDeletionOrUpdateAdapter<Conversation>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, _id included, and the eighth parameter is the WHERE key.
        return "UPDATE OR ABORT `conversations` SET `_id` = ?,`phoney_character_id` = ?,`conversation_id` = ?,`initial_interaction_id` = ?,`next_conversation_id` = ?,`xp_requirement` = ?,`unlock_after` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conversation value) {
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
        if (value.conversation_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.conversation_id);
        }
        if (value.initial_interaction_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.initial_interaction_id);
        }
        if (value.next_conversation_id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.next_conversation_id);
        }
        if (value.xp_requirement == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.xp_requirement);
        }
        if (value.unlock_after == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.unlock_after);
        }
        // Parameter 8 repeats the id for the WHERE clause. With a null id the test _id = NULL
        // matches no row, so nothing is updated.
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.id);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversations WHERE phoney_character_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversations WHERE phoney_character_id = ? AND conversation_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void create(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped, and endTransaction rolls the
    // insert back before the error propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversation.insert(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Conversation conversation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for this one entity; matching no row is not an error.
      __updateAdapterOfConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String character_id) {
    __db.assertNotSuspendingTransaction();
    // acquire lends out the shared compiled statement. release in finally returns it even when
    // execution throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and phoney_character_id = NULL is never true in SQL, so in that case
    // no rows are deleted.
    if (character_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, character_id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE, and the count of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final String character_id, final String conversation_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    if (character_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, character_id);
    }
    // Parameters are bound by position: 1 is the character id and 2 the conversation id, matching
    // their order in the query.
    _argIndex = 2;
    if (conversation_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversation_id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public Conversation getConversation(final String character_id, final String conversation_id) {
    final String _sql = "SELECT * FROM conversations WHERE phoney_character_id = ? AND conversation_id = ?";
    // The 2 reserves one bind slot for each placeholder. _statement.release in finally returns the
    // query object for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (character_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, character_id);
    }
    _argIndex = 2;
    if (conversation_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversation_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so the mapping does not depend on the table's column order;
      // a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInitialInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_interaction_id");
      final int _cursorIndexOfNextConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_conversation_id");
      final int _cursorIndexOfXpRequirement = CursorUtil.getColumnIndexOrThrow(_cursor, "xp_requirement");
      final int _cursorIndexOfUnlockAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_after");
      final Conversation _result;
      // Only the first matching row becomes the result. No match gives null, and any further
      // matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Conversation();
        // Checked with isNull so that a NULL key stays null rather than being read as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _result.conversation_id = _cursor.getString(_cursorIndexOfConversationId);
        _result.initial_interaction_id = _cursor.getString(_cursorIndexOfInitialInteractionId);
        _result.next_conversation_id = _cursor.getString(_cursorIndexOfNextConversationId);
        // The same check applies to xp_requirement: an unset requirement stays null instead of
        // becoming 0.
        if (_cursor.isNull(_cursorIndexOfXpRequirement)) {
          _result.xp_requirement = null;
        } else {
          _result.xp_requirement = _cursor.getInt(_cursorIndexOfXpRequirement);
        }
        _result.unlock_after = _cursor.getString(_cursorIndexOfUnlockAfter);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query are released in finally, so an error while mapping cannot leave
      // them open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Conversation> getConversations(final String character_id) {
    final String _sql = "SELECT * FROM conversations WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (character_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, character_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInitialInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_interaction_id");
      final int _cursorIndexOfNextConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_conversation_id");
      final int _cursorIndexOfXpRequirement = CursorUtil.getColumnIndexOrThrow(_cursor, "xp_requirement");
      final int _cursorIndexOfUnlockAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_after");
      // The list is sized from the row count. An empty result gives an empty list, never null.
      final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
      // moveToNext, starting before the first row, visits each row once, in the order the query
      // returns them.
      while(_cursor.moveToNext()) {
        final Conversation _item;
        _item = new Conversation();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _item.conversation_id = _cursor.getString(_cursorIndexOfConversationId);
        _item.initial_interaction_id = _cursor.getString(_cursorIndexOfInitialInteractionId);
        _item.next_conversation_id = _cursor.getString(_cursorIndexOfNextConversationId);
        if (_cursor.isNull(_cursorIndexOfXpRequirement)) {
          _item.xp_requirement = null;
        } else {
          _item.xp_requirement = _cursor.getInt(_cursorIndexOfXpRequirement);
        }
        _item.unlock_after = _cursor.getString(_cursorIndexOfUnlockAfter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
