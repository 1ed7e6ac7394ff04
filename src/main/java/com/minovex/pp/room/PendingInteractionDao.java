/*
 * Declares storage operations for pending interactions, keyed by character id and interaction id.
 * Reads and writes are blocking, with LiveData and RxJava Single forms for observed or
 * asynchronous reads.
 */
package com.minovex.pp.room;

import androidx.lifecycle.LiveData;

import io.reactivex.Single;

import java.util.List;

public interface PendingInteractionDao {

    LiveData<List<PendingInteractionFactory>> getLivePendingInteractions(String character_id);

    PendingInteractionFactory getPendingInteraction(String character_id);

    int count(String character_id, String interaction_id);

    void deletePendingInteractions(String character_id);

    void deletePendingInteraction(String character_id, String interaction_id);

    void create(PendingInteractionFactory factory);

    Single<List<PendingInteractionFactory>> getObservableAll();
}
