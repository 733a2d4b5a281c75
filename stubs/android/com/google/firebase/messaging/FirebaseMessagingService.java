/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which
 * needs Google's servers. This is a stand-in, not the real library.
 *
 * A plain service: nothing pushes messages; a test delivers one by calling onMessageReceived (and
 * a new token by calling onNewToken), as the platform does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
