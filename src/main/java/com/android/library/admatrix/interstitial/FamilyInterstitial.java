/*
 * Adapts the InterstitialAd2 loader to BaseInterstitial. The loader and its callback are built in
 * the constructor and need no unit id, so setAdUnit only stores the unit. The callbacks update the
 * shared loaded flag and pass events to the listener. A close can start a reload.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.adfamily.AdCallback;
import com.android.library.adfamily.interstitial.InterstitialAd2;

public class FamilyInterstitial extends BaseInterstitial {
    private InterstitialAd2 adLoader;

    public FamilyInterstitial(Context context) {
        super(context);
        setupAd();
    }

    private void setupAd() {
        adLoader = new InterstitialAd2(context);
        adLoader.setListener(new AdCallback() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                reloadIfNeeded();
            }

            @Override
            public void onAdFailedToLoad() {
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    // The loader's open event is reported as onAdShown, so listeners of this
                    // wrapper never get onAdOpened.
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        adLoader.loadAd();
    }

    @Override
    public void show() {
        // When the loader reports no ad, show does nothing and reports nothing, so a call made
        // before loading finishes has no effect.
        if (adLoader.isLoaded()) {
            adLoader.show();
        }
    }
}
