/*
 * Process-wide visitor that schedules NPC interactions: visiting one stores it as pending and sets
 * its alarm through the alarm manager singleton. Player-message groups are ignored, and a single
 * player message throws UnsupportedOperationException.
 */
package com.minovex.pp.game;

import android.content.Context;

import com.minovex.pp.character.InteractionVisitor;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PlayerMessages;

/**
 * TODO: Make account for some already-played Interactions
 */
public class InteractionHandler implements InteractionVisitor<Void> {
    private Context mContext;
    private static InteractionHandler sSingleton;

    private InteractionHandler(Context context) {
        mContext = context;
    }

    @Override
    public Void visit(NpcInteraction npcInteraction) {
        final NpcInteractionAlarmManager alarmManager =
                NpcInteractionAlarmManager.getOrCreateInstance(mContext);
        alarmManager.addPendingInteraction(npcInteraction);
        return null;
    }

    @Override
    public Void visit(PlayerMessages playerMessages) {
        return null;
    }

    @Override
    public Void visit(PlayerMessage playerMessage) {
        throw new UnsupportedOperationException("Unimplemented");
    }

    /**
     * Lazily creates the singleton from the first context given; later calls reuse it and ignore
     * their context argument.
     */
    public static InteractionHandler getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new InteractionHandler(context);
        }
        return sSingleton;
    }
}
