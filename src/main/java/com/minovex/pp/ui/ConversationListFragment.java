/*
 * Shows a sorted list of conversations built from locally stored characters plus those delivered
 * over the shared socket, and opens the right screen when a row is tapped. onCreate takes the
 * socket from the application and builds the adapter over mConversations, a list the fragment owns
 * and edits in place. onCreateView reloads the list once, and again each time the interaction
 * history or the socket's conversations LiveData emits. Each reload clears, refills and sorts the
 * same list, then notifies the adapter. onActivityCreated forwards a character id from the
 * launching intent to ConversationActivity once.
 */
package com.minovex.pp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * The adapter reports taps through onListItemClick with a position that indexes mConversations
 * directly, so the adapter and this list must stay in the same order.
 */
public class ConversationListFragment extends Fragment
        implements ConversationAdapter.OnClick {

    private PlelariousWebSocket mSocket;
    private ConversationAdapter mConversationAdapter;
    /**
     * The adapter holds this same list object, so refreshes clear and refill it rather than assign
     * a new list; reassigning would leave the adapter showing stale rows.
     */
    private List<Conversation> mConversations = new ArrayList<>();
    /**
     * Sorts the newest message first, then UNLOCKED before any other state, then by name
     * ascending. Example: times 200 and 100 give Long.compare(100, 200) = -1, so the 200 chat
     * comes first; with equal times and only chat2 unlocked, Boolean.compare(true, false) = 1, so
     * chat2 comes first.
     */
    private final Comparator<Conversation> mConversationComparator =
            (chat1, chat2) -> {
                long messageTime1 = chat1.messageTime;
                long messageTime2 = chat2.messageTime;

                boolean isUnlocked1 = chat1.state == Conversation.State.UNLOCKED;
                boolean isUnlocked2 = chat2.state == Conversation.State.UNLOCKED;

                if (messageTime1 != messageTime2)
                    return Long.compare(messageTime2, messageTime1);
                else if (isUnlocked1 != isUnlocked2)
                    return Boolean.compare(isUnlocked2, isUnlocked1);
                else
                    return chat1.name.compareTo(chat2.name);
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the application class is PPApplication; its socket is shared app-wide
        // and read again on every refresh.
        mSocket = ((PPApplication) getActivity().getApplication()).socket;
        mConversationAdapter = new ConversationAdapter(getContext(), this, mConversations);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ConversationListViewModel viewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        // Loads once immediately; the observers below can trigger further loads, which causes no
        // duplicates because each load clears the list before refilling it.
        refreshCharacterList(viewModel);
        viewModel.getInteractionHistory().observe(getViewLifecycleOwner(), previousInteractionFactories -> refreshCharacterList(viewModel));
        // Any change on the socket side rebuilds the whole list, merging it with the database
        // characters again.
        mSocket.conversations.observe(getViewLifecycleOwner(), conversations -> refreshCharacterList(viewModel));

        View root = inflater.inflate(R.layout.conversation_list_fragment, container, false);

        // Set up the RecyclerView
        //-------------------------------------------------------
        RecyclerView recyclerView = root.findViewById(R.id.conversation_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mConversationAdapter);

        return root;
    }

    /**
     * Each call starts a new database query for the device language. The lambda runs on the main
     * thread with those characters, then appends the socket conversations read directly from
     * mSocket._conversations at that moment.
     */
    private void refreshCharacterList(ConversationListViewModel viewModel) {
        viewModel.getCharactersForThisLanguage(Locale.getDefault().getLanguage(),
                phoneyCharacters -> {
                    mConversations.clear();
                    for (int i = 0; i < phoneyCharacters.size(); i++) {
                        PhoneyCharacter pc = phoneyCharacters.get(i);
                        mConversations.add(Conversation.from(getContext(), pc));
                    }
                    for (int i = 0; i < mSocket._conversations.size(); i++) {
                        UIConversation socketCharacter = mSocket._conversations.get(i);
                        mConversations.add(Conversation.from(socketCharacter));
                        Timber.d("Added socket character named %s", socketCharacter.name);
                    }

                    Collections.sort(mConversations, mConversationComparator);
                    // A whole-list notification is used because the list is rebuilt from scratch,
                    // with no per-item change tracking.
                    mConversationAdapter.notifyDataSetChanged();
                });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Open the conversation directly if the activity was started with a character id
        //-------------------------------------------------------
        Activity activity = getActivity();
        Intent activityIntent = activity.getIntent();
        String characterId = activityIntent.getStringExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
        // The extra is removed before starting, so the same launch intent, which is still attached
        // if the activity is recreated, does not reopen the conversation.
        if (characterId != null) {
            activityIntent.removeExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
            Intent characterIntent = new Intent(activity, ConversationActivity.class);
            characterIntent.putExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID, characterId);
            startActivity(characterIntent);
        }
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Timber.d("onListItemClick() index = %s", clickedItemIndex);
        Conversation conversation = mConversations.get(clickedItemIndex);
        Intent activityIntent = createIntent(conversation);
        activityIntent.putExtra(Globals.EXTRA_PLUSPLUS_SKU, conversation.sku);

        // storyId wins when both ids are set; when neither is set, the screen is started with only
        // the SKU extra.
        if (conversation.storyId != null)
            activityIntent.putExtra(Globals.EXTRA_PLUSPLUS_STORY_ID, conversation.storyId);
        else if (conversation.phoneyCharacterId != null)
            activityIntent.putExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID, conversation.phoneyCharacterId);
        else
            Timber.e("conversation.storyId and conversation.phoneyCharacterId are both null. Unusual!");


        startActivity(activityIntent);
    }

    private Intent createIntent(Conversation conversation) {
        FragmentActivity activity = getActivity();
        Intent result;

        boolean isLegacy = conversation.isLegacy();

        // LOCKED and CAN_TRIAL lead to a biography screen and any other state to a conversation;
        // isLegacy picks between the legacy and socket variant of each, giving four possible
        // targets.
        if (conversation.state == Conversation.State.LOCKED || conversation.state == Conversation.State.CAN_TRIAL)
            if (isLegacy)
                result = new Intent(activity, BiographyActivity.class);
            else
                result = new Intent(activity, SocketBiographyActivity.class);
        else
            if (isLegacy)
                result = new Intent(activity, ConversationActivity.class);
            else
                result = new Intent(activity, SocketConversationActivity.class);

        return result;
    }
}
