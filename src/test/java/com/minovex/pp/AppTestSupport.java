/*
 * Base for the Robolectric tests, holding shared helpers and cleanup after each test. After every
 * test it uses reflection to clear two static singletons and the map held in BillingClient's OWNED
 * field, so the next test's application starts with none of them. The other helpers reach the
 * current application and the alarm manager shadow, run the main looper, wait on a condition, fire
 * alarms, start the stories server and lay out views at a fixed phone size.
 */
package com.minovex.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.minovex.pp.game.InteractionHandler;
import com.minovex.pp.game.NpcInteractionAlarmManager;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import storiesserver.StoriesServer;

/**
 * The app's singletons and the stand-in store outlive one test's application in Robolectric's
 * shared class loader, so each test leaves them unset for the next application to create again.
 */
public abstract class AppTestSupport {

    @After
    public void forgetSingletons() throws Exception {
        // Both classes must keep a static field named sSingleton; if either is renamed,
        // getDeclaredField throws and every test fails in cleanup.
        for (Class<?> type : new Class<?>[]{NpcInteractionAlarmManager.class, InteractionHandler.class}) {
            Field field = type.getDeclaredField("sSingleton");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The static OWNED map is emptied so that a purchase recorded in one test does not show up
        // as owned in the next.
        Field owned = BillingClient.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((Map<?, ?>) owned.get(null)).clear();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main thread run until the condition holds; database work finishes on other threads. */
    protected static void await(BooleanSupplier condition) {
        // At most 500 rounds with a 20 ms sleep each, so a condition gets about ten seconds plus
        // the time spent idling before the test fails.
        for (int i = 0; i < 500; i++) {
            // The main looper is idled before each check so that results posted from background
            // threads have been delivered.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Condition not met in time");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next alarm the app set, as the alarm manager does when its time comes. */
    protected static void fireNextAlarm() {
        ShadowAlarmManager alarms = alarms();
        // The next scheduled alarm is fired, and then the main looper is idled so that the work it
        // posts has run before the caller checks anything.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    /** Starts the stand-in stories server on the port of the SOCKET_URL build setting. */
    protected static StoriesServer startStoriesServer(long keepAliveSeconds) throws IOException {
        // The stories file path is relative to the working directory the tests run in.
        return new StoriesServer(new File("stubs/server/stories.json"))
                .start(URI.create(BuildConfig.SOCKET_URL).getPort(), keepAliveSeconds);
    }

    protected static void layout(View view) {
        // Exact specs of 1080 by 1920 give a view a size even when no real window lays it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
