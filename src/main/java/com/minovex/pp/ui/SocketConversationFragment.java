/*
 * Displays one story's chat room, found by the story id in the activity's intent, and keeps it in
 * step with room updates from the application-wide socket. Each update from the observed room
 * subject replaces mChatRoom, which every helper here reads. It then refreshes the message list,
 * rebuilds the choice buttons, restarts the waiting countdown, scrolls down and sets the
 * end-of-story bubbles, in that order. Player choices and restart requests go back out through the
 * same socket object. onPause cancels the countdown and stops shared media playback, and the
 * restart menu item asks for confirmation before requesting a restart.
 */
package com.minovex.pp.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.model.websocket.UIDecision;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.MediaPlayerManager;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SocketConversationFragment extends Fragment {
    private PlelariousWebSocket mSocket;
    private String mStoryId;
    private UIChatRoom mChatRoom;

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.conversation_fragment_be_cool_bubble)
    TextView beCoolBubble;
    @BindView(R.id.buy_button)
    Button buyButton;
    @BindView(R.id.conversation_fragment_player_responses_view)
    LinearLayout mPlayerResponsesView;
    @BindView(R.id.conversation_fragment_trial_buy_bubble)
    TextView trialBuyBubble;
    @BindView(R.id.conversation_fragment_conversation_finished_bubble)
    TextView conversationFinishedBubble;

    private CountDownTimer mTimer;

    private SocketInteractionAdapter mAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The same id keys the room subscription below and every request this fragment sends
        // through the socket.
        mStoryId = activity.getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_STORY_ID);
        // The socket lives on the application object, so this fragment uses the same instance as
        // any other screen that reads it there.
        mSocket = ((PPApplication)
                activity.getApplication()).socket;

        // Without this call the restart menu item would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(
                R.layout.socket_conversation_fragment, container, false
        );
        // Binding must come before the subscription, because the update callback writes to these
        // bound views.
        ButterKnife.bind(this, rootView);

        // Updates are observed with the view's lifecycle owner, so the callback is tied to this
        // view rather than to the fragment as a whole.
        mSocket.createOrGetRoomSubject(mStoryId)
                .observe(getViewLifecycleOwner(), newChatRoom -> {
                    mChatRoom = newChatRoom;

                    // The adapter is built once, on the first update; later updates only hand it
                    // the new room through setChatRoom below.
                    if (mAdapter == null) {
                        mAdapter = new SocketInteractionAdapter(
                                getActivity(), newChatRoom
                        );

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                                getContext());
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    // Rooms that can only be trialled or are merely unlocked are not marked as read.
                    if (mChatRoom.storyState != StoryState.CAN_TRIAL
                            && mChatRoom.storyState != StoryState.UNLOCKED) {
                        mSocket.createConversationRead(mStoryId);
                    }

                    // The whole list is redrawn on every update, since the new room carries no
                    // record of which messages changed.
                    mAdapter.setChatRoom(newChatRoom);
                    mAdapter.notifyDataSetChanged();

                    // Decision buttons are rendered before the countdown starts, because each tick
                    // checks whether the button row is visible to decide whether to hide the
                    // waiting bubble.
                    renderPlayerDecisions();

                    startBeCoolTask();

                    // Scrolling comes after the adapter has the new room, so the last index
                    // matches the updated message list.
                    scrollToBottom();

                    tryShowFinishedBubble();
                });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here stops ticks from writing to the bubble while the fragment is paused.
        stopCountDownTimer();

        MediaPlayerManager.getInstance().stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the restart item is handled here; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.action_restart_conversation) {
            showRestartConversationDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts user for confirmation that they really want to restart
     * a conversation. If so then restartConversation() is called.
     */
    private void showRestartConversationDialog() {
        // The restart runs only from the positive button; cancel just closes the dialog.
        MaterialDialog.SingleButtonCallback restart = (dialog, which) -> {
            restartConversation();
        };

        // The prompt is formatted with the room name from mChatRoom, the room set by the last
        // update.
        String body = getString(R.string.restart_conversation_prompt,
                mChatRoom.roomName);
        new MaterialDialog.Builder(getActivity())
                .title(body)
                .positiveText(R.string.restart_conversation_confirm)
                .negativeText(android.R.string.cancel)
                .positiveColorRes(R.color.colorPrimaryDark)
                .negativeColorRes(R.color.colorPrimaryDark)
                .widgetColorRes(R.color.colorPrimaryDark)
                .onPositive(restart)
                .show();
    }

    /**
     * Asks the server to restart the story.
     */
    private void restartConversation() {
        Timber.d("restartConversation()");
        // Nothing on screen is changed here; the fragment only sends the request.
        mSocket.restartStory(mStoryId);
    }

    /**
     * Draws a button for each option of the current decision. Tapping one
     * sends the player's choice to the server and hides the buttons.
     */
    private void renderPlayerDecisions() {
        // With no pending decision the row is hidden, so buttons left from a previous update
        // disappear.
        if (mChatRoom.decision == null) {
            Timber.e("renderPlayerMessages() there are no decisions to render.");
            mPlayerResponsesView.setVisibility(View.GONE);
            return;
        }

        // Old buttons are cleared first; otherwise each update would append another set below the
        // previous one.
        mPlayerResponsesView.removeAllViews();
        mPlayerResponsesView.setVisibility(View.VISIBLE);

        final UIDecision decision = mChatRoom.decision;

        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < decision.options.size(); i++) {
            final UIDecision.Option option = decision.options.get(i);
            // The loop index is copied into a final local so the click lambda can capture it; it
            // is the option's position sent as the choice, e.g. the third button sends 2.
            final int number = i;

            Button button = (Button) layoutInflater.inflate(R.layout.player_button,
                    mPlayerResponsesView,
                    false);

            button.setText(option.caption);
            button.setOnClickListener(v -> {
                // The row is hidden right after sending so the player can't pick twice; it shows
                // again only when an update with a decision rebuilds it.
                mSocket.createUserChoice(mStoryId, decision.interactionId, number);
                mPlayerResponsesView.setVisibility(View.GONE);
            });

            mPlayerResponsesView.addView(button);
        }
    }

    /** Cancels the running countdown timer, if any. */
    private void stopCountDownTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Shows the "be cool" bubble until the room's trigger time is reached.
     * In the last 15 seconds it shows the typing text, before that the time
     * relative to the next interaction. The bubble is hidden while the player
     * has options to choose from and once the time is up.
     */
    private void startBeCoolTask() {
        // A triggerTime of 0 means no scheduled next interaction, so no countdown starts and the
        // bubble keeps its current visibility.
        if (mChatRoom.triggerTime == 0f) {
            Timber.w("Attempt to startBeCoolTask when triggerTime = 0.0f");
            return;
        }

        // Any earlier timer is cancelled so only one countdown writes to the bubble.
        stopCountDownTimer();

        // triggerTime is in seconds as a float; e.g. 100.25 becomes 100250 ms, and remainingMillis
        // is that minus the current wall-clock time.
        long nextInteractionMillis = (long) (mChatRoom.triggerTime * 1000);
        long now = System.currentTimeMillis();
        long remainingMillis = nextInteractionMillis - now;
        Timber.d("startBeCoolTask() nextInteractionMillis = %s now = %s remainingMillis = %s",
                nextInteractionMillis, now, remainingMillis);

        // A trigger time that has already passed shows no bubble and starts no timer.
        if (remainingMillis <= 0) {
            Timber.d("startBeCoolTask() remainingMillis = %s is negative, exiting.",
                    remainingMillis);
            return;
        }

        beCoolBubble.setVisibility(View.VISIBLE);
        scrollToBottom();

        // Ticking every 16 ms, about 62 times a second, keeps the shown text close to the real
        // remaining time.
        mTimer = new CountDownTimer(remainingMillis, 16) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment is detached; getString needs an
                // attached fragment, so such ticks do nothing.
                if (!isAdded()) {
                    return;
                }

                // While choices are on screen the bubble is made invisible and its text is not
                // updated; the timer itself keeps running.
                if (mPlayerResponsesView.getVisibility() == View.VISIBLE) {
                    Timber.d("mPlayerResponsesView is visible. Hiding the timer");
                    beCoolBubble.setVisibility(View.INVISIBLE);
                    return;
                }

                // Once under 15 seconds remain, e.g. 14,990 ms, the typing text replaces the
                // relative time.
                if (millisUntilFinished < TimeUnit.SECONDS.toMillis(15)) {
                    String format = getString(R.string.be_cool_typing_text);
                    beCoolBubble.setText(String.format(format, mChatRoom.roomName));
                    return;
                }

                // Otherwise show the time relative to the next interaction.
                CharSequence time = DateUtils.getRelativeTimeSpanString(
                        nextInteractionMillis,
                        System.currentTimeMillis(),
                        0L);

                String format = getString(R.string.be_cool_wait_format);
                beCoolBubble.setText(String.format(format, mChatRoom.roomName, time));
            }

            @Override
            public void onFinish() {
                // Clearing mTimer when it ends lets stopCountDownTimer skip a timer that has
                // already finished.
                beCoolBubble.setVisibility(View.GONE);

                mTimer = null;
            }
        }.start();
    }

    /**
     * Scrolls to the last message's index, which is the message count minus one.
     */
    private void scrollToBottom() {
        mRecyclerView.scrollToPosition(mChatRoom.messages.size() - 1);
    }

    /**
     * Sets the end-of-story views from the room's state: FINISHED shows the finished bubble,
     * TRIAL_FINISHED shows the trial bubble and buy button, and any other state hides all three.
     * Each of the first two branches changes only the views it names.
     */
    private void tryShowFinishedBubble() {
        if (mChatRoom.storyState == StoryState.FINISHED) {
            String format = getString(R.string.conversation_finished_format);
            String bubbleText = String.format(format, mChatRoom.roomName);
            conversationFinishedBubble.setText(bubbleText);
            conversationFinishedBubble.setVisibility(View.VISIBLE);
        } else if (mChatRoom.storyState == StoryState.TRIAL_FINISHED) {
            String format = getString(R.string.trial_buy_bubble_format);
            trialBuyBubble.setText(String.format(format, mChatRoom.roomName));
            trialBuyBubble.setVisibility(View.VISIBLE);

            buyButton.setVisibility(View.VISIBLE);
        } else {
            conversationFinishedBubble.setVisibility(View.GONE);
            trialBuyBubble.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
    }
}
