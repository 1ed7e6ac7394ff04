/*
 * End-to-end Robolectric tests of server-driven stories, in which the app's own
 * PlelariousWebSocket talks to a StoriesServer started in the same process. The server is started
 * before the class, closed and started again after every test so the next test's app connects to a
 * fresh one, and stopped after the class. Helpers wait for the socket's conversation snapshot to
 * hold three entries before opening screens, read room state from the socket's _rooms map, and
 * check which request types the server received as raw text. The tests cover the combined list,
 * the biography and purchase flow, playing a room to the end, the end of a trial, reconnecting and
 * a server error.
 */
package com.minovex.pp.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.minovex.pp.AppTestSupport;
import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.ui.ConversationListActivity;
import com.minovex.pp.ui.SocketBiographyActivity;
import com.minovex.pp.ui.SocketConversationActivity;
import com.minovex.pp.util.GameConfiguration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import storiesserver.StoriesServer;

/**
 * Server stories through the app's own socket, against the stand-in stories server on the port of
 * the SOCKET_URL build setting (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStoriesTest extends AppTestSupport {
    /**
     * This points at whichever server is currently running, because freshServerForTheNextApp
     * replaces it after each test.
     */
    private static StoriesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startStoriesServer(1);
    }

    @After
    public void freshServerForTheNextApp() throws Exception {
        // Closing the server also drops the app's connection.
        // socketConnectsAgainAfterTheServerDropsIt calls this method to force a reconnect.
        server.close();
        startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    private static PlelariousWebSocket socket() {
        return ((PPApplication) app()).socket;
    }

    private static void awaitConversations() {
        // Three is the number of server stories: the list test's six rows are these plus the three
        // local characters. Waiting here keeps later steps from racing the first snapshot.
        await(() -> socket()._conversations.size() == 3);
    }

    private static UIChatRoom room(String storyId) {
        // This returns null until the app has loaded a snapshot of that room.
        return socket()._rooms.get(storyId);
    }

    private static ActivityController<SocketConversationActivity> openConversation(String storyId, String sku) {
        awaitConversations();
        Intent intent = new Intent(app(), SocketConversationActivity.class)
                .putExtra("com.minovex.pp.PLUSPLUS_STORY_ID", storyId)
                .putExtra("com.minovex.pp.PLUSPLUS_SKU", sku);
        // setup drives the activity through create, start and resume, so the conversation requests
        // it is expected to send can go out.
        return Robolectric.buildActivity(SocketConversationActivity.class, intent).setup();
    }

    private static LinearLayout choices(SocketConversationActivity activity) {
        return activity.findViewById(R.id.conversation_fragment_player_responses_view);
    }

    /**
     * The type is searched for in quotes: sent("CREATE_STARTED_STORY") looks for
     * "\"CREATE_STARTED_STORY\"", so it does not match a longer type name that merely contains it.
     */
    private static boolean sent(String type) {
        return server.received.stream().anyMatch(text -> text.contains("\"" + type + "\""));
    }

    @Test
    public void listShowsTheServersStoriesBesideTheLocalOnes() {
        ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class).setup();
        // Each row is "name | last message" followed by " | unread count" when the count is
        // visible, as built by ConversationListTest.rows. Only Lou has a message and an unread
        // count.
        await(() -> com.minovex.pp.ui.ConversationListTest.rows(list.get()).size() == 6);
        assertEquals(List.of("Lou | Which way is the station? | 1", "Ava | ", "Emma | ", "Kim | Free trial",
                "Lena | Free trial", "Mia | Locked"), com.minovex.pp.ui.ConversationListTest.rows(list.get()));

        // A first connection registers and the name from the first-run dialog is sent.
        await(() -> GameConfiguration.INSTANCE.getToken() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The quotes in the name check that it reaches the server intact. server.displayName is
        // the value the server decoded.
        dialog.getInputEditText().setText("Ann \"the\" Baker");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "Ann \"the\" Baker".equals(server.displayName));

        RecyclerView recycler = list.get().findViewById(R.id.conversation_list);
        // Child 3 is Kim, a trial story, which opens the biography with the story id. Child 1 is
        // Ava, which goes straight to the conversation.
        recycler.getChildAt(3).performClick();
        Intent kim = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SocketBiographyActivity.class.getName(), kim.getComponent().getClassName());
        assertEquals("kim", kim.getStringExtra("com.minovex.pp.PLUSPLUS_STORY_ID"));
        recycler.getChildAt(1).performClick();
        assertEquals(SocketConversationActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void biographyShowsTheStoryAndOpensTheConversationOnceBought() {
        awaitConversations();
        Intent intent = new Intent(app(), SocketBiographyActivity.class)
                .putExtra("com.minovex.pp.PLUSPLUS_STORY_ID", "kim")
                .putExtra("com.minovex.pp.PLUSPLUS_SKU", "story_kim");
        // This first instance only taps the trial button. A second instance is built for the
        // purchase, so its getNextStartedActivity shows only what the purchase starts.
        SocketBiographyActivity trial = Robolectric.buildActivity(SocketBiographyActivity.class, intent).setup().get();
        trial.findViewById(R.id.biography_trial_button).performClick();
        assertEquals(SocketConversationActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());

        SocketBiographyActivity activity = Robolectric.buildActivity(SocketBiographyActivity.class, intent).setup().get();
        assertEquals("Kim", ((TextView) activity.findViewById(R.id.Biography_Name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.biography_trial_button).getVisibility());
        Button buy = activity.findViewById(R.id.buy_button);
        // The buy button stays disabled until billing has returned the price that appears in its
        // label.
        await(buy::isEnabled);
        assertEquals("Buy Kim for $1.99", buy.getText().toString());

        // false means a freshly paid purchase. BiographyTest uses true for a purchase that is
        // already owned.
        BillingClient.grantPurchase("story_kim", false);
        buy.performClick();
        await(activity::isFinishing);
        // Once the purchase succeeds, the app reports it to the server, finishes the biography and
        // opens the bought conversation.
        assertTrue(sent("CREATE_BOUGHT_STORY"));
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocketConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("kim", conversation.getStringExtra("com.minovex.pp.PLUSPLUS_STORY_ID"));
    }

    @Test
    public void conversationPlaysTheRoomThroughToTheEnd() {
        SocketConversationActivity activity = openConversation("ava", "story_ava").get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The adapter is set asynchronously. Two messages and two choices are the room's opening
        // state, and opening the room sends CREATE_STARTED_STORY.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2 && choices(activity).getChildCount() == 2);
        assertTrue(sent("CREATE_STARTED_STORY"));
        assertEquals("Ava", ((TextView) activity.findViewById(R.id.toolbar_profile_name)).getText().toString());
        // This forces a layout pass so that the RecyclerView creates the child views read below.
        layout(activity.getWindow().getDecorView());
        assertEquals("Hi! The first batch is in the oven.", ((TextView) recycler.getChildAt(0).findViewById(R.id.npc_msg_text)).getText().toString());
        assertNotNull(recycler.getChildAt(1).findViewById(R.id.npc_msg_image));

        Button looksGreat = (Button) choices(activity).getChildAt(0);
        assertEquals("Looks great!", looksGreat.getText().toString());
        looksGreat.performClick();
        // Picking a choice hides the choices at once, and the typing bubble shows until the
        // server's reply arrives.
        assertEquals(View.GONE, choices(activity).getVisibility());
        TextView waiting = activity.findViewById(R.id.conversation_fragment_be_cool_bubble);
        await(() -> waiting.getVisibility() == View.VISIBLE);
        assertEquals("Ava is typing…", waiting.getText().toString());

        // Five items are the two opening messages plus what the choice and the server's replies
        // added, and the choices come back after that.
        await(() -> recycler.getAdapter().getItemCount() == 5 && choices(activity).getVisibility() == View.VISIBLE);
        // The profile picture has been changed in the room's character data over the socket.
        assertEquals("https://assets.example/ava/ava_apron.jpg", room("ava").characters.get(0).profilePicture);
        // Reading new messages sends a read receipt to the server.
        assertTrue(sent("CREATE_CONVERSATION_READ"));
        choices(activity).getChildAt(0).performClick();
        TextView finished = activity.findViewById(R.id.conversation_fragment_conversation_finished_bubble);
        await(() -> finished.getVisibility() == View.VISIBLE);
        assertEquals("Ava has no more to say. The story is finished.", finished.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_restart_conversation);
        // Restarting asks for confirmation. After the positive button, the room goes back to
        // STARTED with its two opening messages, the finished bubble hides and both choices
        // return.
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        await(() -> room("ava").storyState == StoryState.STARTED && room("ava").messages.size() == 2);
        await(() -> finished.getVisibility() == View.GONE && choices(activity).getChildCount() == 2);
    }

    @Test
    public void trialOverShowsTheTrialBubbleAndBuyingGoesOnFromThere() {
        SocketConversationActivity activity = openConversation("kim", "story_kim").get();
        await(() -> choices(activity).getChildCount() == 2);
        // In Kim's trial, one choice is enough to end the trial. The room becomes TRIAL_FINISHED
        // and the conversation shows its own buy button.
        choices(activity).getChildAt(0).performClick();
        TextView trialOver = activity.findViewById(R.id.conversation_fragment_trial_buy_bubble);
        await(() -> trialOver.getVisibility() == View.VISIBLE);
        assertEquals("Your trial with Kim is over. Buy the story to go on.", trialOver.getText().toString());
        Button buy = activity.findViewById(R.id.buy_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(StoryState.TRIAL_FINISHED, room("kim").storyState);

        BillingClient.grantPurchase("story_kim", false);
        await(buy::isEnabled);
        buy.performClick();
        // A purchase first moves the room to UNLOCKED. Opening the conversation again moves it on
        // to STARTED with the next single choice.
        await(() -> room("kim").storyState == StoryState.UNLOCKED);
        SocketConversationActivity bought = openConversation("kim", "story_kim").get();
        await(() -> room("kim").storyState == StoryState.STARTED && choices(bought).getChildCount() == 1);
        assertEquals("Who?", ((Button) choices(bought).getChildAt(0)).getText().toString());
        choices(bought).getChildAt(0).performClick();
        await(() -> room("kim").messages.size() == 5);
        // The room's messages hold the character's lines and the player's picked options together,
        // in the order they happened.
        assertEquals(List.of("I found a letter. Should I open it?", "Open it", "You will not believe who wrote it.", "Who?", "My sister."),
                room("kim").messages.stream().map(message -> message.content).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void socketConnectsAgainAfterTheServerDropsIt() throws Exception {
        awaitConversations();
        // This calls the @After method in the middle of the test to drop the connection. Since
        // server.received belongs to the new server, the snapshot request proves the app connected
        // again.
        freshServerForTheNextApp();
        await(() -> sent("GET_CONVERSATIONS_SNAPSHOT"));
        assertEquals(3, socket()._conversations.size());
    }

    @Test
    public void serverErrorIsRecordedAndChangesNothing() {
        awaitConversations();
        // "nope" is not a known story. The test expects the server's UNKNOWN_STORY error to be
        // logged once under the Crashlytics tag at ERROR level, and conversations and rooms to
        // stay as they were.
        socket().getRoomSnapshot("nope");
        await(() -> ShadowLog.getLogsForTag("Crashlytics").size() == 1);
        ShadowLog.LogItem recorded = ShadowLog.getLogsForTag("Crashlytics").get(0);
        assertEquals(Log.ERROR, recorded.type);
        assertTrue(recorded.throwable.getMessage().contains("UNKNOWN_STORY"));
        assertEquals(3, socket()._conversations.size());
        assertTrue(socket()._rooms.isEmpty());
    }
}
