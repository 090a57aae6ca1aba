package com.android.library.adfamily;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the family ad network. init must run before the first request, because the
 * request queue is built from the Context kept here.
 */
public class AdFamilySdk {

    private static final String TAG = "AdFamilySdk";

    /**
     * The ad server. The system property adfamily.server points the requests elsewhere, e.g. at a
     * server on this machine.
     */
    private static final String SERVER_URL = "https://ads.example/adhousev2";

    private static AdFamilySdk instance;

    private final Context context;

    private AdFamilySdk(Context context) {
        // The application Context, so no Activity is kept alive by the queue.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new AdFamilySdk(context);
    }

    /**
     * Returns null before init.
     */
    public static AdFamilySdk getInstance() {
        return instance;
    }

    public static String getServerUrl() {
        return System.getProperty("adfamily.server", SERVER_URL);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The host app's package, sent as packageName with each request.
     */
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Extra data sent with each request; it must be JSON-array text. Nothing extra is sent.
     */
    public String getData() {
        return "[]";
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
