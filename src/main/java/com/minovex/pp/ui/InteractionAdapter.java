/*
 * Renders a chat history of PreviousInteraction items in a RecyclerView. getItemViewType asks
 * InteractionViewTypeVisitor for an integer code, and onCreateViewHolder inflates the matching
 * layout and wraps it in one of the six nested holders. onBindViewHolder hands the holder, the
 * item and its two neighbours to PreviousInteractionRenderer, which does the actual drawing. The
 * list is held by reference, so the caller changes it and notifies this adapter.
 */
package com.minovex.pp.ui;

import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_AUDIO_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_PICTURE_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_TEXT_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_UPDATE_STATUS;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_NPC_VIDEO_MESSAGE;
import static com.minovex.pp.ui.InteractionViewTypeVisitor.INTERACTION_PLAYER_MESSAGE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;
import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;

import java.util.List;

public class InteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each nested holder only caches the views of its own layout; which holder a position gets is
     * decided by the view type code.
     */
    public static class PlayerMessageVH extends RecyclerView.ViewHolder {
        TextView message;

        public PlayerMessageVH(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.player_bubble);
        }
    }

    public static class NpcMessageVH extends RecyclerView.ViewHolder {
        TextView message;
        ImageView profilePic;

        public NpcMessageVH(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.npc_msg_text);
            profilePic = itemView.findViewById(R.id.npc_profile_pic);
        }
    }

    public static class NpcAudioMessageVH extends RecyclerView.ViewHolder {
        ImageButton imageButton;
        ImageView profilePic;

        public NpcAudioMessageVH(View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.npc_profile_pic);
            imageButton = itemView.findViewById(R.id.npc_audio_msg);
        }
    }

    public static class NpcPictureMessageVH extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView profilePic;

        public NpcPictureMessageVH(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.npc_msg_image);
            profilePic = itemView.findViewById(R.id.npc_profile_pic);
        }
    }

    public static class NpcVideoMessageVH extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView profilePic;
        ImageView playButton;

        public NpcVideoMessageVH(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.npc_msg_video);
            profilePic = itemView.findViewById(R.id.npc_profile_pic);
            playButton = itemView.findViewById(R.id.npc_play_button);
        }
    }

    public static class NpcUpdateStatusVH extends RecyclerView.ViewHolder {
        TextView statusText;

        public NpcUpdateStatusVH(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.npc_update_status_bubble);
        }
    }

    /**
     * The context and the character are handed to every renderer built in onBindViewHolder.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is not copied: the caller's list is read on every count, type and bind call.
     */
    private List<PreviousInteraction> mInteractionList;
    private PhoneyCharacter mCharacter;

    public InteractionAdapter(Context context, PhoneyCharacter character, List<PreviousInteraction> interactionList) {
        mContext = context;
        mInteractionList = interactionList;
        mInflater = LayoutInflater.from(mContext);
        mCharacter = character;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each code from InteractionViewTypeVisitor that has a case gets its own layout; any other
        // code reaches default and throws.
        switch(viewType) {

            //-----AUDIO-----
            case INTERACTION_NPC_AUDIO_MESSAGE:
                view = mInflater.inflate(R.layout.npc_audio_msg, parent, false);
                return new NpcAudioMessageVH(view);

            //-----PLAYER-----
            case INTERACTION_PLAYER_MESSAGE:
                view = mInflater.inflate(R.layout.player_text_bubble, parent, false);
                return new PlayerMessageVH(view);

            //-----IMAGE-----
            case INTERACTION_NPC_PICTURE_MESSAGE:
                view = mInflater.inflate(R.layout.npc_image_msg, parent, false);
                return new NpcPictureMessageVH(view);

            //-----TEXT-----
            case INTERACTION_NPC_TEXT_MESSAGE:
                view = mInflater.inflate(R.layout.npc_text_bubble, parent, false);
                return new NpcMessageVH(view);

            //-----VIDEO-----
            case INTERACTION_NPC_VIDEO_MESSAGE:
                view = mInflater.inflate(R.layout.npc_video_msg, parent, false);
                return new NpcVideoMessageVH(view);

            //-----STATUS UPDATE-----
            case INTERACTION_NPC_UPDATE_STATUS:
                view = mInflater.inflate(R.layout.npc_update_status_bubble, parent, false);
                return new NpcUpdateStatusVH(view);

            default:
                throw new UnsupportedOperationException("Don't know how to create ViewHolder for this. viewType = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Neighbours come back null past either end; with three items, position 0 gets a null
        // previous and position 2 gets a null next.
        PreviousInteraction previous = getAtPosition(position - 1);
        PreviousInteraction thisInteraction = getAtPosition(position);
        PreviousInteraction next = getAtPosition(position + 1);

        // A new renderer and a new Globals are built for every bind, so no render state carries
        // over between rows or recycled holders.
        PreviousInteractionRenderer interactionRenderer = new PreviousInteractionRenderer(
                mContext,
                holder,
                mCharacter,
                new Globals());

        interactionRenderer.render(thisInteraction, previous, next);
    }

    private PreviousInteraction getAtPosition(int position) {
        PreviousInteraction result;
        // This bounds check returns null instead of throwing; with size 3, position 3 fails on 3 >
        // 2 and position -1 fails the first test.
        if (position < 0 || position > mInteractionList.size() - 1)
            result = null;
        else
            result = mInteractionList.get(position);
        return result;
    }

    @Override
    public int getItemCount() {
        return mInteractionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A fresh visitor is created per call; the item's own accept picks the visit overload, so
        // the type code follows the interaction's runtime class.
        InteractionViewTypeVisitor visitor = new InteractionViewTypeVisitor();
        PreviousInteraction interaction = getAtPosition(position);
        return interaction.accept(visitor);
    }
}
