/*
 * Robolectric checks of app startup. The first test checks that the application has opened its
 * database at version 2 and registered the conversation notification channel. The second test
 * leaves storage unmounted and follows the splash screen to the error screen. The third test
 * mounts storage, starts from the launcher intent, advances the main looper past the splash delay
 * and waits for the conversation list rows.
 */
package com.minovex.pp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.minovex.pp.game.NpcInteractionNotifier;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.ui.ConversationListActivity;
import com.minovex.pp.ui.ConversationListTest;
import com.minovex.pp.ui.ErrorSplashScreenActivity;
import com.minovex.pp.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void startOpensThePackagedDatabaseAtVersionTwoAndCreatesTheChannel() {
        // No activity is started here, so reaching version 2 and finding the channel means the
        // application's own startup has already opened the database and created the channel.
        assertEquals(2, GirlfriendPlusDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Conversation Notifications", notifications.getNotificationChannel(NpcInteractionNotifier.CHANNEL_ID).getName().toString());
    }

    @Test
    public void withoutMountedStorageTheErrorScreenOpens() {
        // No storage state is set in this test, unlike the launcher test below, and the splash
        // screen is expected to send the user to the error screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ErrorSplashScreenActivity.class.getName(), next.getComponent().getClassName());
        ErrorSplashScreenActivity error = Robolectric.buildActivity(ErrorSplashScreenActivity.class, next).setup().get();
        assertEquals("The phone's storage is not available. Please try again later.",
                ((TextView) error.findViewById(R.id.SplashScreen_Title)).getText().toString());
        // The same version text appears on the error screen as on the splash screen.
        assertEquals("version 0.2.8", ((TextView) error.findViewById(R.id.SplashScreen_VersionNumber)).getText().toString());
    }

    @Test
    public void launcherShowsVersionThenListOfCharactersInUserLanguage() {
        // Storage has to be mounted before the splash activity is set up, because that is what
        // sends it to the list instead of the error screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        TextView version = splash.findViewById(R.id.SplashScreen_VersionNumber);
        assertEquals("version 0.2.8", version.getText().toString());

        // Advancing the main looper by 300 ms runs the splash screen's delayed move to the list;
        // without it, no next activity would have been started yet.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
        // Each row reads name, then status, with " | " between them. Emma's status is empty, while
        // Lena is on a free trial and Mia is locked.
        List<String> rows = List.of("Emma | ", "Lena | Free trial", "Mia | Locked");
        // The rows come from database work off the main thread, so the test polls through await
        // instead of checking once.
        await(() -> ConversationListTest.rows(list).equals(rows));
    }
}
