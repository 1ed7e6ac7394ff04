/*
 * A set of player reply choices whose content is a list of interaction ids, resolved on demand
 * into PlayerMessage objects.
 */
package com.minovex.pp.character;

import android.text.TextUtils;

import com.minovex.pp.room.InteractionFactory;

import java.util.ArrayList;
import java.util.List;

public class PlayerMessages extends Interaction {

    private List<PlayerMessage> mMessages;

    public PlayerMessages(String characterId, String conversationId, String id, String content, String nextInteractionId) {
        super(characterId, conversationId, id, Sender.PLAYER, content, nextInteractionId);
    }

    /**
     * On the first call the content is split on exactly ", ", so "a, b" gives two ids while "a,b"
     * stays one. Each id is looked up in this conversation and cast, so a non-PlayerMessage throws
     * ClassCastException. The list is cached afterwards.
     */
    public List<PlayerMessage> getPlayerMessages() {
        if (mMessages == null) {
            String[] returnIds = getContent().split(", ");
            mMessages = new ArrayList<>(returnIds.length);
            for (String messageId : returnIds) {
                Interaction returnInteraction = InteractionFactory.get(getCharacterId(), getConversationId(), messageId);
                mMessages.add((PlayerMessage) returnInteraction);
            }
        }
        return mMessages;
    }

    @Override
    public <T> T accept(InteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Shows a placeholder until getPlayerMessages() has run; toString never loads the list
        // itself.
        if (mMessages == null)
            return String.format("[PlayerMessages id=%s messages={%s}]", getInteractionId(), "NOT YET FORMED");

        String messages = TextUtils.join(", ", mMessages);
        return String.format("[PlayerMessages id=%s messages={%s}]", getInteractionId(), messages);
    }
}
