package com.galtator.qrscanner.barcodegenerator.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.library.admatrix.AdCallback;
import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.interstitial.InterstitialManager;
import com.android.library.admatrix.nativead.NativeAdBinder;
import com.android.library.admatrix.nativeads.NativeAdContainer;

/**
 * The app's ad slots: one interstitial and one preloaded native ad shared by the screens (both
 * loaded from the home screen), and native ad views built in place for the tab pages.
 */
public class AdManager {
    private static AdManager sInstance;

    private InterstitialManager mInterstitialManager;
    private com.android.library.admatrix.nativead2.AdManager mNativeAdManager;
    /**
     * The flow waiting for the interstitial on screen to close.
     */
    private AdCallback mInterstitialCallback;

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Starts the interstitial waterfall and preloads the shared native ad. The application context
     * is kept, so the ads outlive the activity.
     */
    public void loadInterstitialAd(Activity activity) {
        Context context = activity.getApplicationContext();
        mInterstitialManager = new InterstitialManager(context);
        mInterstitialManager.setAdUnits(AdUnit.parseUnits(RemoteConfigManager.getStringFlag(RemoteConfigManager.interstitialUnitKey)));
        // Loads the next ad after each close.
        mInterstitialManager.setAutoReload(true);
        mInterstitialManager.setListener(new AdListener() {
            @Override
            public void onAdClosed() {
                completeInterstitial();
            }
        });
        mInterstitialManager.loadNext();

        mNativeAdManager = new com.android.library.admatrix.nativead2.AdManager(context);
        mNativeAdManager.setAdUnits(AdUnit.parseUnits(RemoteConfigManager.getStringFlag(RemoteConfigManager.nativePreloadUnitKey)));
        mNativeAdManager.loadNext();
    }

    /**
     * Shows the interstitial and calls onComplete once it closes; with no ad ready, calls it at
     * once.
     */
    public void showInterstitialAd(AdCallback callback) {
        if (mInterstitialManager != null && mInterstitialManager.isReady()) {
            mInterstitialCallback = callback;
            mInterstitialManager.show();
        } else {
            callback.onComplete();
        }
    }

    private void completeInterstitial() {
        AdCallback callback = mInterstitialCallback;
        mInterstitialCallback = null;
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Loads the shared native ad again once a screen has shown it.
     */
    public void reloadNativeAd() {
        if (mNativeAdManager != null) {
            mNativeAdManager.loadNext();
        }
    }

    /**
     * The shared native ad in a small layout, or null when none is loaded.
     */
    public View getSmallNativeAd(Context context) {
        return mNativeAdManager == null ? null : mNativeAdManager.createAdView(context, NativeAdBinder.NativeLayout.SMALL_NATIVE_1);
    }

    /**
     * The shared native ad in a big layout, or null when none is loaded.
     */
    public View getBigNativeAd(Context context) {
        return mNativeAdManager == null ? null : mNativeAdManager.createAdView(context, NativeAdBinder.NativeLayout.BIG_NATIVE_3);
    }

    public void loadNativeAdWithStyle(Context context, View root, int containerId, NativeAdBinder.NativeLayout style, String remoteKey) {
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.setNativeLayoutView(NativeAdBinder.create(context, style).build());
        loadInto(adContainer, root, containerId, remoteKey);
    }

    public void loadNativeAdWithLayout(Context context, View root, int containerId, int layoutRes, String remoteKey) {
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.setNativeLayoutId(layoutRes);
        loadInto(adContainer, root, containerId, remoteKey);
    }

    /**
     * Puts the ad view into the root's container and loads the units under the remote key. The
     * view stays hidden until an ad has loaded.
     */
    private void loadInto(NativeAdContainer adContainer, View root, int containerId, String remoteKey) {
        ViewGroup container = root.findViewById(containerId);
        adContainer.setAdUnit(AdUnit.parseUnits(RemoteConfigManager.getStringFlag(remoteKey)));
        adContainer.setAutoVisibility(true);
        container.removeAllViews();
        container.addView(adContainer);
        adContainer.loadNext();
    }
}
