/*
 * Adapts the Facebook ads SDK interstitial to BaseInterstitial. This SDK needs the unit id when
 * its object is built, so the object is created in setAdUnit, and that call must come before load,
 * show or isLoaded. The callbacks update the shared loaded flag and pass events to the listener. A
 * dismissal can start a reload.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FanInterstitial extends BaseInterstitial {
    private InterstitialAd ad;

    public FanInterstitial(Context context) {
        super(context);
    }

    private void setupAd() {
        ad = new InterstitialAd(context, adUnit.getUnitId());
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    // The display event maps to onAdOpened, and the separate impression event
                    // below maps to onAdShown.
                    listener.onAdOpened();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                reloadIfNeeded();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK, and it also needs the loaded ad to be not invalidated, so
        // an invalidated ad counts as not loaded.
        return ad.isAdLoaded() && !ad.isAdInvalidated();
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        ad.loadAd();
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        if (adUnit.getNetwork() != AdNetwork.FAN) {
            throw new IllegalArgumentException("Must Ad Mob InterstitialAd ads unit");
        }
        super.setAdUnit(adUnit);
        // Each call builds a new SDK object with its own listener, which replaces any earlier
        // object along with the ad it had loaded.
        setupAd();
    }

    @Override
    public void show() {
        ad.show();
    }
}
