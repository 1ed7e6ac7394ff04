/*
 * Stores and reads character rows in the SQLite table phoney_characters through Room. The
 * constructor builds three statement helpers tied to one RoomDatabase: an insert, an update keyed
 * on _id, and a delete keyed on phoney_character_id. create, update and delete each run one of
 * these inside a transaction. Every read method runs a SELECT * and copies the fourteen columns
 * into new PhoneyCharacter objects, finding each column by name. The reads differ in their filter
 * and in how rows are delivered: a blocking list or single row, an RxJava Single that queries when
 * subscribed, or LiveData that queries again when the table changes.
 */
package com.minovex.pp.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

/**
 * Implements PhoneyCharacterDao over one RoomDatabase. All four fields are final and set once in
 * the constructor, so every call on an instance reuses the same adapters and the same shared
 * delete statement.
 */
@SuppressWarnings("unchecked")
public final class PhoneyCharacterDao_Impl implements PhoneyCharacterDao {
    /**
     * The database every method runs against. It also opens the transactions around the writes and
     * supplies the invalidation tracker that getLiveCharacter relies on.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT that create runs. It is a Room shared statement, so repeated
     * create calls reuse it instead of rebuilding the SQL text.
     */
    private final EntityInsertionAdapter<PhoneyCharacter> __insertionAdapterOfPhoneyCharacter;

    /**
     * Builds and binds the UPDATE that update runs. The target row is chosen by the entity's _id,
     * not by its phoney_character_id string.
     */
    private final EntityDeletionOrUpdateAdapter<PhoneyCharacter> __updateAdapterOfPhoneyCharacter;

    /**
     * Shared DELETE statement. Each acquire must be matched by a release so that the next delete
     * call can take the statement again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Nothing is read or written here. The constructor only wires the three helpers to the given
     * database, and each helper turns its SQL text into a statement when it is first used.
     */
    public PhoneyCharacterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapter supplies two things: the SQL text and a bind method that maps each
        // entity field to a numbered placeholder.
        this.__insertionAdapterOfPhoneyCharacter = new EntityInsertionAdapter<PhoneyCharacter>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict such as a duplicate key makes the insert
                // fail with an exception rather than replace the existing row. The fourteen
                // placeholders follow this column order, and bind below must use the same
                // numbering. For example, sku is the fifth column, so it is bound at index 5.
                return "INSERT OR ABORT INTO `phoney_characters` (`_id`,`phoney_character_id`,`initial_conversation_id`,`initial_profile_pic_filename`,`sku`,`game_state`,`content_asset_path`,`content_url`,`name`,`status`,`profile_pic`,`bio`,`md5`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PhoneyCharacter value) {
                // A null id is written as SQL NULL rather than skipped, so the statement always
                // receives fourteen values. The column's own definition decides what a NULL key
                // becomes.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                // The same pattern holds for every String field. Null becomes SQL NULL; otherwise
                // the text is bound at the index matching its place in the column list. The check
                // keeps null out of bindString.
                if (value.phoney_character_id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.phoney_character_id);
                }
                if (value.initial_conversation_id == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.initial_conversation_id);
                }
                if (value.initial_profile_pic_filename == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.initial_profile_pic_filename);
                }
                if (value.sku == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.sku);
                }
                if (value.game_state == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.game_state);
                }
                if (value.content_asset_path == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.content_asset_path);
                }
                if (value.content_url == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.content_url);
                }
                if (value.name == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.name);
                }
                if (value.status == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.status);
                }
                if (value.profile_pic == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.profile_pic);
                }
                if (value.bio == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.bio);
                }
                if (value.md5 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.md5);
                }
                // language is placeholder 14, the last one. Adding a column means changing this
                // query text and bind, the update query and bind, and the cursor reads in every
                // SELECT method below.
                if (value.language == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.language);
                }
            }
        };
        // The update adapter has the same shape as the insert adapter, with one extra placeholder
        // for the WHERE clause.
        this.__updateAdapterOfPhoneyCharacter = new EntityDeletionOrUpdateAdapter<PhoneyCharacter>(__db) {
            @Override
            public String createQuery() {
                // Every one of the fourteen columns is overwritten, including _id, and the row is
                // matched through the fifteenth placeholder. A field left null on the object
                // therefore turns into NULL in the table. It is not kept from the stored row.
                return "UPDATE OR ABORT `phoney_characters` SET `_id` = ?,`phoney_character_id` = ?,`initial_conversation_id` = ?,`initial_profile_pic_filename` = ?,`sku` = ?,`game_state` = ?,`content_asset_path` = ?,`content_url` = ?,`name` = ?,`status` = ?,`profile_pic` = ?,`bio` = ?,`md5` = ?,`language` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PhoneyCharacter value) {
                // Placeholders 1 to 14 are bound exactly as in the insert adapter, so the two bind
                // methods must be changed together.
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
                if (value.initial_conversation_id == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.initial_conversation_id);
                }
                if (value.initial_profile_pic_filename == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.initial_profile_pic_filename);
                }
                if (value.sku == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.sku);
                }
                if (value.game_state == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.game_state);
                }
                if (value.content_asset_path == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.content_asset_path);
                }
                if (value.content_url == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.content_url);
                }
                if (value.name == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.name);
                }
                if (value.status == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.status);
                }
                if (value.profile_pic == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.profile_pic);
                }
                if (value.bio == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.bio);
                }
                if (value.md5 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.md5);
                }
                if (value.language == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.language);
                }
                // Placeholder 15 is the WHERE _id value. With a null id the condition `_id = NULL`
                // is never true, so the update matches no row and changes nothing, without any
                // error.
                if (value.id == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.id);
                }
            }
        };
        // A plain shared statement with no entity binding. delete binds its single argument by
        // hand.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on phoney_character_id, not on _id, so every row that holds that string
                // is removed. The double space in the SQL text makes no difference to SQLite.
                String _query = "DELETE FROM  phoney_characters WHERE phoney_character_id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts one character in its own transaction. If the insert throws, setTransactionSuccessful
     * is skipped and endTransaction rolls the work back. The exception still reaches the caller.
     */
    @Override
    public void create(PhoneyCharacter character) {
        // Room's guard that fails fast when this blocking call is made inside a suspending
        // transaction, which this path cannot join.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the entity through the insert adapter and executes it. A constraint conflict
            // surfaces here as an exception because of OR ABORT.
            __insertionAdapterOfPhoneyCharacter.insert(character);
            // The transaction is marked for commit only after the insert has returned. Any
            // exception jumps to finally with the mark unset.
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction runs on both paths. It commits when the transaction was marked
            // successful and rolls back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Updates one row chosen by the entity's _id, inside a transaction. If no row has that _id,
     * zero rows change and no error is raised, because the returned count is discarded.
     */
    @Override
    public void update(PhoneyCharacter character) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all fifteen placeholders from the entity and runs the UPDATE once.
            __updateAdapterOfPhoneyCharacter.handle(character);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the rows with the given phoney_character_id. The argument is bound onto the shared
     * statement before the transaction opens, and the statement is released in finally so that
     * later deletes can reuse it even after a failure.
     */
    @Override
    public void delete(String id) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement. It must not be used again after the release in finally
        // below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and `phoney_character_id = NULL` is never true. delete(null)
        // therefore removes nothing, not even rows whose phoney_character_id is NULL.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The argument is already bound, so only the execution itself runs inside the transaction.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of affected rows, but the value is dropped.
            // Callers cannot tell whether anything was deleted.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release follows endTransaction, so the statement goes back to the shared slot
            // only after the transaction has closed, whether it committed or rolled back.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Blocking read on the caller's thread that returns every row except those in state HIDDEN. An
     * empty table gives an empty list, never null.
     */
    @Override
    public List<PhoneyCharacter> getAll() {
        // NOT IN ('HIDDEN') also drops rows whose game_state is NULL, because `NULL NOT IN (...)`
        // evaluates to NULL rather than true. Such a row therefore appears in neither this list
        // nor the one from getAvailable.
        final String _sql = "SELECT * FROM phoney_characters WHERE game_state NOT IN ('HIDDEN')";
        // Takes a pooled query object sized for zero arguments. It must be released after use,
        // which the finally block does once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor as SQLite returns it, without copying it into memory first.
        // null means the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is missing, so a schema mismatch fails loudly instead of reading
            // the wrong column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
            final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
            final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
            final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
            final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
            final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            // The list is sized from the row count. For example, three matching rows give capacity
            // 3 and three passes through the loop.
            final List<PhoneyCharacter> _result = new ArrayList<PhoneyCharacter>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PhoneyCharacter _item;
                _item = new PhoneyCharacter();
                final Long _tmpId;
                // getLong returns a primitive, so this check is the only way a NULL _id can come
                // back as null instead of as a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                // _id is the only column read as a number. The other thirteen columns are mapped
                // as text.
                _item.id = _tmpId;
                final String _tmpPhoney_character_id;
                // String columns need no null check, because getString returns null for a NULL
                // value and the null passes straight into the field.
                _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                _item.phoney_character_id = _tmpPhoney_character_id;
                final String _tmpInitial_conversation_id;
                _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                _item.initial_conversation_id = _tmpInitial_conversation_id;
                final String _tmpInitial_profile_pic_filename;
                _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                _item.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _item.sku = _tmpSku;
                final String _tmpGame_state;
                _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                _item.game_state = _tmpGame_state;
                final String _tmpContent_asset_path;
                _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                _item.content_asset_path = _tmpContent_asset_path;
                final String _tmpContent_url;
                _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                _item.content_url = _tmpContent_url;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final String _tmpProfile_pic;
                _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                _item.profile_pic = _tmpProfile_pic;
                final String _tmpBio;
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
                _item.bio = _tmpBio;
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                _item.md5 = _tmpMd5;
                final String _tmpLanguage;
                _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                _item.language = _tmpLanguage;
                // Each row gets its own new PhoneyCharacter, so changing one item does not affect
                // any other item in the list.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released. Both steps run whether the
            // mapping finished or threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same query and mapping as getAll, but deferred. The Single runs the callable when it is
     * subscribed, and each subscription reads the table again. It emits once and does not react to
     * later changes. An empty table succeeds with an empty list.
     */
    @Override
    public Single<List<PhoneyCharacter>> getObservableAll() {
        final String _sql = "SELECT * FROM phoney_characters WHERE game_state NOT IN ('HIDDEN')";
        // The query object is taken now but released only in the callable's finalize, because the
        // same callable may run once for each subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<PhoneyCharacter>>() {
            @Override
            public List<PhoneyCharacter> call() throws Exception {
                // There is no assertNotSuspendingTransaction here. The query runs on whatever
                // thread the subscription uses, and each run opens its own cursor.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
                    final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
                    final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
                    final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
                    final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
                    final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    // As in getAll, the list starts at the cursor's row count and is filled one
                    // row per pass.
                    final List<PhoneyCharacter> _result = new ArrayList<PhoneyCharacter>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final PhoneyCharacter _item;
                        _item = new PhoneyCharacter();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.id = _tmpId;
                        final String _tmpPhoney_character_id;
                        _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                        _item.phoney_character_id = _tmpPhoney_character_id;
                        final String _tmpInitial_conversation_id;
                        _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                        _item.initial_conversation_id = _tmpInitial_conversation_id;
                        final String _tmpInitial_profile_pic_filename;
                        _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                        _item.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                        final String _tmpSku;
                        _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        _item.sku = _tmpSku;
                        final String _tmpGame_state;
                        _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                        _item.game_state = _tmpGame_state;
                        final String _tmpContent_asset_path;
                        _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                        _item.content_asset_path = _tmpContent_asset_path;
                        final String _tmpContent_url;
                        _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                        _item.content_url = _tmpContent_url;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.name = _tmpName;
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.status = _tmpStatus;
                        final String _tmpProfile_pic;
                        _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                        _item.profile_pic = _tmpProfile_pic;
                        final String _tmpBio;
                        _tmpBio = _cursor.getString(_cursorIndexOfBio);
                        _item.bio = _tmpBio;
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        _item.md5 = _tmpMd5;
                        final String _tmpLanguage;
                        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        _item.language = _tmpLanguage;
                        _result.add(_item);
                    }
                    // A new list is built on every run, so two subscriptions never share a result.
                    return _result;
                } finally {
                    // Only the cursor is closed here. The query object must survive for later
                    // subscriptions.
                    _cursor.close();
                }
            }

            // Release happens when the callable is garbage collected, after which no subscription
            // can run it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up a character by phoney_character_id and returns the first matching row, or null when
     * none matches. The HIDDEN filter is not applied, so hidden characters are returned too. If
     * several rows share the id, only the first row the cursor yields is mapped.
     */
    @Override
    public PhoneyCharacter getCharacter(String id) {
        final String _sql = "SELECT * FROM phoney_characters WHERE phoney_character_id = ?";
        // Sized for one argument, the single placeholder at index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, which equals nothing in SQL, so getCharacter(null) returns null
        // every time.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The guard runs after binding, so a pooled query object is already acquired when it
        // throws.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
            final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
            final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
            final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
            final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
            final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            // Declared final and assigned on exactly one branch, either a mapped object or null.
            final PhoneyCharacter _result;
            // moveToFirst returning false means no row matched. Any rows after the first are never
            // read.
            if(_cursor.moveToFirst()) {
                _result = new PhoneyCharacter();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                final String _tmpPhoney_character_id;
                _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                _result.phoney_character_id = _tmpPhoney_character_id;
                final String _tmpInitial_conversation_id;
                _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                _result.initial_conversation_id = _tmpInitial_conversation_id;
                final String _tmpInitial_profile_pic_filename;
                _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                _result.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _result.sku = _tmpSku;
                final String _tmpGame_state;
                _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                _result.game_state = _tmpGame_state;
                final String _tmpContent_asset_path;
                _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                _result.content_asset_path = _tmpContent_asset_path;
                final String _tmpContent_url;
                _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                _result.content_url = _tmpContent_url;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.name = _tmpName;
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.status = _tmpStatus;
                final String _tmpProfile_pic;
                _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                _result.profile_pic = _tmpProfile_pic;
                final String _tmpBio;
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
                _result.bio = _tmpBio;
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                _result.md5 = _tmpMd5;
                final String _tmpLanguage;
                _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                _result.language = _tmpLanguage;
            } else {
                // A missing character is reported as null, not as an exception. Compare
                // getObservableCharacter.
                _result = null;
            }
            return _result;
        } finally {
            // Same cleanup order as getAll: the cursor first, then the pooled query object.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking read like getAll, but using the list of allowed states below rather than excluding
     * HIDDEN. It returns an empty list when no row is in a listed state.
     */
    @Override
    public List<PhoneyCharacter> getAvailable() {
        // Only these five exact strings qualify. HIDDEN, NULL and any other state are left out.
        // This list is kept apart from the HIDDEN filter in getAll and getObservableAll, so a new
        // state has to be added to each query that should see it.
        final String _sql = "SELECT * FROM phoney_characters WHERE game_state IN ('UNLOCKED', 'STARTED', 'FINISHED', 'TRIAL_STARTED', 'TRIAL_FINISHED')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
            final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
            final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
            final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
            final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
            final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            // The list is sized from the row count as in getAll. If no rows match, the loop never
            // runs and the empty list is returned.
            final List<PhoneyCharacter> _result = new ArrayList<PhoneyCharacter>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PhoneyCharacter _item;
                _item = new PhoneyCharacter();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.id = _tmpId;
                final String _tmpPhoney_character_id;
                _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                _item.phoney_character_id = _tmpPhoney_character_id;
                final String _tmpInitial_conversation_id;
                _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                _item.initial_conversation_id = _tmpInitial_conversation_id;
                final String _tmpInitial_profile_pic_filename;
                _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                _item.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _item.sku = _tmpSku;
                final String _tmpGame_state;
                _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                _item.game_state = _tmpGame_state;
                final String _tmpContent_asset_path;
                _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                _item.content_asset_path = _tmpContent_asset_path;
                final String _tmpContent_url;
                _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                _item.content_url = _tmpContent_url;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.status = _tmpStatus;
                final String _tmpProfile_pic;
                _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                _item.profile_pic = _tmpProfile_pic;
                final String _tmpBio;
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
                _item.bio = _tmpBio;
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                _item.md5 = _tmpMd5;
                final String _tmpLanguage;
                _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                _item.language = _tmpLanguage;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Cleanup matches the other blocking reads: the cursor is closed, then the query
            // object is returned to the pool.
            _statement.release();
        }
    }

    /**
     * Returns LiveData that runs the query when it is observed and again whenever the invalidation
     * tracker reports a write to phoney_characters, such as a create, update or delete through
     * this DAO. When no row matches it emits null instead of failing.
     */
    @Override
    public LiveData<PhoneyCharacter> getLiveCharacter(String id) {
        final String _sql = "SELECT * FROM phoney_characters WHERE phoney_character_id = ?";
        // The id is bound once here, so every later run reads the same character.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The table name array tells the tracker whose writes should trigger a new query. false
        // means the query is not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"phoney_characters"}, false, new Callable<PhoneyCharacter>() {
            @Override
            public PhoneyCharacter call() throws Exception {
                // Each run of the callable opens and closes its own cursor while reusing the bound
                // query object.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
                    final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
                    final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
                    final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
                    final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
                    final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final PhoneyCharacter _result;
                    // Only the first matching row is mapped, exactly as in getCharacter.
                    if(_cursor.moveToFirst()) {
                        _result = new PhoneyCharacter();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.id = _tmpId;
                        final String _tmpPhoney_character_id;
                        _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                        _result.phoney_character_id = _tmpPhoney_character_id;
                        final String _tmpInitial_conversation_id;
                        _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                        _result.initial_conversation_id = _tmpInitial_conversation_id;
                        final String _tmpInitial_profile_pic_filename;
                        _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                        _result.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                        final String _tmpSku;
                        _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        _result.sku = _tmpSku;
                        final String _tmpGame_state;
                        _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                        _result.game_state = _tmpGame_state;
                        final String _tmpContent_asset_path;
                        _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                        _result.content_asset_path = _tmpContent_asset_path;
                        final String _tmpContent_url;
                        _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                        _result.content_url = _tmpContent_url;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.name = _tmpName;
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _result.status = _tmpStatus;
                        final String _tmpProfile_pic;
                        _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                        _result.profile_pic = _tmpProfile_pic;
                        final String _tmpBio;
                        _tmpBio = _cursor.getString(_cursorIndexOfBio);
                        _result.bio = _tmpBio;
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        _result.md5 = _tmpMd5;
                        final String _tmpLanguage;
                        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        _result.language = _tmpLanguage;
                    } else {
                        // Observers receive null as an ordinary value when the row is absent, for
                        // example just after a delete.
                        _result = null;
                    }
                    // A new object is built on each run, so observers get a fresh instance after
                    // every change to the table.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query object is released only when the callable is garbage collected,
                // because the LiveData may run the callable many times.
                _statement.release();
            }
        });
    }

    /**
     * Single form of getCharacter. A missing row ends in an error instead of a null value, because
     * a Single cannot emit null.
     */
    @Override
    public Single<PhoneyCharacter> getObservableCharacter(String id) {
        final String _sql = "SELECT * FROM phoney_characters WHERE phoney_character_id = ?";
        // The argument is bound before the Single exists, so every subscription queries the same
        // id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        return RxRoom.createSingle(new Callable<PhoneyCharacter>() {
            @Override
            public PhoneyCharacter call() throws Exception {
                // Runs once per subscription, on the thread where the subscription executes.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfPhoneyCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "phoney_character_id");
                    final int _cursorIndexOfInitialConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_conversation_id");
                    final int _cursorIndexOfInitialProfilePicFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_profile_pic_filename");
                    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
                    final int _cursorIndexOfGameState = CursorUtil.getColumnIndexOrThrow(_cursor, "game_state");
                    final int _cursorIndexOfContentAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_asset_path");
                    final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
                    final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final PhoneyCharacter _result;
                    // Only the first matching row is used, as in getCharacter.
                    if(_cursor.moveToFirst()) {
                        _result = new PhoneyCharacter();
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.id = _tmpId;
                        final String _tmpPhoney_character_id;
                        _tmpPhoney_character_id = _cursor.getString(_cursorIndexOfPhoneyCharacterId);
                        _result.phoney_character_id = _tmpPhoney_character_id;
                        final String _tmpInitial_conversation_id;
                        _tmpInitial_conversation_id = _cursor.getString(_cursorIndexOfInitialConversationId);
                        _result.initial_conversation_id = _tmpInitial_conversation_id;
                        final String _tmpInitial_profile_pic_filename;
                        _tmpInitial_profile_pic_filename = _cursor.getString(_cursorIndexOfInitialProfilePicFilename);
                        _result.initial_profile_pic_filename = _tmpInitial_profile_pic_filename;
                        final String _tmpSku;
                        _tmpSku = _cursor.getString(_cursorIndexOfSku);
                        _result.sku = _tmpSku;
                        final String _tmpGame_state;
                        _tmpGame_state = _cursor.getString(_cursorIndexOfGameState);
                        _result.game_state = _tmpGame_state;
                        final String _tmpContent_asset_path;
                        _tmpContent_asset_path = _cursor.getString(_cursorIndexOfContentAssetPath);
                        _result.content_asset_path = _tmpContent_asset_path;
                        final String _tmpContent_url;
                        _tmpContent_url = _cursor.getString(_cursorIndexOfContentUrl);
                        _result.content_url = _tmpContent_url;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.name = _tmpName;
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _result.status = _tmpStatus;
                        final String _tmpProfile_pic;
                        _tmpProfile_pic = _cursor.getString(_cursorIndexOfProfilePic);
                        _result.profile_pic = _tmpProfile_pic;
                        final String _tmpBio;
                        _tmpBio = _cursor.getString(_cursorIndexOfBio);
                        _result.bio = _tmpBio;
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        _result.md5 = _tmpMd5;
                        final String _tmpLanguage;
                        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        _result.language = _tmpLanguage;
                    } else {
                        _result = null;
                    }
                    // This is the point where this method differs from getCharacter. A missing row
                    // becomes an EmptyResultSetException carrying the SQL text, so an unknown id
                    // reaches subscribers through onError rather than onSuccess.
                    if (_result == null) {
                      throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    // Reached only with a mapped row, so the Single succeeds with a value that is
                    // never null.
                    return _result;
                } finally {
                    // The cursor is closed even when the exception above is thrown. The query
                    // object is left for later subscriptions.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query object is returned only when the callable is garbage collected,
                // as in getObservableAll.
                _statement.release();
            }
        });
    }
}
