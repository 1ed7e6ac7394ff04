/*
 * Application-wide singleton that holds the Context, wraps GameConfiguration and provides text and
 * URI helpers. It runs SQL migration files from assets, substitutes the player name and "${name}"
 * variables into text, picks a supported UI language and builds content URIs. initialize must run
 * first, because it stores the Context and initializes GameConfiguration, which the other calls
 * depend on.
 */
package com.minovex.pp.util;

import android.content.Context;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import timber.log.Timber;

public enum Util {

    INSTANCE;

    // Default language: English (en Locale).
    private final static String DEFAULT_USER_LANGUAGE =
        Locale.ENGLISH.getLanguage();

    // Member variables.
    private Context mContext;

    /**
     * Reads assets/migrations/<lowercased name> as UTF-8, then executes each non-blank,
     * semicolon-separated piece on db. If the file cannot be opened or read, the error is logged
     * and nothing is executed, since reading finishes before any statement runs.
     */
    public void runMigration(SupportSQLiteDatabase db, String sqlFilename) {
        StringBuilder buf = new StringBuilder();
        BufferedReader in;

        try {
            in = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open("migrations/" + sqlFilename.toLowerCase()),
                "UTF-8"));
        } catch (IOException e) {
            Timber.e(e, "Failed to run migration");
            return;
        }

        try {
            String str;

            // Lines are rejoined with newlines, so statements spanning several lines keep their
            // whitespace.
            while ((str = in.readLine()) != null) {
                buf.append(str)
                   .append("\n");
            }

            // execSQL runs one statement, so each one in the file is run on its own.
            for (String statement : buf.toString().split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Close quietly; the read failure is the one reported.
            try {
                in.close();
            } catch (Throwable ignored) {
            }
            Timber.e(e, "Failed to run migration");
            return;
        } catch (RuntimeException | Error e) {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }

        try {
            in.close();
        } catch (IOException e) {
            // The statements have already run by this point, so a failure to close is only logged.
            Timber.e(e, "Failed to run migration");
        }
    }

    /**
     * Stores the context and initializes the game configuration with it.
     */
    public void initialize(Context context) {
        mContext = context;

        // GameConfiguration receives the same Context, so both singletons are ready after this
        // call.
        GameConfiguration.INSTANCE.initialize(mContext);
    }

    public boolean isPlayerNameSet() {
        return GameConfiguration.INSTANCE.isPlayerNameSet();
    }

    public void setPlayerName(String name) {
        GameConfiguration.INSTANCE.setPlayerName(name);
    }

    /**
     * quoteReplacement keeps "$" and "\" in a name from being read as group references. Example:
     * "Hi [PlayerName]!" with the name "Ann" gives "Hi Ann!".
     */
    public String replacePlayerName(String text) {
        return Globals.PLAYER_NAME_PATTERN
            .matcher(text)
            .replaceAll(Matcher.quoteReplacement(GameConfiguration.INSTANCE.getPlayerName()));
    }

    /**
     * Returns the device's language code when it is one of the listed languages, otherwise
     * English. Example: a French device yields "fr" and a Dutch device yields "en".
     */
    public String getUserLanguage() {
        String language = DEFAULT_USER_LANGUAGE;
        String locale_de = Locale.GERMAN.getLanguage();
        String locale_ko = Locale.KOREAN.getLanguage();
        String locale_fr = Locale.FRENCH.getLanguage();
        String locale_ja = Locale.JAPANESE.getLanguage();

        // Only the language part is compared, so regional variants such as Brazilian and European
        // Portuguese both yield "pt".
        final String currentLanguage = Locale.getDefault().getLanguage();

        if (currentLanguage.equals(locale_de)) {
            language = locale_de;
        } else if (currentLanguage.equals("es")) {
            language = "es";
        } else if (currentLanguage.equals(locale_ko)) {
            language = locale_ko;
        } else if (currentLanguage.equals(locale_fr)) {
            language = locale_fr;
        } else if (currentLanguage.equals("pt")) {
            language = "pt";
        } else if (currentLanguage.equals("in")) {
            language = "in";
        } else if (currentLanguage.equals("zh")) {
            language = "zh";
        } else if (currentLanguage.equals(locale_ja)) {
            language = locale_ja;
        }

        return language;
    }

    public int getMaxChatBubbleWidth() {
        return GameConfiguration.INSTANCE.getMaxChatBubbleWidth();
    }

    /**
     * Each key is inserted into a regex unescaped, so keys must not contain regex metacharacters.
     * Example: "You have ${coins} coins" with coins=5 gives "You have 5 coins"; placeholders
     * without a matching key are left as they are.
     */
    public String replaceVariableNames(String text,
                                       Map<String, Integer> variables) {

        for (Map.Entry<String, Integer> entry : variables.entrySet()) {
            text = text.replaceAll(String.format("\\$\\{%s\\}",
                                                 entry.getKey()),
                                   entry.getValue().toString());
        }

        return text;
    }

    protected String getAuthority() {
        // The app's package name serves as the content authority in createUri.
        return mContext.getPackageName();
    }

    public Uri createUri(Class entity, Long id) {
        StringBuilder uri = new StringBuilder();

        uri.append("content://")
           .append(getAuthority())
           .append("/")
           .append(entity.getSimpleName());

        if (id != null) {
            uri.append("/")
               .append(id.toString());
        }

        return Uri.parse(uri.toString());
    }
}
