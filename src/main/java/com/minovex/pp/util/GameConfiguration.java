/*
 * Singleton that keeps the player's settings in a private SharedPreferences file named after this
 * class. It holds the auth token, the player name, an instant-reply flag, and cached display and
 * chat-bubble widths. initialize must be called first, since every other method reads
 * mConfiguration or mContext. Display and bubble widths are measured on the first request and read
 * back from storage on every later call.
 */
package com.minovex.pp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.minovex.pp.R;

public enum GameConfiguration {

    INSTANCE;

    // Shared preferences
    private static final String PREFERENCES_FILENAME =
        GameConfiguration.class.getName();

    private static final String KEY_MAX_CHAT_BUBBLE_WIDTH =
        "com.minovex.pp.MAX_CHAT_BUBBLE_WIDTH";

    private static final String PLELARIOUS_KEY_TOKEN =
        "com.minovex.pp.PLELARIOUS_KEY_TOKEN";

    private static final String KEY_PLAYER_NAME =
        "com.minovex.pp.PLAYER_NAME";

    private static final String KEY_DISPLAY_WIDTH =
        "com.minovex.pp.DISPLAY_WIDTH";

    private static final String KEY_INSTANT_REPLY =
        "com.minovex.pp.INSTANT_REPLY";

    /**
     * Name that turns on instant replies when passed to setPlayerName, in any letter case.
     */
    private static final String CHEAT_PLAYER_NAME =
        "baller";

    private static final int DEFAULT_DISPLAY_WIDTH = 0;
    private static final int DEFAULT_MAX_CHAT_BUBBLE_WIDTH = 0;
    private static final boolean DEFAULT_INSTANT_REPLY = false;

    // Member variables.
    private Context mContext;
    /**
     * Null until initialize runs.
     */
    private SharedPreferences mConfiguration;

    public void initialize(Context context) {
        mContext = context;
        mConfiguration = mContext.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mConfiguration.edit();

        editor.putString(PLELARIOUS_KEY_TOKEN, token);
        editor.apply();
    }

    public String getToken() {
        // Returns null when no token has been stored.
        return mConfiguration.getString(PLELARIOUS_KEY_TOKEN, null);
    }

    public String getPlayerName() {
        // Falls back to a string resource, so this cannot tell whether a name was saved;
        // isPlayerNameSet does that.
        return mConfiguration.getString(
            KEY_PLAYER_NAME,
            mContext.getString(R.string.default_player_name));
    }

    public void setPlayerName(String name) {
        SharedPreferences.Editor editor = mConfiguration.edit();

        editor.putString(KEY_PLAYER_NAME, name);
        // The flag is rewritten on every name change, so switching away from the cheat name turns
        // instant replies off again.
        editor.putBoolean(KEY_INSTANT_REPLY, name.equalsIgnoreCase(CHEAT_PLAYER_NAME));
        editor.apply();
    }

    public boolean isPlayerNameSet() {
        return mConfiguration.getString(KEY_PLAYER_NAME, null) != null;
    }

    public boolean shouldReplyInstantly() {
        return mConfiguration.getBoolean(KEY_INSTANT_REPLY, DEFAULT_INSTANT_REPLY);
    }

    public int getMaxChatBubbleWidth() {
        // Computed and stored only once; later calls return the stored value even if the display
        // changes. apply updates the in-memory preferences at once, so the getInt below sees the
        // new value. Example: a display 1080 pixels wide stores 864.
        if (!mConfiguration.contains(KEY_MAX_CHAT_BUBBLE_WIDTH)) {
            SharedPreferences.Editor editor = mConfiguration.edit();
            editor.putInt(KEY_MAX_CHAT_BUBBLE_WIDTH,
                (int) (getDisplayWidth()
                    * 0.80));
            editor.apply();
        }

        return mConfiguration.getInt(KEY_MAX_CHAT_BUBBLE_WIDTH,
                                     DEFAULT_MAX_CHAT_BUBBLE_WIDTH);
    }

    public int getDisplayWidth() {
        // The first call measures and stores the width, which getInt then reads back.
        if (!mConfiguration.contains(KEY_DISPLAY_WIDTH)) setDisplaySizePreferences();

        return mConfiguration.getInt(KEY_DISPLAY_WIDTH, DEFAULT_DISPLAY_WIDTH);
    }

    /**
     * This method stores the display's width in the preferences.
     */
    private void setDisplaySizePreferences() {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        SharedPreferences.Editor editor = mConfiguration.edit();
        DisplayMetrics displaymetrics = new DisplayMetrics();

        display.getMetrics(displaymetrics);

        // widthPixels reflects the display's orientation at the moment it is measured.
        editor.putInt(KEY_DISPLAY_WIDTH, displaymetrics.widthPixels);
        editor.apply();
    }
}
