/*
 * Supplies a chat room's messages to a RecyclerView, one row per message in list order.
 * getItemViewType picks a row kind from the message author first and then its content type,
 * onCreateViewHolder maps that kind to a layout and holder, and onBindViewHolder hands the message
 * and its neighbours to a ChatMessageRenderer. The room is swapped through setChatRoom, which does
 * not notify the list, so the caller must call a notify method afterwards, as the conversation
 * fragment does.
 */
package com.minovex.pp.ui;

import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_AUDIO_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_PICTURE_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_TEXT_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_VIDEO_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_PLAYER_MESSAGE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;
import com.minovex.pp.model.websocket.UIChatMessage;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.util.Globals;

public class SocketInteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private UIChatRoom mRoom;

    public SocketInteractionAdapter(Context context, UIChatRoom room) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mRoom = room;
    }

    /**
     * Only the reference changes; the count and rows stay stale until the caller notifies the
     * adapter.
     */
    public void setChatRoom(UIChatRoom room) {
        mRoom = room;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type from getItemViewType has a layout and a holder class nested in
        // InteractionAdapter; a new type needs a case here as well.
        switch (viewType) {
            case INTERACTION_PLAYER_MESSAGE:
                View convertView = mInflater.inflate(R.layout.player_text_bubble, parent, false);
                return new InteractionAdapter.PlayerMessageVH(convertView);
            case INTERACTION_NPC_TEXT_MESSAGE:
                convertView = mInflater.inflate(R.layout.npc_text_bubble, parent, false);
                return new InteractionAdapter.NpcMessageVH(convertView);
            case INTERACTION_NPC_AUDIO_MESSAGE:
                convertView = mInflater.inflate(R.layout.npc_audio_msg, parent, false);
                return new InteractionAdapter.NpcAudioMessageVH(convertView);
            case INTERACTION_NPC_PICTURE_MESSAGE:
                convertView = mInflater.inflate(R.layout.npc_image_msg, parent, false);
                return new InteractionAdapter.NpcPictureMessageVH(convertView);
            case INTERACTION_NPC_VIDEO_MESSAGE:
                convertView = mInflater.inflate(R.layout.npc_video_msg, parent, false);
                return new InteractionAdapter.NpcVideoMessageVH(convertView);
            // An unknown view type throws here rather than producing an empty row.
            default:
                throw new UnsupportedOperationException("Don't know how to create ViewHolder for this. viewType = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The renderer gets the previous and next messages along with the current one.
        UIChatMessage previous = getAtPosition(position - 1);
        UIChatMessage current = getAtPosition(position);
        UIChatMessage next = getAtPosition(position + 1);
        // A new renderer, with a new Globals, is built for every bind, so no renderer state
        // carries over between rows.
        new ChatMessageRenderer(mContext, holder, mRoom, new Globals()).render(current, previous, next);
    }

    private UIChatMessage getAtPosition(int position) {
        // Out-of-range positions give null instead of an exception, which lets the neighbour
        // lookups above run off either end.
        if (position < 0 || position >= mRoom.messages.size()) {
            return null;
        }

        return mRoom.messages.get(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the room currently held, including one swapped in by setChatRoom.
        return mRoom.messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        UIChatMessage message = getAtPosition(position);

        // If render a player response
        if (message.authorId.equals(UIChatMessage.PLAYER_ID)) {
            return INTERACTION_PLAYER_MESSAGE;
        }

        // Render a server message
        return getViewTypeForServerMessage(message);
    }

    /**
     * Returns the appropriate type of the message.
     */
    private int getViewTypeForServerMessage(UIChatMessage message) {
        // Server messages map by content type: image, video, text and audio each get their own
        // row, and any other type throws below.
        if (message.contentType == UIChatMessage.ContentType.IMAGE) {
            return INTERACTION_NPC_PICTURE_MESSAGE;
        }
        if (message.contentType == UIChatMessage.ContentType.VIDEO) {
            return INTERACTION_NPC_VIDEO_MESSAGE;
        }
        if (message.contentType == UIChatMessage.ContentType.TEXT) {
            return INTERACTION_NPC_TEXT_MESSAGE;
        }
        if (message.contentType == UIChatMessage.ContentType.AUDIO) {
            return INTERACTION_NPC_AUDIO_MESSAGE;
        }

        // Nothing else is supported.
        throw new RuntimeException("Oh no I don't know what to do! Oh no no no!");
    }
}
