/*
 * Implements InteractionDao on the `interactions` table through Room. Two entity adapters map the
 * 14 InteractionFactory fields to SQL parameters for insert and update. Two shared delete
 * statements remove rows by character, or by character plus interaction id. Three read methods
 * rebuild InteractionFactory objects from a cursor. The four adapters and statements are built
 * once in the constructor and reused against the same RoomDatabase. Each write runs in its own
 * begin/success/end transaction, and each read closes its cursor and returns its pooled query in a
 * finally block.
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
public final class InteractionDao_Impl implements InteractionDao {
  // Database that every adapter and statement below is bound to; all transactions and queries in
  // this class go through it.
  private final RoomDatabase db;

  // Compiles and binds the INSERT for create(); built once and reused for every insert.
  private final EntityInsertionAdapter<InteractionFactory> insertionAdapter;

  // Compiles and binds the UPDATE for update(); rows are matched by the `_id` column.
  private final EntityDeletionOrUpdateAdapter<InteractionFactory> updateAdapter;

  // Reusable DELETE keyed only on the character id; used by delete(String).
  private final SharedSQLiteStatement deleteStatement;

  // Reusable DELETE keyed on character id and interaction id together; used by delete(String,
  // String).
  private final SharedSQLiteStatement deleteByInteractionStatement;

  // All statement text is fixed here, so later calls only bind values and execute.
  public InteractionDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<InteractionFactory>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception; create()
        // then skips setTransactionSuccessful and the insert is rolled back. The 14 placeholders
        // follow this column list, not the field order in InteractionFactory.
        return "INSERT OR ABORT INTO `interactions` (`_id`,`phoney_character_id`,`conversation_id`,`interaction_id`,`sender`,`content`,`content_type`,`xp_gain`,`npc_interaction_type`,`trigger_offset`,`trigger_range`,`next_interaction_id`,`multiple`,`summary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each field by its 1-based position in the column list above. A null Java value
      // becomes SQL NULL, and a non-null one is bound as a long or a string. Keeping positions and
      // column order in step is what stops one column's value landing in another.
      @Override
      public void bind(SupportSQLiteStatement stmt, InteractionFactory value) {
        // The nullable Long id is bound as NULL when unset rather than unboxed, which would throw
        // a NullPointerException.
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
        if (value.interaction_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.interaction_id);
        }
        if (value.sender == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sender);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        if (value.content_type == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content_type);
        }
        // xp_gain is an Integer and is widened to long for binding; NULL keeps an unset gain
        // distinct from 0.
        if (value.xp_gain == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.xp_gain);
        }
        if (value.npc_interaction_type == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.npc_interaction_type);
        }
        // Position 10 is trigger_offset and 11 is trigger_range, matching the SQL column order
        // even though the class declares these fields the other way round.
        if (value.trigger_offset == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.trigger_offset);
        }
        if (value.trigger_range == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.trigger_range);
        }
        if (value.next_interaction_id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.next_interaction_id);
        }
        if (value.multiple == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.multiple);
        }
        if (value.summary == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.summary);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<InteractionFactory>(db) {
      @Override
      public String createQuery() {
        // Sets all 14 columns, including `_id` itself, then uses a 15th placeholder for the WHERE
        // key. Each column is written, so a null field clears its column rather than leaving it
        // unchanged.
        return "UPDATE OR ABORT `interactions` SET `_id` = ?,`phoney_character_id` = ?,`conversation_id` = ?,`interaction_id` = ?,`sender` = ?,`content` = ?,`content_type` = ?,`xp_gain` = ?,`npc_interaction_type` = ?,`trigger_offset` = ?,`trigger_range` = ?,`next_interaction_id` = ?,`multiple` = ?,`summary` = ? WHERE `_id` = ?";
      }

      // Positions 1 to 14 repeat the insert binding; only the extra WHERE parameter differs.
      @Override
      public void bind(SupportSQLiteStatement stmt, InteractionFactory value) {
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
        if (value.interaction_id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.interaction_id);
        }
        if (value.sender == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sender);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        if (value.content_type == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content_type);
        }
        if (value.xp_gain == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.xp_gain);
        }
        if (value.npc_interaction_type == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.npc_interaction_type);
        }
        if (value.trigger_offset == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.trigger_offset);
        }
        if (value.trigger_range == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.trigger_range);
        }
        if (value.next_interaction_id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.next_interaction_id);
        }
        if (value.multiple == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.multiple);
        }
        if (value.summary == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.summary);
        }
        // The id is bound a second time for the WHERE clause. If it is null, `_id = NULL` is never
        // true in SQL, so the update matches no row and changes nothing.
        if (value.id == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.id);
        }
      }
    };
    // A SharedSQLiteStatement keeps one compiled statement that acquire() hands out and release()
    // takes back, so repeated deletes avoid recompiling the SQL.
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactions WHERE phoney_character_id = ?";
        return _query;
      }
    };
    // Same reuse pattern as deleteStatement, but with two parameters.
    this.deleteByInteractionStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactions WHERE phoney_character_id = ? AND interaction_id = ?";
        return _query;
      }
    };
  }

  // Inserts one row. An exception from the adapter propagates after endTransaction rolls the write
  // back.
  @Override
  public void create(final InteractionFactory interaction) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapter.insert(interaction);
      // Marks the transaction successful only after insert returns; without it endTransaction
      // would discard the row.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Overwrites the row whose `_id` equals interaction.id. A null id updates nothing, as traced in
  // the update binding.
  @Override
  public void update(final InteractionFactory interaction) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle() binds the entity and runs the UPDATE; its affected-row count is discarded here.
      updateAdapter.handle(interaction);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Removes every row for the character. A null argument binds NULL, and `= NULL` matches no row,
  // so nothing is deleted.
  @Override
  public void delete(final String phoney_character_id) {
    db.assertNotSuspendingTransaction();
    // The compiled statement is taken from the shared holder before binding and must be released
    // in the finally block below, even on failure.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    if (phoney_character_id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoney_character_id);
    }
    // The statement is bound before the transaction begins; only executeUpdateDelete runs inside
    // it.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Returned after endTransaction so that a later delete call can reuse it.
      deleteStatement.release(_stmt);
    }
  }

  // Deletes rows matching both ids. A null in either argument makes that comparison fail, so no
  // row is removed.
  @Override
  public void delete(final String phoney_character_id, final String interaction_id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByInteractionStatement.acquire();
    if (phoney_character_id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoney_character_id);
    }
    if (interaction_id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, interaction_id);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByInteractionStatement.release(_stmt);
    }
  }

  // Returns the first row matching character and interaction id, or null when none match. If
  // several rows match, only the one the cursor yields first is used.
  @Override
  public InteractionFactory getInteraction(final String phoney_character_id,
      final String interaction_id) {
    final String _sql = "SELECT * FROM interactions WHERE phoney_character_id = ? AND interaction_id = ?";
    // Takes a pooled query object sized for two arguments; it is handed back by
    // _statement.release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phoney_character_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoney_character_id);
    }
    _argIndex = 2;
    if (interaction_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interaction_id);
    }
    // Binding happens before this check, but no database work has started yet.
    db.assertNotSuspendingTransaction();
    // Runs the SELECT with no cancellation signal; the cursor must be closed by the caller, which
    // the finally block does.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Each index is looked up by name and throws if the column is absent, so SELECT * must
      // return all 14 mapped columns. Indexes are resolved once, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfXpGain = CursorUtil.getColumnIndexOrThrow(_cursor, "xp_gain");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfTriggerOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_offset");
      final int _cursorIndexOfTriggerRange = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_range");
      final int _cursorIndexOfNextInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_interaction_id");
      final int _cursorIndexOfMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "multiple");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final InteractionFactory _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        _result = new InteractionFactory();
        // Numeric columns are checked for NULL first, because Cursor.getLong and getInt return 0
        // for NULL. This keeps a missing id or gain from reading as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        // getString already returns null for a NULL column, so string fields need no isNull check.
        _result.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _result.conversation_id = _cursor.getString(_cursorIndexOfConversationId);
        _result.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
        _result.sender = _cursor.getString(_cursorIndexOfSender);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.content_type = _cursor.getString(_cursorIndexOfContentType);
        // xp_gain and multiple are read with getInt into Integer; a NULL column leaves the field
        // null.
        if (_cursor.isNull(_cursorIndexOfXpGain)) {
          _result.xp_gain = null;
        } else {
          _result.xp_gain = _cursor.getInt(_cursorIndexOfXpGain);
        }
        _result.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _result.trigger_offset = _cursor.getString(_cursorIndexOfTriggerOffset);
        _result.trigger_range = _cursor.getString(_cursorIndexOfTriggerRange);
        _result.next_interaction_id = _cursor.getString(_cursorIndexOfNextInteractionId);
        if (_cursor.isNull(_cursorIndexOfMultiple)) {
          _result.multiple = null;
        } else {
          _result.multiple = _cursor.getInt(_cursorIndexOfMultiple);
        }
        _result.summary = _cursor.getString(_cursorIndexOfSummary);
      } else {
        _result = null;
      }
      // Both the cursor and the pooled query are released whether mapping succeeds or throws.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup as the two-argument overload with conversation_id added as a third filter. It
  // returns the first match or null.
  @Override
  public InteractionFactory getInteraction(final String phoney_character_id,
      final String conversation_id, final String interaction_id) {
    final String _sql = "SELECT * FROM interactions WHERE phoney_character_id = ? AND conversation_id = ? AND interaction_id = ?";
    // Pooled query sized for the three bound arguments, in the order they appear in the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (phoney_character_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoney_character_id);
    }
    _argIndex = 2;
    if (conversation_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversation_id);
    }
    _argIndex = 3;
    if (interaction_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interaction_id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfXpGain = CursorUtil.getColumnIndexOrThrow(_cursor, "xp_gain");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfTriggerOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_offset");
      final int _cursorIndexOfTriggerRange = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_range");
      final int _cursorIndexOfNextInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_interaction_id");
      final int _cursorIndexOfMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "multiple");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final InteractionFactory _result;
      // The row mapping here is identical to the two-argument overload; a change to one must be
      // copied to the other.
      if(_cursor.moveToFirst()) {
        _result = new InteractionFactory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _result.conversation_id = _cursor.getString(_cursorIndexOfConversationId);
        _result.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
        _result.sender = _cursor.getString(_cursorIndexOfSender);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.content_type = _cursor.getString(_cursorIndexOfContentType);
        if (_cursor.isNull(_cursorIndexOfXpGain)) {
          _result.xp_gain = null;
        } else {
          _result.xp_gain = _cursor.getInt(_cursorIndexOfXpGain);
        }
        _result.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _result.trigger_offset = _cursor.getString(_cursorIndexOfTriggerOffset);
        _result.trigger_range = _cursor.getString(_cursorIndexOfTriggerRange);
        _result.next_interaction_id = _cursor.getString(_cursorIndexOfNextInteractionId);
        if (_cursor.isNull(_cursorIndexOfMultiple)) {
          _result.multiple = null;
        } else {
          _result.multiple = _cursor.getInt(_cursorIndexOfMultiple);
        }
        _result.summary = _cursor.getString(_cursorIndexOfSummary);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row for the character as a new list, in whatever order SQLite yields them, since
  // the query has no ORDER BY. No match, including a null character id, gives an empty list, never
  // null.
  @Override
  public List<InteractionFactory> getInteractions(final String phoney_character_id) {
    final String _sql = "SELECT * FROM interactions WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phoney_character_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoney_character_id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfXpGain = CursorUtil.getColumnIndexOrThrow(_cursor, "xp_gain");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfTriggerOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_offset");
      final int _cursorIndexOfTriggerRange = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger_range");
      final int _cursorIndexOfNextInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "next_interaction_id");
      final int _cursorIndexOfMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "multiple");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      // Presized to the row count so that adding each item does not grow the list.
      final List<InteractionFactory> _result = new ArrayList<InteractionFactory>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and stops the loop
      // once rows run out; zero rows skip the loop.
      while(_cursor.moveToNext()) {
        final InteractionFactory _item;
        _item = new InteractionFactory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _item.phoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
        _item.conversation_id = _cursor.getString(_cursorIndexOfConversationId);
        _item.interaction_id = _cursor.getString(_cursorIndexOfInteractionId);
        _item.sender = _cursor.getString(_cursorIndexOfSender);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.content_type = _cursor.getString(_cursorIndexOfContentType);
        if (_cursor.isNull(_cursorIndexOfXpGain)) {
          _item.xp_gain = null;
        } else {
          _item.xp_gain = _cursor.getInt(_cursorIndexOfXpGain);
        }
        _item.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _item.trigger_offset = _cursor.getString(_cursorIndexOfTriggerOffset);
        _item.trigger_range = _cursor.getString(_cursorIndexOfTriggerRange);
        _item.next_interaction_id = _cursor.getString(_cursorIndexOfNextInteractionId);
        if (_cursor.isNull(_cursorIndexOfMultiple)) {
          _item.multiple = null;
        } else {
          _item.multiple = _cursor.getInt(_cursorIndexOfMultiple);
        }
        _item.summary = _cursor.getString(_cursorIndexOfSummary);
        // Each row gets its own new InteractionFactory; items share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns the pooled object only after its
      // results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }
}
