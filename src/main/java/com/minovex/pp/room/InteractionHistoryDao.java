/*
 * Declares reads and writes for a per-character interaction history stored as
 * PreviousInteractionFactory rows: counts, plain and LiveData lists, lookups by id or last entry,
 * marking as read, inserting and removing.
 */
package com.minovex.pp.room;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface InteractionHistoryDao {
    int count(String phoney_character_id, String interaction_id);

    int countMessages(String phoney_character_id);

    int countUnreadMessages(String phoney_character_id);

    List<PreviousInteractionFactory> getAll(String phoney_character_id);

    LiveData<List<PreviousInteractionFactory>> getInteractionHistory(String phoney_character_id);

    /**
     * This overload takes no character id, so it is not scoped to one character.
     */
    LiveData<List<PreviousInteractionFactory>> getInteractionHistory();

    PreviousInteractionFactory getById(String phoney_character_id, String interaction_id);

    void markAllAsRead(String phoney_character_id);

    void insert(PreviousInteractionFactory prev);

    void removeHistory(String phoney_character_id);

    PreviousInteractionFactory getLastInteraction(String phoney_character_id);
}
