/*
 * Opens a database that starts from a file in the app's assets instead of from an empty schema. On
 * each create call it checks whether the database file exists and copies the asset into place if
 * it does not. It then hands the same configuration to the framework helper factory, so the
 * callback in that configuration sees the copied file's version.
 */
package com.minovex.pp.db.framework;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the packaged database (assets/databases/NAME) in place the first time a database is opened,
 * then opens it with the framework's helper, which runs the migrations from its version on.
 */
public class AssetSQLiteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        File database = configuration.context.getDatabasePath(configuration.name);
        // Only a missing file triggers the copy, so an existing database, even an older one, is
        // never overwritten here.
        if (!database.exists()) {
            copyAsset(configuration.context, "databases/" + configuration.name, database);
        }
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }

    private static void copyAsset(Context context, String assetPath, File destination) {
        // The databases directory may not exist before the first database is written, so it is
        // created before the output stream opens the file.
        destination.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy would leave a partial file, and the exists check would then skip the
            // copy on every later open; deleting it makes the next open try again.
            destination.delete();
            throw new RuntimeException("Could not copy the packaged database " + assetPath, e);
        }
    }
}
