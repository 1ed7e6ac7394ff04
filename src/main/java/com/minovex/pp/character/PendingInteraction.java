/*
 * Carries only a character id, an interaction id and a scheduled fire time; conversation, content
 * and next id are all null.
 */
package com.minovex.pp.character;

public class PendingInteraction extends Interaction {
    private long mFireAt;

    public PendingInteraction(String characterId, String interactionId, long fireAt) {
        super(characterId, null, interactionId, Sender.NPC, null, null);
        mFireAt = fireAt;
    }

    public long getFireAt() {
        return mFireAt;
    }

    /**
     * Both overrides throw, so getNextInteraction() and visitor dispatch also fail on a pending
     * entry.
     */
    @Override
    public String getNextInteractionId() {
        throw new UnsupportedOperationException("getNextInteractionId() is not supported for PendingInteraction!");
    }

    @Override
    public <T> T accept(InteractionVisitor<T> visitor) {
        throw new UnsupportedOperationException("accept(InteractionVisitor visitor) is not supported for PendingInteraction!");
    }

}
