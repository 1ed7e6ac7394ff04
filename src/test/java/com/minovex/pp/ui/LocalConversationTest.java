/*
 * Robolectric tests that drive ConversationActivity through the stories of characters "1" and "2"
 * and check what the player sees and what is stored. open builds the activity for a character id,
 * and the tests then move the story on by firing scheduled alarms and clicking choice buttons.
 * After each step they check the database through PhoneyCharacter, PendingInteractionFactory and
 * PreviousInteractionFactory, along with the activity's views and the scheduled alarms. Each test
 * relies on the steps before it: a choice only appears after the alarms that deliver the messages
 * leading up to it.
 */
package com.minovex.pp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.minovex.pp.AppTestSupport;
import com.minovex.pp.R;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.game.NpcInteractionRecorder;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.InteractionFactory;
import com.minovex.pp.room.PendingInteractionFactory;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PreviousInteractionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalConversationTest extends AppTestSupport {

    /**
     * Puts the character id in the extra "com.minovex.pp.PLUSPLUS_CHARACTER_ID" and runs
     * Robolectric's setup(), which creates, starts and resumes the activity. It calls idle()
     * before returning, so callers see the state after that work.
     */
    public static ActivityController<ConversationActivity> open(String characterId) {
        Intent intent = new Intent(app(), ConversationActivity.class)
                .putExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID", characterId);
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Asks the DAO on every call. The tests call it again after each step rather than keeping an
     * earlier result, because fields such as game_state, name and profile_pic change as the story
     * plays.
     */
    public static PhoneyCharacter character(String id) {
        return GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(id);
    }

    /**
     * Returns the recorded interaction ids in the reverse of the order getAll gives them. The
     * expected lists in the tests are written in the order the story plays, for example e1 before
     * e4.
     */
    private static List<String> history(String characterId) {
        List<String> ids = new ArrayList<>();
        for (PreviousInteractionFactory f : PreviousInteractionFactory.getAll(characterId)) {
            // Inserting each id at index 0 is what reverses the order.
            ids.add(0, f.interaction_id);
        }
        return ids;
    }

    private static LinearLayout choices(ConversationActivity activity) {
        return activity.findViewById(R.id.conversation_fragment_player_responses_view);
    }

    /**
     * Lays out the decor view before the lookup, because a RecyclerView only creates child views
     * during layout. Without it, findViewByPosition gives null for a row the adapter already
     * holds.
     */
    private static View row(ConversationActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        layout(activity.getWindow().getDecorView());
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** Plays Emma's story up to her video message e15 and the single choice p3 after it. */
    private static ActivityController<ConversationActivity> playToVideo() {
        // Same steps as the first test up to p3: two alarms deliver e1 and e4, the first button
        // picks p1, and two more alarms deliver e9 and e15.
        ActivityController<ConversationActivity> controller = open("1");
        fireNextAlarm();
        fireNextAlarm();
        await(() -> choices(controller.get()).getChildCount() == 2);
        choices(controller.get()).getChildAt(0).performClick();
        fireNextAlarm();
        fireNextAlarm();
        await(() -> history("1").contains("p3"));
        return controller;
    }

    @Test
    public void storyPlaysThroughAlarmsChoicesAndBranches() {
        ActivityController<ConversationActivity> controller = open("1");
        // Opening the story starts it: the state is STARTED, there is exactly one alarm, and e1 is
        // the pending message it will deliver.
        assertEquals("STARTED", character("1").game_state);
        assertEquals("Emma", ((TextView) controller.get().findViewById(R.id.toolbar_profile_name)).getText().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("e1", PendingInteractionFactory.getByCharacterId("1").interaction_id);

        // Each fired alarm records the pending message, so two alarms give e1 and then e4.
        fireNextAlarm();
        fireNextAlarm();
        assertEquals(List.of("e1", "e4"), history("1"));
        LinearLayout choices = choices(controller.get());
        // The two buttons can appear later than the recorded history, so the test waits for them
        // before checking their text.
        await(() -> choices.getChildCount() == 2);
        assertTrue(choices.getChildAt(0).isShown() && choices.getChildAt(1).isShown());
        assertEquals("I love the beach, says Player (...)", ((Button) choices.getChildAt(0)).getText().toString());
        assertEquals("(Ask where)", ((Button) choices.getChildAt(1)).getText().toString());

        // Picking an option removes every button at once, so no second choice can be sent for the
        // same decision.
        choices.getChildAt(0).performClick();
        assertEquals(0, choices.getChildCount());
        fireNextAlarm();
        // score 1 + 2 reaches 3 and met_before is false: the audio message, then the new name.
        assertEquals("Emma B.", character("1").name);
        assertEquals("emma_beach.jpg", character("1").profile_pic);
        fireNextAlarm();
        // The single choice p3 is sent at once; e17 waits in the next conversation.
        await(() -> history("1").contains("p3"));
        fireNextAlarm();
        // Full trace: e1, e4, the chosen p1, e9 (audio), e15 (video), the single choice p3 and
        // e17. That makes seven entries, after which the story is FINISHED and nothing is
        // scheduled.
        assertEquals(List.of("e1", "e4", "p1", "e9", "e15", "p3", "e17"), history("1"));
        assertEquals("FINISHED", character("1").game_state);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Opening the story again after it has finished shows the finished bubble, which uses the
        // name changed during play ("Emma B.").
        TextView finished = open("1").get().findViewById(R.id.conversation_fragment_conversation_finished_bubble);
        assertEquals(View.VISIBLE, finished.getVisibility());
        assertEquals("Emma B. has no more to say. The story is finished.", finished.getText().toString());
    }

    @Test
    public void alarmRecordsOnceAndSchedulesTheNext() {
        open("1");
        PendingInteractionFactory pending = PendingInteractionFactory.getByCharacterId("1");
        // A second upsert of the same pending row must not add a copy: the count for ("1", "e1")
        // stays 1.
        pending.upsert();
        assertEquals(1, GirlfriendPlusDatabase.getInstance().pendingInteractionDao().count("1", "e1"));

        // One alarm records e1 only once even after the repeated upsert, then moves the pending
        // message to e4 and schedules exactly one new alarm.
        fireNextAlarm();
        assertEquals(List.of("e1"), history("1"));
        assertEquals("e4", PendingInteractionFactory.getByCharacterId("1").interaction_id);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void waitingBubbleCountsDownToThePendingMessage() {
        ActivityController<ConversationActivity> controller = open("1");
        TextView waiting = controller.get().findViewById(R.id.conversation_fragment_be_cool_bubble);
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        // e1 is recorded while its countdown runs: the bubble goes, and that countdown stops.
        ((NpcInteraction) InteractionFactory.getWithInteractionId("1", "e1")).accept(new NpcInteractionRecorder(character("1")));
        await(() -> recycler.getAdapter().getItemCount() == 1);
        // Runs 100 ms of main-looper time, long enough for a running countdown to tick. The bubble
        // staying GONE shows that the countdown for e1 stopped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.GONE, waiting.getVisibility());

        fireNextAlarm();
        // After the alarm for e1, e4 is pending, so the waiting bubble returns with text.
        await(() -> waiting.getVisibility() == View.VISIBLE && waiting.getText().length() > 0);
        // Two seconds later the bubble is still shown and reads "Emma is typing…".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals("Emma is typing…", waiting.getText().toString());
    }

    @Test
    public void historyShowsEachKindAndOpensItsMedia() {
        ActivityController<ConversationActivity> controller = playToVideo();
        ConversationActivity activity = controller.get();
        // Six rows are expected, one per entry up to p3: e1 text, e4 image, p1 player text, e9
        // audio, e15 video and p3.
        await(() -> ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount() == 6);

        assertEquals("Hi Player! I'm Emma.", ((TextView) row(activity, 0).findViewById(R.id.npc_msg_text)).getText().toString());
        // Tapping the image row starts ImageViewerActivity with the picture's URL. The viewer is
        // then built from that same intent to check that it shows an ImageView.
        row(activity, 1).findViewById(R.id.npc_msg_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://assets.example/story_emma/pictures/beach.jpg", image.getStringExtra("com.minovex.pp.ImageViewerActivity.EXTRA_IMAGE_URL"));
        ImageViewerActivity viewerOfImage = Robolectric.buildActivity(ImageViewerActivity.class, image).setup().get();
        assertTrue(((android.view.ViewGroup) viewerOfImage.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ImageView);
        // The player bubble shows the option text without the " (...)" that the button had.
        assertEquals("I love the beach, says Player", ((TextView) row(activity, 2).findViewById(R.id.player_bubble)).getText().toString());

        String audioUrl = "https://assets.example/story_emma/audio/hello.mp3";
        // Registers media info for the audio URL with Robolectric's ShadowMediaPlayer: 1000 ms
        // long and ready with no delay. Idling 2 s later is therefore enough for playback to end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageButton audio = row(activity, 3).findViewById(R.id.npc_audio_msg);
        audio.performClick();
        // While the audio plays, the button shows an AnimationDrawable; once playback has ended,
        // it no longer does.
        assertTrue(audio.getDrawable() instanceof AnimationDrawable);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(audio.getDrawable() instanceof AnimationDrawable);

        row(activity, 4).findViewById(R.id.npc_msg_video).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), video.getComponent().getClassName());
        ActivityController<VideoViewerActivity> viewer = Robolectric.buildActivity(VideoViewerActivity.class, video).setup();
        assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.spinner).getVisibility());
        // onPrepared is called by hand with a null player, in place of a video finishing loading.
        // After it, the spinner must be INVISIBLE and the video VISIBLE.
        viewer.get().onPrepared(null);
        assertEquals(View.INVISIBLE, viewer.get().findViewById(R.id.spinner).getVisibility());
        assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.video).getVisibility());
    }

    @Test
    public void restartClearsTheStoryAndStartsAgain() {
        ActivityController<ConversationActivity> controller = playToVideo();
        shadowOf(controller.get()).clickMenuItem(R.id.action_restart_conversation);
        // Confirms the restart dialog with its positive button; idle() then lets the restart
        // finish.
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        idle();

        PhoneyCharacter emma = character("1");
        assertEquals("STARTED", emma.game_state);
        // Restarting undoes everything the story changed: the first profile picture is back, the
        // history and integer memory are empty, e1 is pending again and one alarm is set.
        assertEquals("emma.jpg", emma.profile_pic);
        assertEquals(List.of(), history("1"));
        assertTrue(emma.getIntegerMemory().isEmpty());
        assertEquals("e1", PendingInteractionFactory.getByCharacterId("1").interaction_id);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void trialEndsAtTheFirstConversationsEdge() {
        // Character "2" opens as a trial, in state TRIAL_STARTED.
        ActivityController<ConversationActivity> controller = open("2");
        assertEquals("TRIAL_STARTED", character("2").game_state);
        fireNextAlarm();
        await(() -> choices(controller.get()).getChildCount() == 2);
        // One alarm delivers l1 and its two options. The second option (lp2) leads to l3, where
        // the trial ends. The state becomes TRIAL_FINISHED, no alarm is left, and the buy bubble
        // and button appear.
        choices(controller.get()).getChildAt(1).performClick();
        fireNextAlarm();
        assertEquals(List.of("l1", "lp2", "l3"), history("2"));
        assertEquals("TRIAL_FINISHED", character("2").game_state);
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        TextView trialOver = controller.get().findViewById(R.id.conversation_fragment_trial_buy_bubble);
        await(() -> trialOver.getVisibility() == View.VISIBLE);
        assertEquals("Your trial with Lena is over. Buy the story to go on.", trialOver.getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.buy_button).getVisibility());
    }

    @Test
    public void buyingFromATrialHidesTheTrialViews() {
        ActivityController<ConversationActivity> controller = open("2");
        ConversationActivity activity = controller.get();
        Button buy = activity.findViewById(R.id.buy_button);
        // The buy button enables only after a price has arrived, hence the wait. The price text
        // comes from the SKU details.
        await(() -> buy.isEnabled());
        assertEquals("Buy Lena for $1.99", buy.getText().toString());

        buy.performClick();  // nobody pays in the stand-in store
        // A cancelled purchase leaves the story in its trial and enables the button again.
        await(() -> buy.isEnabled());
        assertEquals("TRIAL_STARTED", character("2").game_state);

        // Owned but not acknowledged, so the next billing flow hands this purchase to the listener
        // with OK. The story then becomes STARTED.
        BillingClient.grantPurchase("story_lena", false);
        shadowOf(activity).clickMenuItem(R.id.action_buy_character);
        await(() -> "STARTED".equals(character("2").game_state));
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_fragment_trial_buy_bubble).getVisibility());
        // The menu is read after idle(), once the purchase has been handled. The buy item is gone
        // and the restart item is present.
        idle();
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.action_buy_character));
        assertNotNull(menu.findItem(R.id.action_restart_conversation));
    }
}
