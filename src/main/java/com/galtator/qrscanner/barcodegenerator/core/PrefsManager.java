package com.galtator.qrscanner.barcodegenerator.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and counters in one SharedPreferences file. init runs once from the Application, so
 * getInstance needs no Context. Writes use apply(), which is visible to the next read at once.
 */
public class PrefsManager {
    private static final String PREFS_NAME = "qr_scanner_prefs";
    private static PrefsManager sInstance;
    private final SharedPreferences mPrefs;

    private PrefsManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        sInstance = new PrefsManager(context);
    }

    public static PrefsManager getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
