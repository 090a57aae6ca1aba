package com.galtator.qrscanner.barcodegenerator;

import android.app.Application;

import com.android.library.admatrix.AdMatrixInitializer;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;

/**
 * Starts the app's shared parts once: the preferences and the ad SDKs.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.init(this);
        AdMatrixInitializer.init(this);
    }
}
