/*
 * Stores and reads interaction history rows through a RoomDatabase. The constructor builds one
 * insert adapter and two reusable statements, one that deletes and one that updates. Each blocking
 * query method acquires a pooled RoomSQLiteQuery, binds its arguments, reads a Cursor, and
 * releases both in a finally block. Each write runs inside a begin/setSuccessful/end transaction,
 * so an exception rolls it back. Row mapping copies the eleven interaction_history columns into
 * PreviousInteractionFactory fields by column index. The two LiveData queries are recomputed
 * whenever the invalidation tracker reports a change to interaction_history.
 */
package com.minovex.pp.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method except the two LiveData ones runs its SQL on the calling thread and returns only
 * after the database work is finished.
 */
public final class InteractionHistoryDao_Impl implements InteractionHistoryDao {
  /**
   * The database that every statement, transaction and invalidation-tracked query in this class
   * goes through.
   */
  private final RoomDatabase db;

  /**
   * Reusable insert helper for insert(). Its INSERT OR ABORT query makes any constraint violation
   * abort the statement and throw, rather than replacing or ignoring the row.
   */
  private final EntityInsertionAdapter<PreviousInteractionFactory> insertionAdapterOfPreviousInteractionFactory;

  /**
   * Compiled once and handed out through acquire/release, so repeated removeHistory calls reuse
   * one prepared DELETE instead of recompiling it.
   */
  private final SharedSQLiteStatement removeHistoryStatement;

  /**
   * Prepared UPDATE reused by markAllAsRead through the same acquire/release cycle as
   * removeHistoryStatement.
   */
  private final SharedSQLiteStatement markAllAsReadStatement;

  public InteractionHistoryDao_Impl(RoomDatabase db) {
    this.db = db;
    // The positions in bind must follow the INSERT column list exactly, from 1 for _id to 11 for
    // profile_pic_filename; reordering either one without the other stores values in the wrong
    // columns.
    this.insertionAdapterOfPreviousInteractionFactory = new EntityInsertionAdapter<PreviousInteractionFactory>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `interaction_history` (`_id`,`phoney_character_id`,`conversation_id`,`interaction_id`,`sender`,`content`,`content_type`,`received_at`,`was_read`,`npc_interaction_type`,`profile_pic_filename`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one object's eleven fields into the placeholders. The insertion adapter calls this
      // for each row it inserts.
      @Override
      public void bind(SupportSQLiteStatement stmt, PreviousInteractionFactory value) {
        // Each field is tested for null first. Binding a null Long or Integer through bindLong
        // would unbox it and throw NullPointerException, so null is written as SQL NULL instead.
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
        if (value.received_at == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.received_at);
        }
        if (value.was_read == null) {
          stmt.bindNull(9);
        } else {
          // was_read is stored as an integer: markAllAsRead sets it to 1, and countUnreadMessages
          // counts only rows equal to 0. A row bound here with NULL therefore counts as neither
          // read nor unread.
          stmt.bindLong(9, value.was_read);
        }
        if (value.npc_interaction_type == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.npc_interaction_type);
        }
        if (value.profile_pic_filename == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.profile_pic_filename);
        }
      }
    };
    this.removeHistoryStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // One statement removes every row for the bound character id, whatever its read state or
        // conversation.
        final String _query = "DELETE FROM interaction_history WHERE phoney_character_id = ?";
        return _query;
      }
    };
    this.markAllAsReadStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Sets was_read to 1 on every row of the character, including rows that were already 1 or
        // were NULL.
        final String _query = "UPDATE interaction_history SET was_read = 1 WHERE phoney_character_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(PreviousInteractionFactory previousInteractionFactory) {
    // Room's guard against making this blocking call from inside a suspending transaction; it
    // throws in that case before any work starts.
    db.assertNotSuspendingTransaction();
    // The insert gets its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the row back.
    db.beginTransaction();
    try {
      // The adapter binds the object through bind() above and executes the INSERT; an aborted
      // insert surfaces here as an exception.
      insertionAdapterOfPreviousInteractionFactory.insert(previousInteractionFactory);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void removeHistory(String phoneyCharacterId) {
    db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement and must be paired with the release in the
    // finally block, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = removeHistoryStatement.acquire();
    // A null id is bound as SQL NULL. Because phoney_character_id = NULL is never true in SQL,
    // nothing is deleted.
    if (phoneyCharacterId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneyCharacterId);
    }
    db.beginTransaction();
    try {
      // The number of affected rows returned here is discarded, so callers cannot tell whether
      // anything was deleted.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release runs after endTransaction and inside finally, so the statement goes back to the
      // pool even when the delete throws.
      removeHistoryStatement.release(_stmt);
    }
  }

  @Override
  public void markAllAsRead(String phoneyCharacterId) {
    db.assertNotSuspendingTransaction();
    // Follows the same acquire, bind, transaction and release sequence as removeHistory, running
    // the UPDATE instead; a null id likewise changes no rows.
    final SupportSQLiteStatement _stmt = markAllAsReadStatement.acquire();
    if (phoneyCharacterId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phoneyCharacterId);
    }
    db.beginTransaction();
    try {
      // Every matching row is updated in one statement, so either all of the character's rows
      // become read or, on failure, none do.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      markAllAsReadStatement.release(_stmt);
    }
  }

  /**
   * Returns the character's row with the largest received_at, or null when the character has no
   * rows. SQLite sorts NULL below all values, so under DESC a row without a timestamp is picked
   * only if every row lacks one. Among rows with equal received_at, the query does not fix which
   * one is returned.
   */
  @Override
  public PreviousInteractionFactory getLastInteraction(String phoneyCharacterId) {
    final String _sql = "SELECT * FROM interaction_history WHERE phoney_character_id = ? ORDER BY received_at DESC LIMIT 1";
    // Takes a pooled query object with room for 1 bound argument; the finally block must release
    // it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
    }
    db.assertNotSuspendingTransaction();
    // The two extra arguments ask for no cursor copy and no cancellation signal; the cursor reads
    // directly from the database.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a column is missing, so a schema mismatch fails here rather than during mapping.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
      final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
      final int _cursorIndexOfWasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "was_read");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_filename");
      final PreviousInteractionFactory _result;
      // moveToFirst is false for an empty result, which yields null instead of an object with
      // empty fields.
      if (_cursor.moveToFirst()) {
        _result = new PreviousInteractionFactory();
        // The boxed numeric fields check isNull first because a primitive getter cannot report
        // NULL. String fields need no check because getString returns null for NULL.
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
        if (_cursor.isNull(_cursorIndexOfReceivedAt)) {
          _result.received_at = null;
        } else {
          _result.received_at = _cursor.getLong(_cursorIndexOfReceivedAt);
        }
        if (_cursor.isNull(_cursorIndexOfWasRead)) {
          _result.was_read = null;
        } else {
          _result.was_read = _cursor.getInt(_cursorIndexOfWasRead);
        }
        _result.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _result.profile_pic_filename = _cursor.getString(_cursorIndexOfProfilePicFilename);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query inside finally frees both even when
      // mapping throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PreviousInteractionFactory>> getInteractionHistory() {
    final String _sql = "SELECT * FROM interaction_history";
    // The query is acquired once, with zero arguments, and reused by every later run of call(), so
    // it is not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs call() outside a transaction. The table-name array is what ties
    // reloads to changes in interaction_history.
    return db.getInvalidationTracker().createLiveData(new String[]{"interaction_history"}, false, new Callable<List<PreviousInteractionFactory>>() {
      @Override
      public List<PreviousInteractionFactory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
          final int _cursorIndexOfWasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "was_read");
          final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
          final int _cursorIndexOfProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_filename");
          // The list is presized from the cursor's row count. An empty table yields an empty list,
          // never null.
          final List<PreviousInteractionFactory> _result = new ArrayList<PreviousInteractionFactory>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits each row exactly once in
          // cursor order.
          while(_cursor.moveToNext()) {
            final PreviousInteractionFactory _item;
            _item = new PreviousInteractionFactory();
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
            if (_cursor.isNull(_cursorIndexOfReceivedAt)) {
              _item.received_at = null;
            } else {
              _item.received_at = _cursor.getLong(_cursorIndexOfReceivedAt);
            }
            if (_cursor.isNull(_cursorIndexOfWasRead)) {
              _item.was_read = null;
            } else {
              _item.was_read = _cursor.getInt(_cursorIndexOfWasRead);
            }
            _item.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
            _item.profile_pic_filename = _cursor.getString(_cursorIndexOfProfilePicFilename);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized, because every rerun of
      // call() keeps reading through it while the LiveData is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PreviousInteractionFactory>> getInteractionHistory(String characterId) {
    final String _sql = "SELECT * FROM interaction_history WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (characterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, characterId);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"interaction_history"}, false, new Callable<List<PreviousInteractionFactory>>() {
      @Override
      public List<PreviousInteractionFactory> call() throws Exception {
        // Runs the bound statement on each recompute; only the cursor is closed here, while the
        // statement stays bound for the next run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interaction_id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
          final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
          final int _cursorIndexOfWasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "was_read");
          final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
          final int _cursorIndexOfProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_filename");
          // Produces an empty list when the character has no rows, or when characterId was null.
          final List<PreviousInteractionFactory> _result = new ArrayList<PreviousInteractionFactory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PreviousInteractionFactory _item;
            _item = new PreviousInteractionFactory();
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
            if (_cursor.isNull(_cursorIndexOfReceivedAt)) {
              _item.received_at = null;
            } else {
              _item.received_at = _cursor.getLong(_cursorIndexOfReceivedAt);
            }
            if (_cursor.isNull(_cursorIndexOfWasRead)) {
              _item.was_read = null;
            } else {
              _item.was_read = _cursor.getInt(_cursorIndexOfWasRead);
            }
            _item.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
            _item.profile_pic_filename = _cursor.getString(_cursorIndexOfProfilePicFilename);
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
  public int countUnreadMessages(String phoneyCharacterId) {
    final String _sql = "SELECT COUNT(*) FROM interaction_history WHERE phoney_character_id = ? AND was_read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always returns one row, so the fallback to 0 only covers a
      // cursor that cannot move to that row.
      if (_cursor.moveToFirst()) {
        // Column 0 holds the single COUNT(*) value.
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
  public int countMessages(String phoneyCharacterId) {
    final String _sql = "SELECT COUNT(*) FROM interaction_history WHERE phoney_character_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
  public List<PreviousInteractionFactory> getAll(String phoneyCharacterId) {
    final String _sql = "SELECT * FROM interaction_history WHERE phoney_character_id = ? ORDER BY received_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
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
      final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
      final int _cursorIndexOfWasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "was_read");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_filename");
      // The capacity comes from the row count, so adding items never needs to grow the list.
      final List<PreviousInteractionFactory> _result = new ArrayList<PreviousInteractionFactory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PreviousInteractionFactory _item;
        _item = new PreviousInteractionFactory();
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
        if (_cursor.isNull(_cursorIndexOfReceivedAt)) {
          _item.received_at = null;
        } else {
          _item.received_at = _cursor.getLong(_cursorIndexOfReceivedAt);
        }
        if (_cursor.isNull(_cursorIndexOfWasRead)) {
          _item.was_read = null;
        } else {
          _item.was_read = _cursor.getInt(_cursorIndexOfWasRead);
        }
        _item.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _item.profile_pic_filename = _cursor.getString(_cursorIndexOfProfilePicFilename);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PreviousInteractionFactory getById(String phoneyCharacterId, String interactionId) {
    final String _sql = "SELECT * FROM interaction_history WHERE phoney_character_id = ? AND interaction_id = ?";
    // Sized for two arguments, bound in the order the placeholders appear: the character id first,
    // then the interaction id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
    }
    if (interactionId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, interactionId);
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
      final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
      final int _cursorIndexOfWasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "was_read");
      final int _cursorIndexOfNpcInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "npc_interaction_type");
      final int _cursorIndexOfProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic_filename");
      final PreviousInteractionFactory _result;
      // Only the first row is read; any further rows with the same pair are ignored.
      if (_cursor.moveToFirst()) {
        _result = new PreviousInteractionFactory();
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
        if (_cursor.isNull(_cursorIndexOfReceivedAt)) {
          _result.received_at = null;
        } else {
          _result.received_at = _cursor.getLong(_cursorIndexOfReceivedAt);
        }
        if (_cursor.isNull(_cursorIndexOfWasRead)) {
          _result.was_read = null;
        } else {
          _result.was_read = _cursor.getInt(_cursorIndexOfWasRead);
        }
        _result.npc_interaction_type = _cursor.getString(_cursorIndexOfNpcInteractionType);
        _result.profile_pic_filename = _cursor.getString(_cursorIndexOfProfilePicFilename);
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
  public int count(String phoneyCharacterId, String interactionId) {
    final String _sql = "SELECT COUNT(*) FROM interaction_history WHERE phoney_character_id = ? AND interaction_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (phoneyCharacterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneyCharacterId);
    }
    if (interactionId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, interactionId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // With a single COUNT(*) row, the 0 branch is reached only if the cursor is empty.
      if (_cursor.moveToFirst()) {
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
