/*
 * A single text reply the player can choose, with an XP reward, a summary and a multiple flag. It
 * can be converted into a history record stamped with the current time.
 */
package com.minovex.pp.character;

import com.minovex.pp.room.PreviousInteractionFactory;

public class PlayerMessage extends Interaction {

    private boolean mMultiple;
    private String mSummary;
    private long mXpGain;

    public PlayerMessage(String characterId, String conversationId, String id, String content, String nextInteractionId, long xpGain, boolean multiple, String summary) {
        super(characterId, conversationId, id, Sender.PLAYER, content, nextInteractionId);
        mMultiple = multiple;
        mSummary = summary;
        mXpGain = xpGain;
    }

    public boolean isMultiple() {
        return mMultiple;
    }

    public String getSummary() {
        return mSummary;
    }

    public long getXpGain() {
        return mXpGain;
    }

    @Override
    public <T> T accept(InteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return String.format("[PlayerMessage text=\"%s\" xpGain=%s nextInteractionId=%s]",
                getContent(), getXpGain(), getNextInteractionId());
    }

    /**
     * Sender and content type are fixed to PLAYER and TEXT. The time is read at the moment of the
     * call, so two calls produce records with different times.
     */
    public PreviousInteraction toPreviousInteraction() {
        PreviousInteractionFactory factory = new PreviousInteractionFactory(getCharacterId(), getConversationId(), getInteractionId(), Sender.PLAYER, getContent(), ContentType.TEXT, null, System.currentTimeMillis(), true, null);
        return factory.createPreviousInteraction();
    }
}
