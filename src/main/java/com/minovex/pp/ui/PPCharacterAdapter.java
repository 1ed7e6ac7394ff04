/*
 * Lists the player's characters and then the socket conversations as rows of one RecyclerView.
 * Positions below the number of characters bind a PhoneyCharacter row, and the remaining positions
 * bind the UIConversation at the offset index. Character rows show either a locked or trial
 * notice, or the last interaction with its time and an unread badge. Because holders are recycled,
 * each bind path sets every view state it relies on. Row clicks report the combined-list position
 * through OnClick.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class PPCharacterAdapter extends RecyclerView.Adapter<ConversationViewHolder> {
    private final Context mContext;
    private final List<PhoneyCharacter> mCharacters;
    private final OnClick mOnClick;
    /**
     * Conversations come after all characters in the combined list.
     */
    private final List<UIConversation> mConversations;
    /**
     * Used only to set each character row's profile picture.
     */
    private final Globals globals = new Globals();

    /**
     * Receives the index in the combined list: characters first, then conversations.
     */
    interface OnClick {
        void onListItemClick(int position);
    }

    /**
     * Both lists are kept as given, so getItemCount and binding read their current sizes on every
     * call.
     */
    PPCharacterAdapter(Context context, List<PhoneyCharacter> characters, OnClick onClick, List<UIConversation> conversations) {
        mContext = context;
        mCharacters = characters;
        mOnClick = onClick;
        mConversations = conversations;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(R.layout.conversation_list_cell, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        Resources resources = mContext.getResources();

        // The listener captures the position as it was at this bind.
        holder.itemView.setOnClickListener(v -> mOnClick.onListItemClick(position));

        // Example: with 3 characters and 2 conversations, positions 0–2 bind characters and 3–4
        // bind conversations.
        if (position < mCharacters.size()) {
            bindPhoneyCharacter(holder, position, mContext, resources);
        } else {
            bindUIConversation(holder, position);
        }
    }

    private void bindUIConversation(@NonNull ConversationViewHolder holder, int position) {
        // Converts to a conversation index, e.g. position 3 with 3 characters becomes index 0.
        position -= mCharacters.size();
        UIConversation conversation = mConversations.get(position);
        holder.name.setText(conversation.name);
        holder.lastMessage.setText(conversation.lastMessage);
        // Picasso loads the picture asynchronously into the recycled image view.
        Picasso.get().load(conversation.profilePicture).into(holder.profilePic);

        // Conversation rows never show a count or a time, nor bold or locked text. These are reset
        // because a recycled holder may have shown them.
        holder.messageCount.setVisibility(View.GONE);
        holder.messageTime.setVisibility(View.GONE);
        holder.lastMessage.setTypeface(null, Typeface.NORMAL);
        holder.lastMessage.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));

        Timber.d("conversation.name = %s", conversation.name);
    }

    private void bindPhoneyCharacter(@NonNull ConversationViewHolder holder, int position, Context context, Resources resources) {
        PhoneyCharacter character = mCharacters.get(position);
        holder.name.setText(character.name);
        globals.setCharacterProfilePic(character, holder.profilePic);
        final int textColor = ContextCompat.getColor(context, R.color.textColor);
        final int lockedColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);

        // Reset first, so only a row whose unread count is above zero ends up bold.
        holder.lastMessage.setTypeface(null, Typeface.NORMAL);
        // When a character is both locked and trialable, the locked text wins because it is tested
        // first.
        if (character.isLocked() || character.isTrialable()) {
            holder.messageCount.setVisibility(View.GONE);
            holder.messageTime.setVisibility(View.GONE);
            if (character.isLocked()) {
                holder.lastMessage.setText(resources.getString(R.string.game_state_locked));
                holder.lastMessage.setTextColor(lockedColor);
            }
            else if (character.isTrialable()) {
                holder.lastMessage.setText(resources.getString(R.string.game_state_can_trial));
                holder.lastMessage.setTextColor(lockedColor);
            }
        }
        else {
            // Fills the preview text and time, and shows the time only when a last interaction
            // exists.
            setLastMessage(character, holder.lastMessage, holder.messageTime);
            holder.lastMessage.setTextColor(textColor);

            int unreadMessagesCount = character.getUnreadMessagesCount();
            // A count of zero hides the badge; any positive count bolds the preview and shows the
            // number.
            if (unreadMessagesCount > 0) {
                holder.lastMessage.setTypeface(null, Typeface.BOLD);

                holder.messageCount.setText(Integer.toString(unreadMessagesCount));
                holder.messageCount.setVisibility(View.VISIBLE);
            } else {
                holder.messageCount.setVisibility(View.GONE);
            }
        }
        // Character rows always show the preview line, whether it holds a state notice or a
        // message.
        holder.lastMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Sum of both lists, matching the split done in onBindViewHolder.
        return mCharacters.size() + mConversations.size();
    }

    private void setLastMessage(PhoneyCharacter character, TextView lastMessage, TextView messageTime) {
        PreviousInteraction interaction = character.getLastInteraction();
        if (interaction == null) {
            lastMessage.setText("");
            messageTime.setText("");
        } else {
            String text = getLastMessageText(interaction.toInteraction());
            lastMessage.setText(text);
            // formatSameDayTime shows only the time for a message received today and only the date
            // otherwise, both in SHORT style.
            messageTime.setText(DateUtils.formatSameDayTime(interaction.getReceivedAt(), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));

            messageTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Player messages are shown verbatim and NPC text gets the player's name substituted. NPC
     * audio, image and video become fixed localized labels.
     */
    String getLastMessageText(Interaction interaction) {
        if (interaction instanceof PlayerMessage) {
            return interaction.getContent();
        }
        if (interaction instanceof NpcMessage) {
            NpcMessage botMessage = ((NpcMessage) interaction);
            switch (botMessage.contentType) {
                case TEXT:
                    return Util.INSTANCE.replacePlayerName(botMessage.getContent());
                case AUDIO:
                    return mContext.getString(R.string.audio_message);
                case IMAGE:
                    return mContext.getString(R.string.picture_message);
                case VIDEO:
                    return mContext.getString(R.string.video_message);
            }
        }
        // Reached for any interaction that is neither a PlayerMessage nor an NpcMessage of one of
        // the four handled content types.
        throw new RuntimeException("Unable to figure out what to do lol");
    }
}
