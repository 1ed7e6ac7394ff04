/*
 * Base for every conversation step. It holds the identifiers, the sender, the raw content string
 * and the id of the following step, all set once in the constructor. Subclasses route through
 * InteractionVisitor via accept. getNextInteraction resolves the following step on demand through
 * InteractionFactory, using the character id and the next id.
 */
package com.minovex.pp.character;

import com.minovex.pp.room.InteractionFactory;

public abstract class Interaction {

    public enum ContentType {
        AUDIO,
        IDS,
        IMAGE,
        TEXT,
        VIDEO
    }

    public enum Sender {
        PLAYER,
        NPC
    }

    private String mCharacterId;
    private String mConversationId;
    private String mInteractionId;
    private Sender mSender;
    private String mContent;
    private String mNextInteractionId;

    public Interaction(String characterId, String conversationId, String interactionId, Sender sender, String content, String nextInteractionId) {
        mCharacterId = characterId;
        mConversationId = conversationId;
        mInteractionId = interactionId;
        mSender = sender;
        mContent = content;
        mNextInteractionId = nextInteractionId;
    }

    public String getCharacterId() {
        return mCharacterId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    public Sender getSender() {
        return mSender;
    }

    public String getContent() {
        return mContent;
    }

    public String getNextInteractionId() {
        return mNextInteractionId;
    }

    /**
     * This goes through getNextInteractionId(), so subclasses that override it change the result.
     * PendingInteraction's override throws, and PreviousInteraction's override looks the id up.
     */
    public Interaction getNextInteraction() {
        return InteractionFactory.getWithInteractionId(getCharacterId(), getNextInteractionId());
    }

    public abstract <T> T accept(InteractionVisitor<T> visitor);

}
