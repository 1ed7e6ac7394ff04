/*
 * Fills one chat-history row from a PreviousInteraction, using the view holder given at
 * construction. The holder must be the InteractionAdapter type that matches the interaction's
 * sender and content type, because each branch casts it directly. Player and NPC text goes through
 * player-name substitution and then variable substitution against the character's integer memory.
 * Media content is turned into an asset URL by the character and loaded with Picasso, and taps
 * open the image or video viewer. The NPC profile picture is shown only on the last message of a
 * run from the same sender, judged from the interaction below.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

/**
 * Holds everything needed to render into one view holder for one character, so a new renderer is
 * built per holder and character.
 */
public class PreviousInteractionRenderer {
  private Context mContext;
  private RecyclerView.ViewHolder mViewHolder;
  private PhoneyCharacter mCharacter;
  private Globals mGlobals;

  public PreviousInteractionRenderer(
      Context context,
      RecyclerView.ViewHolder viewHolder,
      PhoneyCharacter character,
      Globals globals) {
    mContext = context;
    mViewHolder = viewHolder;
    mCharacter = character;
    mGlobals = globals;
  }

  /**
   * Dispatches on the sender. A PLAYER interaction always renders as plain text, whatever its
   * content type.
   */
  public void render(
      PreviousInteraction previousInteraction,
      @Nullable PreviousInteraction interactionAbove,
      @Nullable PreviousInteraction interactionBelow) {
    switch (previousInteraction.getSender()) {
      case PLAYER:
        InteractionAdapter.PlayerMessageVH playerHolder =
            (InteractionAdapter.PlayerMessageVH) mViewHolder;
        // Order matters: the player name is inserted first, then variable placeholders are filled
        // from the character's integer memory.
        String playerRenderedString =
            Util.INSTANCE.replacePlayerName(previousInteraction.getContent());
        String playerFinalString =
            Util.INSTANCE.replaceVariableNames(
                playerRenderedString, mCharacter.getIntegerMemory());
        playerHolder.message.setText(playerFinalString);
        // Caps the bubble so long messages wrap instead of filling the row.
        playerHolder.message.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
        break;
      case NPC:
        renderNpcInteraction(previousInteraction, interactionAbove, interactionBelow);
        break;
    }
  }

  private void configureProfilePicture(
      ImageView profilePicView,
      PreviousInteraction previousInteraction,
      @Nullable PreviousInteraction interactionBelow) {
    profilePicView.setVisibility(
        getProfilePictureVisibility(previousInteraction, interactionBelow));
    profilePicView.setOnClickListener(
        v -> {
          // The URL is built when the picture is tapped, from this interaction's own profile
          // picture path.
          String assetUrl = mCharacter.createAssetUrl(previousInteraction.mProfilePic);
          Intent profileImageIntent = ImageViewerActivity.createUrlIntent(mContext, assetUrl);
          mContext.startActivity(profileImageIntent);
        });
  }

  /**
   * A null interactionBelow means this is the newest row, so its picture is shown. INVISIBLE keeps
   * the picture's space, so consecutive bubbles from one sender stay aligned.
   */
  private int getProfilePictureVisibility(
      PreviousInteraction previousInteraction,
      @Nullable PreviousInteraction interactionBelow) {
    // So if the current interaction is a NPC and the NextInteraction is a NPC message we
    // hide the Interaction's profile picture. When the next interaction is not a NPC message we
    // show the profile picture.
    if (interactionBelow != null) {
      if (previousInteraction.getSender() == interactionBelow.getSender()) {
        return View.INVISIBLE;
      }
    }
    return View.VISIBLE;
  }

  private void renderNpcInteraction(
      PreviousInteraction previousInteraction,
      @Nullable PreviousInteraction interactionAbove,
      @Nullable PreviousInteraction interactionBelow) {
    // Each case casts the holder to the layout for that content type. A holder of another type
    // throws ClassCastException.
    switch (previousInteraction.getContentType()) {
      case TEXT:
        InteractionAdapter.NpcMessageVH npcMsgViewHolder =
            (InteractionAdapter.NpcMessageVH) mViewHolder;
        String messageRenderedString =
            Util.INSTANCE.replacePlayerName(previousInteraction.getContent());
        String messageFinalString =
            Util.INSTANCE.replaceVariableNames(
                messageRenderedString, mCharacter.getIntegerMemory());
        npcMsgViewHolder.message.setText(messageFinalString);
        npcMsgViewHolder.message.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
        mGlobals.setInteractionProfilePic(
            mCharacter, previousInteraction, npcMsgViewHolder.profilePic);
        configureProfilePicture(npcMsgViewHolder.profilePic, previousInteraction, interactionBelow);
        break;
      case IMAGE:
        InteractionAdapter.NpcPictureMessageVH npcPictureMessageVH =
            (InteractionAdapter.NpcPictureMessageVH) mViewHolder;
        mGlobals.setInteractionProfilePic(
            mCharacter, previousInteraction, npcPictureMessageVH.profilePic);
        // For media, the content holds an asset path, which the character turns into a full URL.
        String pictureUrl = mCharacter.createAssetUrl(previousInteraction.getContent());
        npcPictureMessageVH.picture.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
        Picasso.get().load(pictureUrl).into(npcPictureMessageVH.picture);
        configureProfilePicture(
            npcPictureMessageVH.profilePic, previousInteraction, interactionBelow);
        npcPictureMessageVH.picture.setOnClickListener(
            v -> {
              Intent profileImageIntent =
                  ImageViewerActivity.createUrlIntent(mContext, pictureUrl);
              mContext.startActivity(profileImageIntent);
            });
        break;
      case IDS:
        // IDS content has no layout here and always throws.
        throw new RuntimeException("I do not know how to render IDS");
      case AUDIO:
        InteractionAdapter.NpcAudioMessageVH audioHolder =
            (InteractionAdapter.NpcAudioMessageVH) mViewHolder;
        mGlobals.setInteractionProfilePic(mCharacter, previousInteraction, audioHolder.profilePic);
        // Example: with a maximum bubble width of 800 px the audio button is at least 400 px wide.
        audioHolder.imageButton.setMinimumWidth(Util.INSTANCE.getMaxChatBubbleWidth() / 2);
        String audioUrl = mCharacter.createAssetUrl(previousInteraction.getContent());
        // Playback is delegated to a listener built from the audio URL.
        audioHolder.imageButton.setOnClickListener(new AudioButtonOnClickListener(audioUrl));
        configureProfilePicture(audioHolder.profilePic, previousInteraction, interactionBelow);
        break;
      case VIDEO:
        InteractionAdapter.NpcVideoMessageVH videoHolder =
            (InteractionAdapter.NpcVideoMessageVH) mViewHolder;
        mGlobals.setInteractionProfilePic(
            mCharacter, previousInteraction, videoHolder.profilePic);
        String videoUrl = mCharacter.createAssetUrl(previousInteraction.getContent());
        // The thumbnail is fetched by appending ".jpg" to the video URL, e.g. ".../clip.mp4"
        // becomes ".../clip.mp4.jpg".
        String videoThumbnailUrl = videoUrl + ".jpg";
        videoHolder.picture.setMaxWidth(Util.INSTANCE.getMaxChatBubbleWidth());
        // Hidden first because the holder may be recycled. It is shown only after the thumbnail
        // loads, and stays hidden if loading fails.
        videoHolder.playButton.setVisibility(View.INVISIBLE);
        configureProfilePicture(videoHolder.profilePic, previousInteraction, interactionBelow);
        Picasso.get()
            .load(videoThumbnailUrl)
            .into(
                videoHolder.picture,
                new Callback() {
                  @Override
                  public void onSuccess() {
                    videoHolder.playButton.setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onError(Exception e) {
                    Timber.e("Failed to load image with videoUrl = " + videoUrl);
                  }
                });

        videoHolder.picture.setOnClickListener(
            v -> {
              // Opens the viewer with the video URL, not the thumbnail.
              Intent videoActivityIntent = VideoViewerActivity.createUrlIntent(mContext, videoUrl);
              mContext.startActivity(videoActivityIntent);
            });
        break;
    }
  }
}
