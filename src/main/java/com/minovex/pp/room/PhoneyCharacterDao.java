/*
 * Declares read and write access to stored characters, offering lookups in several forms: a plain
 * blocking result, an RxJava Single, and for a single character also a LiveData that observers can
 * watch.
 */
package com.minovex.pp.room;

import androidx.lifecycle.LiveData;

import io.reactivex.Single;

import java.util.List;

public interface PhoneyCharacterDao {
    List<PhoneyCharacter> getAll();

    Single<List<PhoneyCharacter>> getObservableAll();

    PhoneyCharacter getCharacter(String phoney_character_id);

    LiveData<PhoneyCharacter> getLiveCharacter(String phoney_character_id);

    Single<PhoneyCharacter> getObservableCharacter(String phoney_character_id);

    void create(PhoneyCharacter phoneyCharacter);

    void update(PhoneyCharacter phoneyCharacter);

    void delete(String id);

    List<PhoneyCharacter> getAvailable();
}
