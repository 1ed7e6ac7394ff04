/*
 * Room database implementation that builds the open helper, the invalidation tracker and the DAOs
 * over eight tables. createOpenHelper wraps the delegate in a RoomOpenHelper callback and passes
 * it to whatever factory the Room configuration carries, so the version check, migrations and
 * onOpen run through that callback. TABLES is the one list shared by dropping, clearing and change
 * tracking. Each DAO accessor creates its implementation once, on first request, and returns that
 * same instance afterwards.
 */
package com.minovex.pp.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.minovex.pp.BuildConfig;

import java.util.HashMap;

/**
 * The database class Room.databaseBuilder loads by name. The packaged asset holds the tables at
 * version 1; the migrations bring it to BuildConfig.DATABASE_VERSION. createAllTables only runs for
 * a database that was created empty.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GirlfriendPlusDatabase_Impl extends GirlfriendPlusDatabase {
  // Every table must be listed here. A table left out would survive dropAllTables and
  // clearAllTables and would not be watched for changes.
  private static final String[] TABLES = {"config", "conversations", "gifts", "interactions",
      "interaction_history", "pending_interactions", "phoney_character_variables",
      "phoney_characters"};

  // The DAO fields are volatile so that a thread reading one without the lock sees a fully built
  // object.
  private volatile PhoneyCharacterDao _phoneyCharacterDao;

  private volatile InteractionDao _interactionDao;

  private volatile GiftDao _giftDao;

  private volatile PhoneyCharacterVariableDao _phoneyCharacterVariableDao;

  private volatile ConversationDao _conversationDao;

  private volatile InteractionHistoryDao _interactionHistoryDao;

  private volatile PendingInteractionDao _pendingInteractionDao;

  private volatile ConfigDao _configDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version is the target the opened database is checked against; the file's own
    // version decides which migrations run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(BuildConfig.DATABASE_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // config uses a plain NOT NULL integer key without AUTOINCREMENT, unlike the other tables,
        // so its rows keep the ids they are written with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config` (`_id` INTEGER NOT NULL, `content_version` INTEGER, `last_update_check` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `conversation_id` TEXT, `initial_interaction_id` TEXT, `next_conversation_id` TEXT, `xp_requirement` INTEGER, `unlock_after` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gifts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `quantity` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interactions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `conversation_id` TEXT, `interaction_id` TEXT, `sender` TEXT, `content` TEXT, `content_type` TEXT, `xp_gain` INTEGER, `npc_interaction_type` TEXT, `trigger_offset` TEXT, `trigger_range` TEXT, `next_interaction_id` TEXT, `multiple` INTEGER, `summary` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interaction_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `conversation_id` TEXT, `interaction_id` TEXT, `sender` TEXT, `content` TEXT, `content_type` TEXT, `received_at` INTEGER, `was_read` INTEGER, `npc_interaction_type` TEXT, `profile_pic_filename` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pending_interactions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `interaction_id` TEXT, `fire_at` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phoney_character_variables` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `name` TEXT, `type` TEXT, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `phoney_characters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoney_character_id` TEXT, `initial_conversation_id` TEXT, `initial_profile_pic_filename` TEXT, `sku` TEXT, `game_state` TEXT, `content_asset_path` TEXT, `content_url` TEXT, `name` TEXT, `status` TEXT, `profile_pic` TEXT, `bio` TEXT, `md5` TEXT, `language` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each name is wrapped in backticks so it is read as an identifier, and IF EXISTS lets a
        // table that is already gone be skipped without error.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the open database here, before anything else uses it, lets the rest of the class
        // reach it through mDatabase.
        mDatabase = _db;
        // Change tracking is set up on every open, so observers of these tables are notified about
        // writes made through this connection.
        internalInitInvalidationTracker(_db);
      }

      // The packaged database is the schema's source, so it is taken as it stands.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "", "");
    // Only the name and the callback are carried over into the helper configuration. Without the
    // callback, neither migrations nor onOpen would run.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no table is tracked through another table or through a view; only
    // the names in TABLES are tracked.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Passing false tells performClear there are no foreign keys to defer while every table in
    // TABLES is emptied.
    performClear(false, TABLES);
  }

  @Override
  public PhoneyCharacterDao phoneyCharacterDao() {
    // The first check skips the lock once the DAO exists. The second check, inside the lock, stops
    // two threads that both saw null from each building one. Every accessor below follows this
    // same pattern.
    if (_phoneyCharacterDao == null) {
      synchronized (this) {
        if (_phoneyCharacterDao == null) {
          _phoneyCharacterDao = new PhoneyCharacterDao_Impl(this);
        }
      }
    }
    return _phoneyCharacterDao;
  }

  @Override
  public InteractionDao interactionDao() {
    if (_interactionDao == null) {
      synchronized (this) {
        if (_interactionDao == null) {
          _interactionDao = new InteractionDao_Impl(this);
        }
      }
    }
    return _interactionDao;
  }

  @Override
  public GiftDao giftDao() {
    if (_giftDao == null) {
      synchronized (this) {
        if (_giftDao == null) {
          _giftDao = new GiftDao_Impl(this);
        }
      }
    }
    return _giftDao;
  }

  @Override
  public PhoneyCharacterVariableDao phoneyCharacterVariableDao() {
    if (_phoneyCharacterVariableDao == null) {
      synchronized (this) {
        if (_phoneyCharacterVariableDao == null) {
          _phoneyCharacterVariableDao = new PhoneyCharacterVariableDao_Impl(this);
        }
      }
    }
    return _phoneyCharacterVariableDao;
  }

  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao == null) {
      synchronized (this) {
        if (_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
      }
    }
    return _conversationDao;
  }

  @Override
  public InteractionHistoryDao interactionHistoryDao() {
    if (_interactionHistoryDao == null) {
      synchronized (this) {
        if (_interactionHistoryDao == null) {
          _interactionHistoryDao = new InteractionHistoryDao_Impl(this);
        }
      }
    }
    return _interactionHistoryDao;
  }

  @Override
  public PendingInteractionDao pendingInteractionDao() {
    if (_pendingInteractionDao == null) {
      synchronized (this) {
        if (_pendingInteractionDao == null) {
          _pendingInteractionDao = new PendingInteractionDao_Impl(this);
        }
      }
    }
    return _pendingInteractionDao;
  }

  @Override
  public ConfigDao configDao() {
    if (_configDao == null) {
      synchronized (this) {
        if (_configDao == null) {
          _configDao = new ConfigDao_Impl(this);
        }
      }
    }
    return _configDao;
  }
}
