package com.minovex.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.ui.ConversationListActivity;
import com.minovex.pp.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void packagedDatabaseOpensAtVersionTwo() {
        assertEquals(2, GirlfriendPlusDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void launcherShowsVersionThenListOfCharactersInUserLanguage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView version = splash.findViewById(R.id.SplashScreen_VersionNumber);
        assertEquals("version 0.2.8", version.getText().toString());

        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.conversation_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.ListGirl_Name)).getText().toString());
        }
        assertEquals("[Emma, Lena, Mia]", names.toString());
    }
}
