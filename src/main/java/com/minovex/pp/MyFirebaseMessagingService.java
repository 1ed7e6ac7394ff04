/*
 * Receives the messaging token refresh callback, hands it to the base service and only logs that
 * it happened.
 */
package com.minovex.pp;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Timber.d("onNewToken()");
    }
}
