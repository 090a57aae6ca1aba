package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here).
 * A service that receives push messages and token refreshes; the host delivers them by calling
 * {@link #onMessageReceived(RemoteMessage)} and {@link #onNewToken(String)}.
 */
public class FirebaseMessagingService extends Service {

    /** Called when a message arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the device gets a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
