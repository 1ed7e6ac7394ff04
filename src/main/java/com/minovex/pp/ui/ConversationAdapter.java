/*
 * Fills each row of the conversation list from a list of Conversation objects that the caller
 * owns. The constructor resolves two colours once, onCreateViewHolder inflates a row layout, and
 * onBindViewHolder writes the name, picture, last message, time and unread count into a recycled
 * holder. Locked and trial-available conversations show a fixed state text in the dark primary
 * colour instead of message details. Taps go back to the caller by row position through OnClick.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;
import com.minovex.pp.util.Globals;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationViewHolder> {
    /**
     * Receives the adapter position of a tapped row; the adapter does not look up the conversation
     * itself.
     */
    interface OnClick {
        void onListItemClick(int position);
    }

    /**
     * Kept by reference: binding and getItemCount read it live, so changes the caller makes appear
     * only after it calls a notify method.
     */
    private final List<Conversation> mConversations;
    private final Context mContext;
    private final int textColor;
    private final int primaryColorDark;
    private final OnClick mOnClick;
    private final Globals mGlobals = new Globals();

    public ConversationAdapter(final Context context, final OnClick onClick, final List<Conversation> conversations) {
        mContext = context;
        mOnClick = onClick;
        mConversations = conversations;
        // Colours are resolved once here so that each bind applies plain ints instead of querying
        // resources.
        textColor = ContextCompat.getColor(mContext, R.color.textColor);
        primaryColorDark = ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new ConversationViewHolder(inflater.inflate(R.layout.conversation_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConversationViewHolder holder, final int position) {
        Resources resources = mContext.getResources();

        // Holders are reused, so the listener is replaced on every bind and reports the position
        // this holder was last bound at.
        holder.itemView.setOnClickListener(v -> mOnClick.onListItemClick(position));

        Conversation conversation = mConversations.get(position);
        holder.name.setText(conversation.name);
        Picasso.get()
                .load(conversation.profilePic)
                .into(holder.profilePic);

        // Rows are recycled, so the typeface is reset here and every branch sets visibility, text
        // and colour itself. A branch that skipped one would show the values left over from the
        // conversation bound there before.
        holder.lastMessage.setTypeface(null, Typeface.NORMAL);
        // Both state branches hide the time and the count and show a fixed state string instead of
        // the message text.
        if (conversation.state == Conversation.State.LOCKED || conversation.state == Conversation.State.CAN_TRIAL) {
            holder.messageCount.setVisibility(View.GONE);
            holder.messageTime.setVisibility(View.GONE);

            if (conversation.state == Conversation.State.LOCKED) {
                holder.lastMessage.setText(resources.getString(R.string.game_state_locked));
                holder.lastMessage.setTextColor(primaryColorDark);
            } else if (conversation.state == Conversation.State.CAN_TRIAL) {
                holder.lastMessage.setText(resources.getString(R.string.game_state_can_trial));
                holder.lastMessage.setTextColor(primaryColorDark);
            }
        } else {
            holder.lastMessage.setText(conversation.lastMessage);
            holder.lastMessage.setTextColor(textColor);

            // messageTime is boxed and is unboxed for this comparison, so it must not be null; a
            // value of zero or less hides the time with INVISIBLE, which keeps its space, unlike
            // the GONE used for the count.
            if (conversation.messageTime > 0) {
                // formatSameDayTime shows only the time when the message is from today and only
                // the date otherwise.
                holder.messageTime.setText(DateUtils.formatSameDayTime(conversation.messageTime.longValue(), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));
                holder.messageTime.setVisibility(View.VISIBLE);
            } else {
                holder.messageTime.setVisibility(View.INVISIBLE);
            }

            int messageCount = conversation.messageCount;
            // With 3 unread messages the last message turns bold and the badge reads "3"; with 0
            // the badge is removed from the layout.
            if (messageCount > 0) {
                holder.lastMessage.setTypeface(null, Typeface.BOLD);
                holder.messageCount.setText(Integer.toString(messageCount));
                holder.messageCount.setVisibility(View.VISIBLE);
            } else {
                holder.messageCount.setVisibility(View.GONE);
            }
        }
        // Set after both branches so the message line is visible whichever state the row holds.
        holder.lastMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mConversations.size();
    }
}
