package com.android.library.admatrix.util;

import android.util.Log;

/**
 * Debug log of the ad library, under one tag.
 */
public class AdLog {

    private static final String TAG = "AdMatrix";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
