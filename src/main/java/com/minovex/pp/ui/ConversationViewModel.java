/*
 * Gives a conversation screen three database-backed LiveData streams for one character: its
 * interaction history, its character record and its pending interactions. Nothing is cached in the
 * ViewModel; each call goes straight to a DAO on the database singleton.
 */
package com.minovex.pp.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PendingInteractionFactory;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PreviousInteractionFactory;

import java.util.List;

public class ConversationViewModel extends ViewModel {

    /**
     * Keyed by character id, like the other two queries, so one screen can observe all three for
     * the same character.
     */
    public LiveData<List<PreviousInteractionFactory>> getInteractionHistory(String phoneyCharacterId) {
        return GirlfriendPlusDatabase.getInstance().interactionHistoryDao().getInteractionHistory(phoneyCharacterId);
    }

    public LiveData<PhoneyCharacter> getCharacter(String characterId) {
        return GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getLiveCharacter(characterId);
    }

    public LiveData<List<PendingInteractionFactory>> getPendingInteractions(String phoneyCharacterId) {
        return GirlfriendPlusDatabase.getInstance().pendingInteractionDao().getLivePendingInteractions(phoneyCharacterId);
    }
}
