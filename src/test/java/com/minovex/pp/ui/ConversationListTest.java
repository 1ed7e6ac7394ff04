/*
 * Robolectric tests of the conversation list with local characters only. They cover row order and
 * text, the German locale, the first-run name dialog, pressing back twice to quit, where a tap
 * leads, starting with a character id, and restoring owned purchases. rows flattens the laid-out
 * RecyclerView children into "name | last message" strings, with the unread count appended when it
 * is visible, and ServerStoriesTest uses it too. The default locale is reset after each test.
 */
package com.minovex.pp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.minovex.pp.AppTestSupport;
import com.minovex.pp.R;
import com.minovex.pp.util.GameConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends AppTestSupport {

    @After
    public void englishAgain() {
        // A test that changes the default locale would otherwise leave it changed for the tests
        // that follow.
        Locale.setDefault(Locale.US);
    }

    static ActivityController<ConversationListActivity> openList(Intent intent) {
        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class, intent).setup();
        // Running the looper after setup lets work posted during creation finish before a test
        // inspects the screen.
        idle();
        return controller;
    }

    /**
     * A layout pass comes first because a RecyclerView creates its children only when laid out.
     * Only attached children are read, so rows outside the window would be missing.
     */
    public static List<String> rows(ConversationListActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.conversation_list);
        layout(activity.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.ListGirl_Name)).getText());
            text.append(" | ").append(((TextView) row.findViewById(R.id.ListGirl_LastMessage)).getText());
            TextView count = row.findViewById(R.id.ListGirl_UnreadMessageCount);
            // The count is appended only when it is shown, giving "Lena | … | 1" for Lena, while
            // Emma stays "Emma | ".
            if (count.getVisibility() == View.VISIBLE) {
                text.append(" | ").append(count.getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static ActivityController<ConversationListActivity> openList() {
        return openList(new Intent(app(), ConversationListActivity.class));
    }

    @Test
    public void listShowsLocalCharactersSortedWithTheirState() {
        ActivityController<ConversationListActivity> list = openList();
        // At the start, Emma has no message, Lena is a free trial and Mia is locked.
        await(() -> rows(list.get()).equals(List.of("Emma | ", "Lena | Free trial", "Mia | Locked")));

        LocalConversationTest.open("2").pause().stop();
        fireNextAlarm();
        // After Lena's alarm fires, her row moves to the top with the new message and 1 unread.
        await(() -> rows(list.get()).equals(List.of(
                "Lena | Hey, I'm Lena. This is where the trial starts. | 1", "Emma | ", "Mia | Locked")));

        // Once read, the recycled row is no longer bold.
        LocalConversationTest.open("2");
        await(() -> rows(list.get()).get(0).equals("Lena | Hey, I'm Lena. This is where the trial starts."));
        RecyclerView recycler = list.get().findViewById(R.id.conversation_list);
        Typeface lena = ((TextView) recycler.getChildAt(0).findViewById(R.id.ListGirl_LastMessage)).getTypeface();
        // A null typeface counts as normal, which is why both cases are accepted.
        assertTrue(lena == null || lena.getStyle() == Typeface.NORMAL);
    }

    @Test
    public void germanPlayersGetGermanStoriesAndEnglishForTheRest() {
        // With the German default locale the names are unchanged, but Emma's row opens character
        // "5" instead of "1".
        Locale.setDefault(Locale.GERMANY);
        ActivityController<ConversationListActivity> list = openList();
        await(() -> rows(list.get()).equals(List.of("Emma | ", "Lena | Free trial", "Mia | Locked")));
        // Emma's row is the German one.
        RecyclerView recycler = list.get().findViewById(R.id.conversation_list);
        recycler.getChildAt(0).performClick();
        assertEquals("5", shadowOf(list.get()).getNextStartedActivity().getStringExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID"));
    }

    @Test
    public void firstRunAsksForANameAndRefusesAnEmptyOne() {
        openList();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed, and its positive button stays disabled while the input
        // is empty.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());

        dialog.getInputEditText().setText("Ann");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Ann", GameConfiguration.INSTANCE.getPlayerName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceQuits() {
        ActivityController<ConversationListActivity> list = openList();
        // The first back press only shows the toast. The second, while the toast's window lasts,
        // finishes the activity.
        list.get().onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        assertFalse(list.get().isFinishing());
        list.get().onBackPressed();
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void tapOpensBiographyOrConversationByState() {
        ActivityController<ConversationListActivity> list = openList();
        await(() -> rows(list.get()).size() == 3);
        RecyclerView recycler = list.get().findViewById(R.id.conversation_list);

        // Child 2 is the locked Mia, which opens the biography with her id and SKU. Child 0 is
        // Emma, which opens the conversation directly.
        recycler.getChildAt(2).performClick();
        Intent mia = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(BiographyActivity.class.getName(), mia.getComponent().getClassName());
        assertEquals("3", mia.getStringExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID"));
        assertEquals("story_mia", mia.getStringExtra("com.minovex.pp.PLUSPLUS_SKU"));

        recycler.getChildAt(0).performClick();
        assertEquals(ConversationActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startedWithACharacterIdOpensThatConversation() {
        // With a character id extra, the list forwards to that conversation as soon as it is set
        // up.
        ActivityController<ConversationListActivity> list = openList(new Intent(app(), ConversationListActivity.class)
                .putExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID", "1"));
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID"));
    }

    @Test
    public void ownedPurchasesUnlockTheirCharacters() {
        // The purchase is owned before the list opens, so the list has to restore it. Mia becomes
        // UNLOCKED and Lena stays CAN_TRIAL.
        BillingClient.grantPurchase("story_mia", true);
        ActivityController<ConversationListActivity> list = openList();
        await(() -> "UNLOCKED".equals(LocalConversationTest.character("3").game_state));
        assertEquals("CAN_TRIAL", LocalConversationTest.character("2").game_state);
    }
}
