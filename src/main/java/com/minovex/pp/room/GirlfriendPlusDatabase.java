/*
 * Holds the app's single Room database, which callers reach through `getInstance` after calling
 * `Initialise`. `Initialise` opens the database through an asset-based helper factory and allows
 * queries on the main thread. It registers a fixed migration from version 1 to 2, plus one
 * migration for each file in the assets `migrations` folder. A file named N.sql becomes a
 * migration from version N to N+1, and it runs through `Util.runMigration`. The abstract DAO
 * getters are implemented by Room's generated subclass.
 */
package com.minovex.pp.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.minovex.pp.BuildConfig;
import com.minovex.pp.db.framework.AssetSQLiteOpenHelperFactory;
import com.minovex.pp.util.Util;

import java.io.IOException;

import timber.log.Timber;

public abstract class GirlfriendPlusDatabase extends RoomDatabase {
    /**
     * Stays null until `Initialise` runs, and each later call to `Initialise` replaces it.
     */
    private static GirlfriendPlusDatabase INSTANCE;

    public static GirlfriendPlusDatabase getInstance() {
        return INSTANCE;
    }

    public static void Initialise(Context context) {

        // Version 1 to 2 only drops the android_metadata table.
        Migration migration0 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS android_metadata;");
            }
        };

        RoomDatabase.Builder<GirlfriendPlusDatabase> builder = Room.databaseBuilder(context,
                GirlfriendPlusDatabase.class, BuildConfig.DATABASE_NAME)
                .allowMainThreadQueries()
                .addMigrations(migration0)
                .openHelperFactory(new AssetSQLiteOpenHelperFactory());

        // If the folder cannot be listed, the error is only logged and the database is built with
        // just the 1-to-2 migration.
        try {
            String[] migrations = context.getAssets().list("migrations");
            // A file name not ending in .sql makes `createMigration` throw, which aborts
            // `Initialise` before `INSTANCE` is set.
            for (String fileName : migrations) {
                builder.addMigrations(createMigration(fileName));
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to list migrations.");
        }

        INSTANCE = builder.build();
    }

    /**
     * For example, "3.sql" gives Migration(3, 4), which runs the file "3.sql". A name with no
     * number, such as "init.sql", throws NumberFormatException.
     */
    private static Migration createMigration(String fileName) {
        final String lowerFilename = fileName.toLowerCase();

        if (!lowerFilename.endsWith(".sql")) {
            throw new RuntimeException(
                    "Expected file to end with .sql but it did not. lowerFilename = " + lowerFilename);
        }

        // `replace` removes every ".sql" in the name, not only the suffix.
        int migrateTo = Integer.parseInt(lowerFilename.replace(".sql", ""));

        return new Migration(migrateTo, migrateTo + 1) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                // The lowercased name is what gets passed on, so a file with upper-case letters in
                // its asset name is looked up under the lowercased name.
                Util.INSTANCE.runMigration(database, lowerFilename);
            }
        };
    }

    public abstract PhoneyCharacterDao phoneyCharacterDao();

    public abstract InteractionDao interactionDao();

    public abstract GiftDao giftDao();

    public abstract PhoneyCharacterVariableDao phoneyCharacterVariableDao();

    public abstract ConversationDao conversationDao();

    public abstract InteractionHistoryDao interactionHistoryDao();

    public abstract PendingInteractionDao pendingInteractionDao();

    public abstract ConfigDao configDao();
}
