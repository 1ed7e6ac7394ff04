/*
 * Maps one pending_interactions row and adds helpers that reach the pending-interaction DAO
 * through the database singleton. createPendingInteraction turns a row into a PendingInteraction,
 * the static methods read or delete a character's rows, and upsert inserts this row only when the
 * pair is neither pending nor already in the interaction history. Equality covers only the
 * character and interaction ids, the same pair upsert checks.
 */
package com.minovex.pp.room;

import android.net.Uri;

import com.minovex.pp.character.PendingInteraction;
import com.minovex.pp.util.Util;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PendingInteractionFactory {
    public Long id;

    public String phoney_character_id;

    public String interaction_id;

    public Long fire_at;

    // required by Room
    public PendingInteractionFactory() {
    }

    /**
     * id stays null here and is only set when a row is read back; fireAt is boxed into the
     * nullable fire_at.
     */
    public PendingInteractionFactory(String phoneyCharacterId, String interactionId, long fireAt) {
        this.phoney_character_id = phoneyCharacterId;
        this.interaction_id = interactionId;
        this.fire_at = fireAt;
    }

    public PendingInteraction createPendingInteraction() {
        return new PendingInteraction(phoney_character_id, interaction_id, fire_at);
    }

    public static PendingInteractionFactory getByCharacterId(String phoneyCharacterId) {
        return GirlfriendPlusDatabase.getInstance().pendingInteractionDao().getPendingInteraction(phoneyCharacterId);
    }

    /**
     * Reads one row before deleting all of the character's rows, so the list holds at most that
     * row (or is empty) even when several rows were deleted.
     */
    public static List<PendingInteractionFactory> deletePendingInteractions(String phoneyCharacterId) {

        PendingInteractionFactory pendingFactory = GirlfriendPlusDatabase.getInstance().pendingInteractionDao().getPendingInteraction(phoneyCharacterId);

        GirlfriendPlusDatabase.getInstance().pendingInteractionDao().deletePendingInteractions(phoneyCharacterId);

        List<PendingInteractionFactory> pendings = new ArrayList<>();
        if (pendingFactory != null) {
            pendings.add(pendingFactory);
        }

        return pendings;
    }

    public static void delete(String phoneyCharacterId, String interactionId) {
        GirlfriendPlusDatabase.getInstance().pendingInteractionDao().deletePendingInteraction(phoneyCharacterId, interactionId);
    }

    /**
     * Inserts only when both counts are zero, so an interaction already pending or already in the
     * history is not queued again; an existing row is never changed, fire_at included.
     */
    public void upsert() {
        int count = GirlfriendPlusDatabase.getInstance().pendingInteractionDao().count(phoney_character_id, interaction_id);
        int historyCount = GirlfriendPlusDatabase.getInstance().interactionHistoryDao().count(phoney_character_id, interaction_id);
        if (count == 0 && historyCount == 0) {
            Timber.e("Creating a PendingInteraction characterId = %s interactionId = %s", phoney_character_id, interaction_id);
            GirlfriendPlusDatabase.getInstance().pendingInteractionDao().create(this);
        }
    }

    public Uri getUri() {
        return Util.INSTANCE.createUri(PendingInteractionFactory.class, id);
    }

    /**
     * id and fire_at are left out, so two rows for the same character and interaction are equal
     * whatever their timing or key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PendingInteractionFactory that = (PendingInteractionFactory) o;
        return phoney_character_id.equals(that.phoney_character_id) &&
                interaction_id.equals(that.interaction_id);
    }

    @Override
    public int hashCode() {
        int result = phoney_character_id.hashCode();
        result = 31 * result + interaction_id.hashCode();
        return result;
    }
}
