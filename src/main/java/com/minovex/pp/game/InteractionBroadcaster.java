/*
 * Turns an interaction into an ordered broadcast that names the character and the interaction by
 * id, so receivers look the interaction up again instead of getting the object. NPC interactions
 * and player-message groups each get their own action, and a single player message is visited but
 * broadcasts nothing.
 */
package com.minovex.pp.game;

import android.content.Context;
import android.content.Intent;

import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.InteractionVisitor;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PlayerMessages;

/**
 * Utility class for broadcasting interactions
 */
public class InteractionBroadcaster implements InteractionVisitor<Void> {

    public static final String ACTION_SHOW_NPC_INTERACTION = "com.minovex.pp.InteractionBroadcaster.SHOW_NPC_INTERACTION";
    public static final String ACTION_SHOW_PLAYER_MESSAGES = "com.minovex.pp.InteractionBroadcaster.SHOW_PLAYER_MESSAGES";
    public static final String EXTRA_CHARACTER_ID =
            "com.minovex.pp.InteractionBroadcaster.CHARACTER_ID";
    public static final String EXTRA_INTERACTION_ID =
            "com.minovex.pp.InteractionBroadcaster.INTERACTION_ID";

    /**
     * Every broadcast carries the character id given at construction, so one instance serves one
     * character.
     */
    private Context mContext;
    private String mCharacterId;

    public InteractionBroadcaster(Context context, String characterId) {
        mContext = context;
        mCharacterId = characterId;
    }
    @Override
    public Void visit(NpcInteraction npcInteraction) {
        broadcastInteraction(ACTION_SHOW_NPC_INTERACTION, npcInteraction);
        return null;
    }

    @Override
    public Void visit(PlayerMessages playerMessages) {
        broadcastInteraction(ACTION_SHOW_PLAYER_MESSAGES, playerMessages);
        return null;
    }

    @Override
    public Void visit(PlayerMessage playerMessage) {
        return null;
    }

    private void broadcastInteraction(String action, Interaction interaction) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CHARACTER_ID, mCharacterId);
        intent.putExtra(EXTRA_INTERACTION_ID, interaction.getInteractionId());
        // Ordered and sent with no receiver permission, so every matching receiver runs in
        // priority order and any of them may abort delivery to lower-priority ones.
        mContext.sendOrderedBroadcast(intent, null);
    }
}
