/*
 * Binds one chat message into the view holder it was created with, choosing the holder type from
 * the author and the content type. Player messages get their text in a bubble capped at the
 * maximum chat width. NPC messages load the author's profile picture from the room, hide it when
 * the next message has the same author, and fill text, image, audio or video content with tap
 * handlers that open a viewer or play audio. Each branch casts the holder, so the caller must pass
 * a holder whose class matches the message.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.model.websocket.UIChatMessage;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class ChatMessageRenderer {

    private Context mContext;
    private RecyclerView.ViewHolder mViewHolder;
    private UIChatRoom mRoom;

    public ChatMessageRenderer(Context context, RecyclerView.ViewHolder viewHolder, UIChatRoom room, Globals globals) {
        this.mContext = context;
        this.mViewHolder = viewHolder;
        this.mRoom = room;
    }

    public void render(UIChatMessage message, UIChatMessage previousMessage, UIChatMessage nextMessage) {
        // Only PLAYER_ID marks the player. Every other author is rendered as an NPC.
        if (message.authorId.equals(UIChatMessage.PLAYER_ID)) {
            // The adapter must supply a PlayerMessageVH for player messages; any other holder
            // class throws ClassCastException here.
            InteractionAdapter.PlayerMessageVH holder = (InteractionAdapter.PlayerMessageVH) mViewHolder;
            holder.message.setText(message.content);
            holder.message.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());

        } else {
            renderNpcInteraction(message, previousMessage, nextMessage);
        }
    }

    /**
     * The room is asked for the URL at tap time, so a tap opens the author's current picture in
     * the image viewer.
     */
    private void configureProfilePicture(ImageView profilePicture, UIChatMessage current, UIChatMessage next) {
        int visibility = getProfilePictureVisibility(current, next);
        profilePicture.setVisibility(visibility);
        profilePicture.setOnClickListener(view -> {
            String profilePictureUrl = mRoom.getProfilePicture(current.authorId);
            Intent intent = ImageViewerActivity.createUrlIntent(mContext, profilePictureUrl);
            mContext.startActivity(intent);
        });
    }

    /**
     * INVISIBLE keeps the picture's space so bubbles in a run stay aligned. With three messages in
     * a row from one author, the first two hide the picture and only the last shows it, because
     * its next message is null or from someone else.
     */
    private int getProfilePictureVisibility(UIChatMessage current, UIChatMessage other) {
        if (other != null && current.authorId.equals(other.authorId)) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    private void renderNpcInteraction(UIChatMessage message, UIChatMessage previousMessage, UIChatMessage nextMessage) {
        // Content types not listed here leave the holder without any binding.
        switch (message.contentType) {
            case TEXT:
                InteractionAdapter.NpcMessageVH holder = (InteractionAdapter.NpcMessageVH) mViewHolder;
                // Picasso loads asynchronously, so the picture appears after the bind returns.
                Picasso.get().load(mRoom.getProfilePicture(message.authorId)).into(holder.profilePic);
                configureProfilePicture(holder.profilePic, message, nextMessage);
                holder.message.setText(message.content);
                holder.message.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
                return;
            case IMAGE:
                InteractionAdapter.NpcPictureMessageVH npcPictureHolder = (InteractionAdapter.NpcPictureMessageVH) mViewHolder;
                Picasso.get().load(mRoom.getProfilePicture(message.authorId)).into(npcPictureHolder.profilePic);
                configureProfilePicture(npcPictureHolder.profilePic, message, nextMessage);
                npcPictureHolder.picture.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
                Picasso.get().load(message.content).into(npcPictureHolder.picture);
                npcPictureHolder.picture.setOnClickListener(view -> mContext.startActivity(ImageViewerActivity.createUrlIntent(mContext, message.content)));
                return;
            case AUDIO:
                InteractionAdapter.NpcAudioMessageVH npcAudioHolder = (InteractionAdapter.NpcAudioMessageVH) mViewHolder;
                Picasso.get().load(mRoom.getProfilePicture(message.authorId)).into(npcAudioHolder.profilePic);
                configureProfilePicture(npcAudioHolder.profilePic, message, nextMessage);
                // The audio button is given at least half the maximum bubble width, so short clips
                // still get a usable tap target.
                npcAudioHolder.imageButton.setMinimumWidth(Util.INSTANCE.getMaxChatBubbleWidth() / 2);
                // A new listener carries this message's URL, replacing any listener left from an
                // earlier message when the holder is reused.
                npcAudioHolder.imageButton.setOnClickListener(new AudioButtonOnClickListener(message.content));
                return;
            case VIDEO:
                InteractionAdapter.NpcVideoMessageVH npcVideoHolder = (InteractionAdapter.NpcVideoMessageVH) mViewHolder;
                Picasso.get().load(mRoom.getProfilePicture(message.authorId)).into(npcVideoHolder.profilePic);
                configureProfilePicture(npcVideoHolder.profilePic, message, nextMessage);
                // The play button is hidden until the thumbnail loads. onSuccess reveals it, and
                // on error it stays hidden while the URL is logged.
                npcVideoHolder.playButton.setVisibility(View.INVISIBLE);
                // The thumbnail URL is the video URL with .jpeg appended. For example, clip.mp4
                // becomes clip.mp4.jpeg.
                final String thumbnailUrl = message.content + ".jpeg";
                npcVideoHolder.picture.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
                Picasso.get().load(thumbnailUrl).into(npcVideoHolder.picture, new Callback() {
                    @Override
                    public void onSuccess() {
                        npcVideoHolder.playButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.e(e, "Failed to load thumbnailUrl = %s", thumbnailUrl);
                    }
                });
                // The tap opens the video viewer with the original URL even when the thumbnail
                // failed to load.
                npcVideoHolder.picture.setOnClickListener(view -> mContext.startActivity(VideoViewerActivity.createUrlIntent(mContext, message.content)));
                return;
        }
    }
}
