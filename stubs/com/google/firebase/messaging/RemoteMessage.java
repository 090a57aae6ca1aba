package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here).
 * Built from a message's key/value map as FCM carries it: "from" is the sender, "gcm.notification.body" the
 * notification's body, and the keys that are not FCM's own ("from", "gcm.*", "google.*") are the data.
 */
public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Map<String, String> message) {
        mFrom = message.get("from");
        for (Map.Entry<String, String> entry : message.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                mData.put(key, entry.getValue());
            }
        }
        String body = message.get("gcm.notification.body");
        mNotification = body != null ? new Notification(body) : null;
    }

    /** The sender. */
    public String getFrom() {
        return mFrom;
    }

    /** The data payload. */
    public Map<String, String> getData() {
        return mData;
    }

    /** The notification part, or null for a data message. */
    public Notification getNotification() {
        return mNotification;
    }

    /** The notification part of a message. */
    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        /** The notification's body. */
        public String getBody() {
            return mBody;
        }
    }
}
