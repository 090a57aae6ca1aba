/*
 * Thin static wrappers over android.util.Log: logVerbose and logInfo use the fixed app tag, the
 * others take the caller's tag. logNotice also writes at info level, and logError logs the
 * throwable's message with its stack trace.
 */
package com.galtator.qrscanner.barcodegenerator.log;

import android.util.Log;

/**
 * Static logger; the one-argument calls log under the app's tag.
 */
public class AppLogger {
    private static final String TAG = "QRScanner";

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logNotice(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
