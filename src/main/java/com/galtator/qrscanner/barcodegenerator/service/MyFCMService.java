/*
 * Gives the base messaging service a fixed database path string and passes each received message
 * and new token straight to the base handling unchanged.
 */
package com.galtator.qrscanner.barcodegenerator.service;

import com.android.library.fcm.FCMMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFCMService extends FCMMessagingService {
    @Override
    public String getDatabasePath() {
        return "qrscanner";
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
