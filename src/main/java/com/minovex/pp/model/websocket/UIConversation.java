/*
 * Entry in the conversation list, holding a story's preview: picture, last message text and time,
 * unread count and state. The absorb overloads refresh it from a single new message, from a full
 * room snapshot, or from a character picture change, and each one returns true unconditionally.
 * getLastMessageText turns non-text content into a localized placeholder, so the preview always
 * holds displayable text.
 */
package com.minovex.pp.model.websocket;

import android.content.Context;

import com.minovex.pp.R;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UIConversation {
    public String storyId;
    public String sku;
    public String name;
    public String biography;
    public String profilePicture;
    public String lastMessage;
    public double lastMessageTime;

    public int unreadCount;
    public StoryState storyState;

    public boolean absorb(final Context context, final ChatMessageResponse.Payload payload) {
        lastMessageTime = payload.timestamp;
        lastMessage = getLastMessageText(context, payload.content, payload.contentType);
        return true;
    }

    public boolean absorb(final Context context, final UIChatRoom uiChatRoom) {
        profilePicture = uiChatRoom.roomPicture;
        storyState = uiChatRoom.storyState;

        // The preview is reset first, so a room with no messages ends up with an empty preview and
        // time 0 instead of keeping stale values.
        lastMessageTime = 0;
        lastMessage = "";
        if (uiChatRoom.messages.size() > 0) {
            // The last list element is taken as the latest message; nothing here sorts by
            // timestamp or sequence number.
            UIChatMessage lastMessage = uiChatRoom.messages.get(uiChatRoom.messages.size() - 1);
            lastMessageTime = lastMessage.timestamp;
            this.lastMessage = getLastMessageText(context, lastMessage.content, lastMessage.contentType);
        }
        return true;
    }

    /**
     * The picture is overwritten without checking which character the payload names.
     */
    public boolean absorb(final UpdateCharacterPictureResponse.Payload payload) {
        profilePicture = payload.profilePicture;
        return true;
    }

    // Helper function for "absorb"s above.
    private String getLastMessageText(final Context context, final String content, final UIChatMessage.ContentType contentType) {
        // A null content type throws a NullPointerException at this switch, and an enum value
        // added without a case here falls through to the exception below.
        switch (contentType) {
            case TEXT:
                return content;
            case AUDIO:
                return context.getString(R.string.audio_message);
            case IMAGE:
                return context.getString(R.string.picture_message);
            case VIDEO:
                return context.getString(R.string.video_message);
            default:
                throw new RuntimeException("The switch statement is supposed to be exhaustive...");
        }
    }
}
