/*
 * Handles an interaction alarm in a fixed order: it records the interaction against its character,
 * deletes its pending row, reloads it to notify, and then hands the character's next displayable
 * interaction to the handler, which schedules that in turn. Each fired alarm therefore sets the
 * next one, so a conversation advances one alarm at a time until no interaction is left.
 */
package com.minovex.pp.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.InteractionFactory;
import com.minovex.pp.room.PendingInteractionFactory;
import com.minovex.pp.room.PhoneyCharacter;

import timber.log.Timber;

/**
 * BroadcastReceiver which processes when a NpcInteraction alarm is triggered.
 *
 * In particular, it records the NpcInteraction for the character to which it is associated.
 * Finally, it creates a notification to notify the user of the new content.
 */
public class NpcInteractionAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // These extra keys must match the ones written by
        // NpcInteractionAlarmManager.createAlarmIntent, not the InteractionBroadcaster constants.
        String characterId = intent.getStringExtra("character_id");
        String interactionId = intent.getStringExtra("interaction_id");

        PhoneyCharacter phoneyCharacter = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(characterId);

        NpcInteraction interaction = (NpcInteraction) InteractionFactory.getWithInteractionId(
               characterId, interactionId);

        // Visit the interaction to record its results in the Database
        interaction.accept(new NpcInteractionRecorder(phoneyCharacter));

        // Now that we've recorded the results of this interaction, we can delete its
        // existence in the Database
        PendingInteractionFactory.delete(characterId, interactionId);

        // Load the interaction again after recording it and notify the user
        NpcInteraction updatedInteraction = (NpcInteraction) InteractionFactory.getWithInteractionId(
                characterId, interactionId);
        updatedInteraction.accept(new NpcInteractionNotifier(context));

        // Now fire off the next Interaction, if there is one
        try {
            Interaction next = phoneyCharacter.getNextDisplayableInteraction(interaction);
            if (next == null) {
                Timber.i("Game over!");
            } else {
                // InteractionHandler only schedules NPC interactions; a PlayerMessages next is
                // ignored, and a single PlayerMessage throws UnsupportedOperationException, which
                // the catch below rethrows.
                next.accept(InteractionHandler.getInstance(context));
            }
        } catch (UnsupportedOperationException exception) {
            // Add the interaction id to this error
            String message = exception.getMessage();
            // Only this one state-transition message gets the interaction id appended; every other
            // UnsupportedOperationException is rethrown unchanged.
            if (message != null && message.startsWith("Illegal transition \"finish()\" from UNLOCKED state!")) {
                throw new UnsupportedOperationException(message
                        + " occurred when trying to getNextDisplayableInteraction for interactionId"
                        + " = " + interaction.getInteractionId());
            }
            throw exception;
        }
    }
}
