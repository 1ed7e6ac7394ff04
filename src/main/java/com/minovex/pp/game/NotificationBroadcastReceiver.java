/*
 * Reads the character and interaction id extras written by InteractionBroadcaster, reloads that
 * interaction, and runs the NPC notifier over it, which posts a notification only while the app is
 * in the background.
 */
package com.minovex.pp.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.room.InteractionFactory;

/**
 * A BroadcastReceiver that posts a notification.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String characterId = intent.getStringExtra(InteractionBroadcaster.EXTRA_CHARACTER_ID);
        String interactionId = intent.getStringExtra(InteractionBroadcaster.EXTRA_INTERACTION_ID);

        // The cast requires the id to name an NPC interaction; any other kind throws
        // ClassCastException.
        NpcInteraction interaction =
                (NpcInteraction) InteractionFactory.getWithInteractionId(
                        characterId, interactionId);

        interaction.accept(new NpcInteractionNotifier(context));
    }
}
