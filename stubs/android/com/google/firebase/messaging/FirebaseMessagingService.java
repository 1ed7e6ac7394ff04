// Stand-in for Firebase Cloud Messaging's service base, which needs Google's servers and a
// Firebase project. It receives nothing; a new token reaches onNewToken only when called.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
