/*
 * Immutable row model for the conversation list, built either from a locally stored
 * PhoneyCharacter or from a UIConversation. Each factory sets exactly one of phoneyCharacterId and
 * storyId, and isLegacy tells the two sources apart by which one is present. State folds game or
 * story states into display states; neither factory here produces STARTED.
 */
package com.minovex.pp.ui;

import android.content.Context;

import com.minovex.pp.R;
import com.minovex.pp.character.GameState;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Util;

public class Conversation {
    public final String storyId;
    public final String phoneyCharacterId;
    public final String profilePic;
    public final String name;
    public final String lastMessage;
    public final Long messageTime;
    public final int messageCount;
    public final State state;
    public final String sku;

    public enum State {
        STARTED,
        UNLOCKED,
        LOCKED,
        CAN_TRIAL;

        public static State from(GameState gameState) {
            // Any GameState other than LOCKED and CAN_TRIAL shows as UNLOCKED.
            if (gameState == GameState.LOCKED) {
                return LOCKED;
            } else if (gameState == GameState.CAN_TRIAL) {
                return CAN_TRIAL;
            } else {
                return UNLOCKED;
            }
        }

        public static State from(StoryState storyState) {
            // Story states only distinguish CAN_TRIAL. Everything else, including a null state,
            // becomes UNLOCKED, so this path never yields LOCKED.
            if (storyState == StoryState.CAN_TRIAL) {
                return CAN_TRIAL;
            } else {
                return UNLOCKED;
            }
        }
    }

    public static Conversation from(Context context, PhoneyCharacter character) {
        // The unread count is what fills messageCount.
        int unreadCount = character.getUnreadMessagesCount();
        PreviousInteraction lastInteraction = character.getLastInteraction();
        String lastMessage = getLastMessageText(context, lastInteraction);
        String profilePicUrl = character.createAssetUrl(character.profile_pic);
        // A character with no previous interaction gets time 0 and an empty last-message text.
        long lastMessageTime = lastInteraction != null ? lastInteraction.getReceivedAt() : 0L;

        // A null storyId plus a set character id makes isLegacy return true.
        return new Conversation(null, character.phoney_character_id, profilePicUrl, character.name, lastMessage,
                lastMessageTime, unreadCount, State.from(character.getGameState()), character.sku);
    }

    public static Conversation from(UIConversation conversation) {
        // The double time is scaled by 1000 and truncated toward zero. For example, 12.3456
        // becomes 12345.
        long lastMessageTime = (long) (conversation.lastMessageTime * 1000.0);

        // A null phoneyCharacterId makes isLegacy return false as long as storyId is set.
        return new Conversation(conversation.storyId, null, conversation.profilePicture, conversation.name,
                conversation.lastMessage, lastMessageTime, conversation.unreadCount,
                State.from(conversation.storyState), conversation.sku);
    }

    private Conversation(String storyId, String phoneyCharacterId, String profilePic, String name,
                         String lastMessage, Long messageTime, int messageCount, State state, String sku) {
        this.storyId = storyId;
        this.phoneyCharacterId = phoneyCharacterId;
        this.profilePic = profilePic;
        this.name = name;
        this.lastMessage = lastMessage;
        this.messageTime = messageTime;
        this.messageCount = messageCount;
        this.state = state;
        this.sku = sku;
    }

    /**
     * Character-backed rows are legacy and story-backed rows are not. A row with neither id
     * throws.
     */
    public boolean isLegacy() {
        if (phoneyCharacterId != null) {
            return true;
        } else if (storyId != null) {
            return false;
        }

        throw new RuntimeException("Oh no");
    }

    private static String getLastMessageText(Context context, PreviousInteraction previousInteraction) {
        // No interaction yields an empty preview rather than an exception.
        if (previousInteraction == null) {
            return "";
        }

        final Interaction interaction = previousInteraction.toInteraction();
        // Player text is shown unchanged, while NPC text goes through player-name substitution.
        // Audio, image and video messages show a localized label instead of their URL.
        if (interaction instanceof PlayerMessage) {
            return interaction.getContent();
        } else if (interaction instanceof NpcMessage) {
            NpcMessage npcMessage = (NpcMessage) interaction;
            switch (npcMessage.contentType) {
                case TEXT:
                    return Util.INSTANCE.replacePlayerName(npcMessage.getContent());
                case AUDIO:
                    return context.getString(R.string.audio_message);
                case IMAGE:
                    return context.getString(R.string.picture_message);
                case VIDEO:
                    return context.getString(R.string.video_message);
            }
        }

        // Reached for an interaction that is neither a player nor an NPC message, or for an NPC
        // content type outside the four handled.
        throw new RuntimeException("Unable to figure out what to do lol");
    }
}
