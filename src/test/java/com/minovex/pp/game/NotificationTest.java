/*
 * Robolectric tests of how conversation alarms, broadcasts and a reboot become notifications, and
 * of what a notification shows. A test that expects a notification first runs a conversation
 * through open, pause and stop, so that an alarm is pending. It then marks the process as
 * backgrounded with inBackground and fires the alarm or sends a broadcast. The result is read back
 * through the shadow NotificationManager, using the hash of the character id as the notification
 * id. Reopening the conversation through LocalConversationTest is expected to cancel that
 * notification again.
 */
package com.minovex.pp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.minovex.pp.AppTestSupport;
import com.minovex.pp.character.TextContent;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.ui.LocalConversationTest;
import com.minovex.pp.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestSupport {

    /**
     * The service is looked up on every call, so its shadow shows whatever has been posted or
     * cancelled up to that point.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * This registers the app's own pid as an IMPORTANCE_CACHED process with the shadow
     * ActivityManager, which is how these tests put the app in the background. Each test that
     * reads a posted notification calls it before firing the alarm or sending the broadcast.
     */
    private static void inBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    /**
     * If a notification carries no EXTRA_TEXT, getCharSequence returns null and toString throws,
     * which fails the calling test.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void alarmInTheBackgroundNotifiesAndATapOpensTheSplash() {
        LocalConversationTest.open("1").pause().stop();
        inBackground();
        fireNextAlarm();

        // The notification id is the character id's String.hashCode(), so each conversation has
        // its own slot.
        Notification notification = shadowOf(notifications()).getNotification("1".hashCode());
        assertEquals("Emma", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi Player! I'm Emma.", text(notification));
        // The shadow of the PendingIntent keeps the Intent it wraps, so the tap target and its
        // extras can be checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID"));

        // Opening the conversation clears its notification.
        LocalConversationTest.open("1");
        // Reopening the conversation must cancel the notification, so none is left.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void messagesFromSeveralConversationsAreCounted() {
        LocalConversationTest.open("1").pause().stop();
        LocalConversationTest.open("2").pause().stop();
        inBackground();
        fireNextAlarm();
        fireNextAlarm();
        // Two alarms, one for each conversation, produce a summary that counts both, and the test
        // reads the first notification in the list.
        assertEquals("2 messages from 2 conversations", text(shadowOf(notifications()).getAllNotifications().get(0)));
    }

    @Test
    public void notificationTextRules() {
        // Only generateNotificationText runs here, so the notifier is built with null as its first
        // argument.
        MediaContentNotifier notifier = new MediaContentNotifier(null, app());
        TextContent text = new TextContent("Hi [playername], ${score} points");
        com.minovex.pp.room.PhoneyCharacter emma = LocalConversationTest.character("1");
        // The last two arguments are the conversation count and the message count. One
        // conversation with 3 messages names the character, 2 conversations with 4 messages gives
        // the totals, and the message's own text is used only when both counts are 1.
        assertEquals("3 unread messages from Emma", notifier.generateNotificationText(text, emma, 1, 3));
        assertEquals("4 messages from 2 conversations", notifier.generateNotificationText(text, emma, 2, 4));
        // Saving a "score" variable of 7 for character "1" lets ${score} resolve, and [playername]
        // becomes "Player".
        new com.minovex.pp.room.PhoneyCharacterVariable("1", "score", "integer", "7").save();
        assertEquals("Hi Player, 7 points", notifier.generateNotificationText(text, emma, 1, 1));
    }

    @Test
    public void showNpcInteractionBroadcastNotifies() {
        inBackground();
        // setPackage makes the broadcast explicit, so it reaches this app's own receiver.
        app().sendBroadcast(new Intent(InteractionBroadcaster.ACTION_SHOW_NPC_INTERACTION)
                .setPackage(app().getPackageName())
                .putExtra(InteractionBroadcaster.EXTRA_CHARACTER_ID, "2")
                .putExtra(InteractionBroadcaster.EXTRA_INTERACTION_ID, "l1"));
        // This runs the queued main-looper work, so the receiver has posted its notification
        // before it is read.
        idle();
        assertEquals("Hey, I'm Lena. This is where the trial starts.", text(shadowOf(notifications()).getNotification("2".hashCode())));
    }

    @Test
    public void bootCompletedSetsTheAlarmsAgain() throws Exception {
        LocalConversationTest.open("1").pause().stop();
        // A reboot loses the alarms and starts a new process.
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        // Dropping the cached singletons means the boot handling cannot reuse in-memory state from
        // the earlier open.
        forgetSingletons();

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        // The boot broadcast reschedules asynchronously, so the test polls until exactly one alarm
        // is back.
        await(() -> alarms().getScheduledAlarms().size() == 1);
        fireNextAlarm();
        // Firing the restored alarm records interaction "e1" for character "1", which shows the
        // alarm still advances the story.
        assertNotNull(GirlfriendPlusDatabase.getInstance().interactionHistoryDao().getById("1", "e1"));
    }
}
