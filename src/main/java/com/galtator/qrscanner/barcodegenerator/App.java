package com.galtator.qrscanner.barcodegenerator;

import android.app.Application;

import com.android.library.admatrix.AdMatrixInitializer;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;

/**
 * Starts the app's shared parts once: the preferences and the ad SDKs. It stays reachable for
 * helpers that get no Context.
 */
public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PrefsManager.init(this);
        AdMatrixInitializer.init(this);
    }
}
