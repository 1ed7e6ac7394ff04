/*
 * Application entry point that sets up shared services when the process starts and then opens the
 * game's socket connection. The socket is created as a field, bound to this application as its
 * context and to the URL and app type from BuildConfig, so it lives as long as the process.
 * onCreate first sets up the database, the image loader, utilities, the alarm manager and the
 * notification channel. It then calls connect with the device language and the stored token and
 * player name.
 */
package com.minovex.pp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.minovex.pp.game.NpcInteractionAlarmManager;
import com.minovex.pp.game.NpcInteractionNotifier;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.util.GameConfiguration;
import com.minovex.pp.util.UrlSchemeModifier;
import com.minovex.pp.util.Util;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class PPApplication extends MultiDexApplication {
    /**
     * Public so that other components reach the single connection through the application object;
     * no network work happens until onCreate calls connect.
     */
    public final PlelariousWebSocket socket = new PlelariousWebSocket(this, BuildConfig.SOCKET_URL, BuildConfig.APP_TYPE);

    @Override
    public void onCreate() {
        super.onCreate();
        GirlfriendPlusDatabase.Initialise(this);

        // Set a custom Picasso singleton instance.
        configurePicasso();

        Util.INSTANCE.initialize(this);

        NpcInteractionAlarmManager.getOrCreateInstance(this);

        createNotificationChannel();

        // Token and player name may be null; connect then leaves them out of the URL.
        String token = GameConfiguration.INSTANCE.getToken();
        String language = Locale.getDefault().getLanguage();
        String playerName = GameConfiguration.INSTANCE.getPlayerName();
        socket.connect(language, token, playerName);
    }

    /**
     * Configure picasso with custom OkHttpClient, adding an Interceptor that transforms every request.
     */
    private void configurePicasso() {
        try {
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .addInterceptor(new UrlSchemeModifier())
                    .build();
            // Picasso accepts one singleton per process, and a second call throws
            // IllegalStateException, which is logged below instead of stopping startup.
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(okClient)).build());
        } catch(IllegalStateException e) {
            Timber.e(e, "Configuring Picasso singleton failed.");
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Conversation Notifications";
            String description = "Notifications for messages you receive";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Uses the notifier's CHANNEL_ID so that notifications built there go to this channel.
            NotificationChannel channel = new NotificationChannel(NpcInteractionNotifier.CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviours after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
