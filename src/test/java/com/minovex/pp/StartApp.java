/*
 * Runs the app end to end under Robolectric with native graphics, using a stories server started
 * once for the class and stopped after it. The test starts whichever activity the launcher intent
 * names, screenshots it, and advances the main looper so the splash hands over to the conversation
 * list. It then waits for the socket to receive conversations, lays out the list, prints each
 * visible row and saves a PNG of it. If a dialog is showing at that point, it is saved too.
 */
package com.minovex.pp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import storiesserver.StoriesServer;

/**
 * The README's start command: starts the stand-in stories server on the port of the SOCKET_URL
 * build setting and the app from its launcher under Robolectric, as a phone with mounted storage
 * would, prints what the conversation list shows and saves a screenshot of each screen under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {
    /**
     * One server serves every test in the class; it is started before the first test and closed
     * after the last.
     */
    private static StoriesServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The argument 20 is passed to the server as its keep-alive time in seconds.
        server = startStoriesServer(20);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.close();
    }

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // The launcher activity is read from the manifest rather than named in code, so the run
        // follows whatever the launcher intent points to.
        Class<? extends Activity> launcherActivity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherActivity, launcher).setup().get();
        screenshot(splash.getWindow().getDecorView(), "1-splash");
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.SplashScreen_VersionNumber)).getText());

        // Advancing the main looper by 300 ms lets the splash screen's delayed start of the next
        // activity run, so getNextStartedActivity has something to return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(com.minovex.pp.ui.ConversationListActivity.class, next).setup().get();
        // The server's stories arrive over the socket; give them a few seconds.
        PlelariousWebSocket socket = ((PPApplication) RuntimeEnvironment.getApplication()).socket;
        // Polls at most 50 times at 100 ms, about five seconds, and stops as soon as the socket
        // holds any conversation. If none arrive, it moves on and prints whatever the list shows.
        for (int i = 0; i < 50 && socket._conversations.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The extra pause and idle give background updates time to reach the main thread and bind
        // the rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        View content = list.getWindow().getDecorView();
        // The window is laid out at a fixed size so the RecyclerView creates its row views;
        // without a size it has no children to print.
        layout(content);
        RecyclerView rows = list.findViewById(R.id.conversation_list);
        System.out.println("Conversation list:");
        // Only the rows the RecyclerView has created are printed, so rows below the 1920-pixel
        // height are left out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + text(row, R.id.ListGirl_Name) + " | " + text(row, R.id.ListGirl_LastMessage)
                    + " | " + text(row, R.id.ListGirl_MessageTime) + " | " + text(row, R.id.ListGirl_UnreadMessageCount));
        }
        screenshot(content, "2-conversation-list");

        // getLatestDialog can return null when no dialog was created, so both the null check and
        // isShowing are needed before the screenshot.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        if (nameDialog != null && nameDialog.isShowing()) {
            System.out.println("First run: the name dialog is showing.");
            screenshot(nameDialog.getWindow().getDecorView(), "3-name-dialog");
        }
    }

    private static String text(View row, int id) {
        // Assumes the view with this id in the row is a TextView; any other type fails with a
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void screenshot(View view, String name) throws IOException {
        // A view that was never laid out has width 0, and createBitmap would reject a zero size,
        // so it is laid out first at 1080 by 1920.
        if (view.getWidth() == 0) {
            layout(view);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its parent folders are created on
        // first use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
