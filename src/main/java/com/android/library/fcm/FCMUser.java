package com.android.library.fcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A device registered for push notices: its FCM token and its Android id.
 * Written to the database as is, so it keeps public fields.
 */
public class FCMUser {

    public String token;
    public String androidID;

    public FCMUser(Context context, String token) {
        this.token = token;
        this.androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A user can be registered once both the token and the Android id are known.
     */
    public boolean isActiveUser() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(androidID);
    }
}
