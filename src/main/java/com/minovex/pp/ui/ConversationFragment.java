/*
 * Shows one character's chat, keyed by the character id taken from the hosting activity's intent.
 * The history lives in mInteractionList, drawn by an InteractionAdapter, and three
 * ConversationViewModel streams rebuild that list, show trial or finished notices and restart the
 * waiting timer. When the step after the last message is the player's choice, option buttons are
 * built; picking one stores the message in the database, appends it and passes the following
 * interaction to InteractionHandler. A CountDownTimer keeps a bubble updated until the next
 * pending message arrives. The character is read from the database again at each step rather than
 * cached.
 */
package com.minovex.pp.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minovex.pp.R;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.PendingInteraction;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PlayerMessages;
import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.game.InteractionBroadcaster;
import com.minovex.pp.game.InteractionHandler;
import com.minovex.pp.game.NpcInteractionAlarmManager;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PendingInteractionFactory;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PhoneyCharacterVariable;
import com.minovex.pp.room.PreviousInteractionFactory;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.MediaPlayerManager;
import com.minovex.pp.util.Util;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ConversationFragment extends Fragment {
    /**
     * Set by ButterKnife.bind in onCreateView, so these views can be used only once the fragment's
     * view exists.
     */
    @BindView(R.id.recycler) RecyclerView mRecyclerView;
    @BindView(R.id.conversation_fragment_be_cool_bubble) TextView beCoolBubble;
    @BindView(R.id.buy_button) Button buyButton;
    @BindView(R.id.conversation_fragment_player_responses_view) LinearLayout playerResponsesView;
    @BindView(R.id.conversation_fragment_trial_buy_bubble) TextView trialBuyBubble;
    @BindView(R.id.conversation_fragment_conversation_finished_bubble) TextView conversationFinishedBubble;

    /**
     * The running countdown, or null; stopCountDownTimer cancels and clears it, and
     * startBeCoolTask calls that before starting a new one.
     */
    private CountDownTimer mTimer;
    /**
     * Shared with mAdapter by reference, so every change here must be followed by a notify call on
     * the adapter.
     */
    private List<PreviousInteraction> mInteractionList = new ArrayList<>();
    private InteractionAdapter mAdapter;
    private String mCharacterId;

    private ImageView toolbarProfilePicture;
    private TextView toolbarCharacterName;
    private Globals globals = new Globals();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry the character id, since every database query in this fragment is
        // keyed by it.
        mCharacterId = getActivity().getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        // Created in onCreate, before the view exists, so that loadHistory can notify it straight
        // away.
        mAdapter = new InteractionAdapter(getContext(), character, mInteractionList);
        setHasOptionsMenu(true);

        loadHistory();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.conversation_fragment, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        ConversationViewModel viewModel = new ViewModelProvider(this).get(ConversationViewModel.class);

        // Each emission clears the list and rebuilds it from the database rows, replacing whatever
        // loadHistory or appendInteraction put there.
        viewModel.getInteractionHistory(mCharacterId).observe(getViewLifecycleOwner(), previousInteractions -> {
            mInteractionList.clear();
            for (PreviousInteractionFactory f : previousInteractions) {
                mInteractionList.add(f.createPreviousInteraction());
            }

            mAdapter.notifyDataSetChanged();

            // lastPos is -1 for an empty history, and that case hides the responses like a
            // finished conversation or an ended trial does.
            int lastPos = mInteractionList.size() - 1;
            PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
            if (lastPos < 0 || character.isFinished() || character.trialFinished()) {
                hidePlayerResponses();
            } else { // offer the player's options if they come next
                // Only a PlayerMessages next step adds buttons; any other interaction type leaves
                // the response area untouched.
                PreviousInteraction lastInteraction = mInteractionList.get(lastPos);
                Interaction nextInteraction = character.getNextDisplayableInteraction(lastInteraction);
                if (nextInteraction instanceof PlayerMessages) {
                    addPlayerMessages((PlayerMessages) nextInteraction);
                }
            }
        });

        // Shows the trial purchase views when the trial has ended and refreshes the toolbar name
        // and picture on each change of the character.
        viewModel.getCharacter(mCharacterId).observe(getViewLifecycleOwner(), character -> {
            if (character.trialFinished()) {
                showTrialBuyViews();
            }
            setNameAndProfilePicture(character);
        });

        // The emitted list is not used; checkPendingInteractions reads the pending data from the
        // database itself.
        viewModel.getPendingInteractions(mCharacterId).observe(getViewLifecycleOwner(), pendingInteractions -> {
            checkPendingInteractions();
        });

        // Checked once when the view is built; a conversation that ends later shows the bubble
        // through displayPlayerMessage.
        showFinishedBubble();
        scrollToBottom();
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the toolbar views belong to the parent activity
        toolbarProfilePicture = getActivity().findViewById(R.id.toolbar_profile_picture);
        toolbarCharacterName = getActivity().findViewById(R.id.toolbar_profile_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id is the hashCode of this character's id.
        notificationManager.cancel(mCharacterId.hashCode());
        // Starts the conversation through the shared InteractionHandler, then resumes the waiting
        // bubble if a message is still pending.
        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId).startConversation(InteractionHandler.getInstance(getActivity()));
        checkPendingInteractions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bubble stops updating while paused; onResume starts it again through
        // checkPendingInteractions.
        stopCountDownTimer();
        MediaPlayerManager.getInstance().stop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_restart_conversation:
                showRestartConversationDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void checkPendingInteractions() {
        // nothing to wait for when there are no pending interactions
        if (PendingInteractionFactory.getByCharacterId(mCharacterId) == null) {
            return;
        }
        startBeCoolTask();
    }

    private void setNameAndProfilePicture(PhoneyCharacter character) {
        globals.setCharacterProfilePic(character, toolbarProfilePicture);
        toolbarCharacterName.setText(character.name);
    }

    /**
     * Loads the rest of the conversation history, prior to the initial viewmodel load
     */
    private void loadHistory() {
        // Each item is inserted at index 0, so the list ends up in the reverse of the order getAll
        // returns: A, B, C becomes C, B, A.
        List<PreviousInteractionFactory> previousInteractionFactories = PreviousInteractionFactory.getAll(mCharacterId);
        for (PreviousInteractionFactory f : previousInteractionFactories) {
            PreviousInteraction previousInteraction = f.createPreviousInteraction();
            mInteractionList.add(0, previousInteraction);
        }
        // The inserted range is the whole factory list, starting at position 0.
        mAdapter.notifyItemRangeInserted(0, previousInteractionFactories.size());
    }

    /**
     * Marks all interactions of this character as read
     */
    private void markAllInteractionsAsRead() {
        GirlfriendPlusDatabase.getInstance().interactionHistoryDao().markAllAsRead(mCharacterId);
    }

    /**
     * Initialize buttons for the player's dialog options
     */
    private void addPlayerMessages(PlayerMessages playerMessages) {
        FragmentActivity activity = getActivity();
        // Buttons already on screen mean the options are shown, so a repeat call from the history
        // observer or from appendInteraction adds nothing; a detached fragment has no activity and
        // is skipped.
        if (hasPlayerResponses() || activity == null) {
            return;
        }
        List<PlayerMessage> playerMessagesList = playerMessages.getPlayerMessages();
        // A single option is sent at once without showing any button.
        if (playerMessagesList.size() == 1) {
            displayPlayerMessage(playerMessagesList.get(0));
            scrollToBottom();
        } else {
            PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
            LayoutInflater inflater = getLayoutInflater();
            for (PlayerMessage pm : playerMessagesList) {
                Button button = (Button) inflater.inflate(R.layout.player_button, playerResponsesView, false);
                String summary = pm.getSummary();
                // A summary gives a button text such as "(Agree)"; without one, the content is
                // shown with the player name and variables substituted, plus " (...)" when the
                // option is marked multiple.
                String buttonText = "";
                if (summary != null) {
                    buttonText = "(" + summary + ")";
                } else {
                    String content = pm.getContent();
                    content = Util.INSTANCE.replacePlayerName(content);
                    content = Util.INSTANCE.replaceVariableNames(content, character.getIntegerMemory());
                    buttonText = content;
                    if (pm.isMultiple()) {
                        buttonText += " (...)";
                    }
                }
                button.setText(buttonText);
                // The buttons are removed before the message is sent, so a second tap cannot send
                // another option.
                button.setOnClickListener(v -> {
                    hidePlayerResponses();
                    displayPlayerMessage(pm);
                });
                playerResponsesView.addView(button);
            }
            scrollToBottom();
        }
    }

    private void displayPlayerMessage(PlayerMessage pm) {
        // The message is stored first, then shown, then broadcast, and only after that is the next
        // interaction looked up from it.
        PreviousInteraction previousInteraction = recordPlayerInteraction(pm);
        appendInteraction(previousInteraction);
        pm.accept(new InteractionBroadcaster(getActivity(), mCharacterId));
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        Interaction nextInteraction = character.getNextDisplayableInteraction(pm);
        // A null next interaction means the conversation has ended; otherwise the handler carries
        // out the next step.
        if (nextInteraction == null) {
            Timber.i("Game over!");
            showFinishedBubble();
        } else {
            nextInteraction.accept(InteractionHandler.getInstance(getActivity()));
        }
    }

    private boolean hasPlayerResponses() {
        // The only children added to the response area are option buttons, so any child means
        // options are showing.
        return playerResponsesView.getChildCount() > 0;
    }

    private void hidePlayerResponses() {
        playerResponsesView.removeAllViews();
    }

    /**
     * Displays a newly-received interaction, via a card that appears at the bottom, and force scrolling to the bottom.
     */
    private void appendInteraction(PreviousInteraction previousInteraction) {
        // A PlayerMessages interaction becomes option buttons and is not added to the list; any
        // other kind marks the history read, is appended and scrolled into view.
        Interaction interaction = previousInteraction.toInteraction();
        if (interaction instanceof PlayerMessages) {
            addPlayerMessages((PlayerMessages) interaction);
        } else {
            markAllInteractionsAsRead();
            mInteractionList.add(previousInteraction);
            mAdapter.notifyItemInserted(mInteractionList.size() - 1);
            scrollToBottom();
        }
    }

    /**
     * Configure, start, and display the pending-interaction CountDownTimer.
     */
    private void startBeCoolTask() {
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        PendingInteraction nextPendingInteraction = character.getNextPendingInteraction();
        if (nextPendingInteraction == null) {
            Timber.w("Attempt to startBeCoolTask when there are no pending interactions");
            return;
        }

        long nextInteractionTime = nextPendingInteraction.getFireAt();
        // The countdown runs 5000 ms past the fire time: a message due 60 000 ms from now gives a
        // 65 000 ms countdown.
        long timeRemaining = nextInteractionTime - System.currentTimeMillis() + 5000;

        // Cancels any earlier countdown so that only one updates the bubble.
        stopCountDownTimer();

        beCoolBubble.setVisibility(View.VISIBLE);
        final long actuallyShowBeCoolUntilTime = 15 * 1000; // Show "{0} is typing..." during the last 15 seconds

        scrollToBottom();

        // Ticks every 16 ms, so the arrival check and the bubble text run many times a second.
        mTimer = new CountDownTimer(timeRemaining, 16) {
            @Override
            public void onTick(long millis) {
                // Ticks can still arrive after the fragment is detached, when getString would
                // throw, so they are skipped.
                if (!isAdded()) {
                    return;
                }

                // The pending message's id is now in the list, so it has arrived, the waiting
                // bubble is hidden and this timer stops.
                for (int i = 0; i < mInteractionList.size(); ++i) {
                    PreviousInteraction previousInteraction = mInteractionList.get(i);
                    // Matching is by interaction id only, so any list entry with the pending id
                    // counts as arrived.
                    if (previousInteraction.getInteractionId().equals(nextPendingInteraction.getInteractionId())) {
                        beCoolBubble.setVisibility(View.GONE);
                        stopCountDownTimer();
                    }
                }

                // With under 15 000 ms left the typing text shows; before that the bubble gives
                // the time until the message, e.g. "in 2 minutes".
                if (millis < actuallyShowBeCoolUntilTime) {
                    beCoolBubble.setText(String.format(getString(R.string.be_cool_typing_text), character.name));
                } else {
                    // A minimum resolution of 0 lets the relative span use the smallest unit that
                    // fits.
                    CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(nextInteractionTime, System.currentTimeMillis(), 0);
                    beCoolBubble.setText(String.format(getString(R.string.be_cool_wait_format), character.name, relativeTime));
                }
            }

            @Override
            public void onFinish() {
                // Reached when the countdown runs out without being cancelled; the bubble is
                // hidden and the reference cleared.
                beCoolBubble.setVisibility(View.GONE);
                mTimer = null;
            }
        }.start();
    }

    private void stopCountDownTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void scrollToBottom() {
        // Scrolls to the last index of the shared list.
        mRecyclerView.scrollToPosition(mInteractionList.size() - 1);
    }

    private void showTrialBuyViews() {
        // These views are only shown here; nothing in this fragment hides them again.
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        final String bubbleText = String.format(getString(R.string.trial_buy_bubble_format), character.name);
        trialBuyBubble.setText(bubbleText);
        trialBuyBubble.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
    }

    private void showFinishedBubble() {
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        // Shows the bubble only once the character reports the conversation finished, and leaves
        // it as it is otherwise.
        if (character.isFinished()) {
            final String bubbleText = String.format(getString(R.string.conversation_finished_format), character.name);
            conversationFinishedBubble.setText(bubbleText);
            conversationFinishedBubble.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates PreviousInteractionFactory, records it with the DB, and returns PreviousInteraction instance created from factory
     */
    private PreviousInteraction recordPlayerInteraction(PlayerMessage pm) {
        // The player's choice is stored as a TEXT message from the PLAYER, stamped with the
        // current time.
        PreviousInteractionFactory factory = new PreviousInteractionFactory(mCharacterId, pm.getConversationId(), pm.getInteractionId(),
                Interaction.Sender.PLAYER, pm.getContent(), Interaction.ContentType.TEXT,
                null, System.currentTimeMillis(), true, null);

        // Stored before it is shown, so the next history emission includes it as well.
        GirlfriendPlusDatabase.getInstance().interactionHistoryDao().insert(factory);

        return factory.createPreviousInteraction();
    }

    private void showRestartConversationDialog() {
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getCharacter(mCharacterId);
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.restart_conversation_prompt, character.name))
                .positiveText(R.string.restart_conversation_confirm)
                .negativeText(android.R.string.cancel)
                .positiveColorRes(R.color.colorPrimaryDark)
                .negativeColorRes(R.color.colorPrimaryDark)
                .widgetColorRes(R.color.colorPrimaryDark)
                .onPositive((dialog, which) -> restartConversation(character))
                .show();
    }

    private void restartConversation(PhoneyCharacter character) {
        // Stops any playing audio before the conversation state is cleared.
        MediaPlayerManager.getInstance().stop();

        // Delete alarms, pending interactions, previous interactions, and conversation variables
        final List<PendingInteractionFactory> factoriesToDelete = PendingInteractionFactory.deletePendingInteractions(mCharacterId);
        // Alarms for the deleted pending rows are cancelled so that they cannot fire for the reset
        // conversation.
        NpcInteractionAlarmManager pendingInteractionAlarmManager = NpcInteractionAlarmManager.getOrCreateInstance(getActivity());
        pendingInteractionAlarmManager.cancelAlarms(factoriesToDelete);
        stopCountDownTimer();
        PreviousInteractionFactory.removeConversationHistory(mCharacterId);
        PhoneyCharacterVariable.clearConversationVariables(mCharacterId);

        // Runs after all stored state is cleared, so the character starts again from an empty
        // history and no variables.
        character.restartConversation(InteractionHandler.getInstance(getActivity()));
    }
}
