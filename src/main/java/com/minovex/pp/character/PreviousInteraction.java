/*
 * A history record of an interaction already shown, with content type, NPC type, receipt time and
 * a profile picture value. It stores no next id. getNextInteractionId looks up the live
 * interaction by this record's id. accept rebuilds a fresh Interaction on every call and visits
 * that.
 */
package com.minovex.pp.character;

import com.minovex.pp.room.InteractionFactory;

public class PreviousInteraction extends Interaction {

    private String mContentType;
    private String mNpcInteractionType;
    private long mReceivedAt;
    public final String mProfilePic;

    public PreviousInteraction(String characterId, String conversationId, String id, Sender sender, String content, String contentType, String npcInteractionType, long receivedAt, String profilePic) {
        super(characterId, conversationId, id, sender, content, null);
        mContentType = contentType;
        mNpcInteractionType = npcInteractionType;
        mReceivedAt = receivedAt;
        mProfilePic = profilePic;
    }

    public ContentType getContentType() {
        // valueOf throws if the stored string is null or not a ContentType name.
        return ContentType.valueOf(mContentType);
    }

    public String getNpcInteractionType() {
        return mNpcInteractionType;
    }

    public long getReceivedAt() {
        return mReceivedAt;
    }

    @Override
    public String getNextInteractionId() {
        Interaction interaction = InteractionFactory.getWithInteractionId(getCharacterId(), getInteractionId());
        return interaction.getNextInteractionId();
    }

    public Interaction toInteraction() {
        // The rebuilt interaction has no next id, zero XP, no trigger range or offset, and is not
        // repeatable. As an NPC step, its fire time therefore falls back to a random delay up to
        // MAX_DELAY_MILLIS.
        InteractionGenerator generator = new InteractionGenerator(getCharacterId(), getConversationId(), getInteractionId(), getSender().toString(), getContent(), getContentType().name(), null, 0, getNpcInteractionType(), null, null, false, false, null);
        return generator.createInteraction();
    }

    @Override
    public <T> T accept(InteractionVisitor<T> visitor) {
        return toInteraction().accept(visitor);
    }
}
