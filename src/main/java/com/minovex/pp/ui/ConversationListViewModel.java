/*
 * Reads every stored character from the database on an IO thread and hands the main thread a list
 * for one language, filling gaps with English versions matched by SKU. It also exposes the full
 * interaction history as LiveData. It keeps no fields, so all state lives in the database and in
 * the caller's callback.
 */
package com.minovex.pp.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PreviousInteractionFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListViewModel extends ViewModel {

    /**
     * The returned subscription is not kept, so the callback runs for each emission of the
     * observable for as long as it lives. Example for "fr": stored en:A, en:B and fr:A give
     * desired [fr:A] and captured SKUs {A}; en:B is then appended, so the result is [fr:A, en:B].
     */
    public void getCharactersForThisLanguage(String languageCode, Consumer<List<PhoneyCharacter>> callback) {

        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getObservableAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(phoneyCharacters -> {

                    List<PhoneyCharacter> english = new ArrayList<>();
                    List<PhoneyCharacter> desiredLanguage = new ArrayList<>();
                    for (PhoneyCharacter item : phoneyCharacters) {
                        if (item.language.equals("en")) english.add(item);  // extract all English characters
                        if (item.language.equals(languageCode)) desiredLanguage.add(item);  // extract desired characters
                    }

                    // For English the two lists are identical, so no fallback pass is needed.
                    if (languageCode.equals("en")) {
                        callback.accept(english); // user's language is English, so we are done.
                    }
                    else {
                        // fallback to English for any character that is missing

                        Set<String> capturedSkus = new HashSet<>(desiredLanguage.size());
                        for (PhoneyCharacter existing : desiredLanguage) {
                            capturedSkus.add(existing.sku);
                        }
                        for (PhoneyCharacter item : english) {
                            if (!capturedSkus.contains(item.sku)) {
                                desiredLanguage.add(item);
                            }
                        }

                        callback.accept(desiredLanguage);
                    }
        });
    }

    public LiveData<List<PreviousInteractionFactory>> getInteractionHistory() {
        return GirlfriendPlusDatabase.getInstance().interactionHistoryDao().getInteractionHistory();
    }
}
