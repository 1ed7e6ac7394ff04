/*
 * One message in a chat room, filled either by Jackson or by UIChatRoom.absorbMessage from a
 * ChatMessageResponse payload.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UIChatMessage {

    /**
     * The author id that marks a message written by the player rather than by a character.
     */
    public static final String PLAYER_ID = "[PLAYER_ID]";

    public static enum ContentType {
        TEXT,
        AUDIO,
        IMAGE,
        VIDEO
    }

    public String authorId;     // Either PLAYER_ID or characterId
    public ContentType contentType;
    public String content;

    // A unique interaction ID.
    public String interactionId;

    /**
     * Copied unchanged from the payload; UIConversation uses it as lastMessageTime.
     */
    public double timestamp;

    // A number that goes up over time.
    public Long sequenceNumber;

    /**
     * The empty constructor lets Jackson create the object and then set the public fields.
     */
    public UIChatMessage() {
    }

    public UIChatMessage(String authorId, String content, ContentType contentType, String interactionId, double timestamp, Long sequenceNumber) {
        this.authorId = authorId;
        this.content = content;
        this.contentType = contentType;
        this.interactionId = interactionId;
        this.timestamp = timestamp;
        this.sequenceNumber = sequenceNumber;
    }
}
