/*
 * Loads one native ad from the server and shows it as an interstitial, relaying the page's
 * broadcasts to the ad listener. loadAd asks AdLoader for a single ad, and onLoadComplete stores
 * the result, prefetches its images and reports either loaded or failed. show starts the
 * interstitial page only when an ad is loaded, registering broadcastListener first. That listener
 * stays registered until a CLOSED broadcast, when onAdClosed removes it and may start a new load.
 */
package com.android.library.adfamily.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.AdFamilyAd;
import com.android.library.adfamily.common.BroadcastManager;
import com.android.library.adfamily.nativead.AdLoader;
import com.android.library.adfamily.nativead.AdsLoadedListener;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class InterstitialAd2 extends AdFamilyAd {

    /**
     * When true, onAdClosed starts a fresh load right after the ad closes.
     */
    private boolean reloadOnClose = false;

    private NativeAd2 ad;

    /**
     * Maps the four interstitial actions onto listener callbacks and ignores any other action.
     */
    private BroadcastManager.BroadcastListener broadcastListener = new BroadcastManager.BroadcastListener() {
        @Override
        public void onBroadcast(String action, Bundle bundle) {
            if ("com.android.library.adfamily.INTERSTITIAL_AD_CLICKED".equals(action)) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            } else if ("com.android.library.adfamily.INTERSTITIAL_AD_OPENED".equals(action)) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            } else if ("com.android.library.adfamily.INTERSTITIAL_AD_LEFT_APPLICATION".equals(action)) {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            } else if ("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED".equals(action)) {
                onAdClosed();
            }
        }
    };

    public InterstitialAd2(Context context) {
        super(context);
    }

    private void onLoadComplete() {
        // Clears the loading state set in loadAd before either outcome is reported.
        onLoadedChanged(false);
        if (ad != null) {
            setLoaded(true);
            ad.preloadImages();

            if (listener != null) {
                listener.onAdLoaded();
            }
        } else {
            if (listener != null) {
                listener.onAdFailedToLoad();
            }
        }
    }

    private void onAdClosed() {
        // Unregistering first means later broadcasts from another page no longer reach this ad.
        BroadcastManager.getInstance().unregister(broadcastListener);

        if (listener != null) {
            listener.onAdClosed();
        }

        if (reloadOnClose) {
            loadAd();
        }
    }

    public void loadAd() {
        // Marks loading and drops the loaded flag, so show does nothing until the new result
        // arrives.
        onLoadedChanged(true);
        setLoaded(false);

        AdLoader.loadSingleAd(new AdsLoadedListener() {
            @Override
            public void onAdsLoaded(ArrayList<NativeAd2> ads) {
                // A failed or empty answer clears any earlier ad, so it is reported as a failure.
                ad = ads != null && ads.size() > 0 ? ads.get(0) : null;
                onLoadComplete();
            }
        });
    }

    public final void show() {
        if (isLoaded()) {
            BroadcastManager.getInstance().register(broadcastListener);
            AdFamilyActivity.startInterstitial(context, ad);
        }
    }
}
