/*
 * Holds one conversation row's views, looked up once when the holder is created, so binding code
 * can set the picture, name, last message, time and unread count through these public final fields
 * without repeated lookups.
 */
package com.minovex.pp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;

public class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final ImageView profilePic;
    public final TextView name;
    public final TextView lastMessage;
    public final TextView messageTime;
    public final TextView messageCount;

    public ConversationViewHolder(View itemView) {
        super(itemView);
        profilePic = itemView.findViewById(R.id.ListGirl_Icon);
        name = itemView.findViewById(R.id.ListGirl_Name);
        lastMessage = itemView.findViewById(R.id.ListGirl_LastMessage);
        messageTime = itemView.findViewById(R.id.ListGirl_MessageTime);
        messageCount = itemView.findViewById(R.id.ListGirl_UnreadMessageCount);
    }
}
