/*
 * Adapts the Google Mobile Ads interstitial to BaseInterstitial. The SDK object and its listener
 * are created in the constructor, and setAdUnit gives it the unit id that load then requests with.
 * The SDK callbacks update the shared loaded flag and pass events on to the current AdListener. A
 * close can start a new load through reloadIfNeeded.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdHelper;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends BaseInterstitial {
    private InterstitialAd ad;

    public AdMobInterstitial(Context context) {
        super(context);
        setupAd();
    }

    private void setupAd() {
        this.ad = new InterstitialAd(context);
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                // This runs after the listener hears of the close, so with autoReload on a new
                // request starts right away.
                reloadIfNeeded();
            }

            @Override
            public void onAdFailedToLoad(int code) {
                // A failure clears both flags so that a later load starts from an empty state; the
                // SDK error code is not passed on.
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    // The SDK impression event is reported as onAdShown, while the SDK open event
                    // stays onAdOpened.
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

    /**
     * Readiness comes from the SDK object through isLoaded(), not from the loaded flag the
     * callbacks set.
     */
    @Override
    public boolean isLoaded() {
        return ad.isLoaded();
    }

    @Override
    protected void startLoad() {
        super.startLoad();
        ad.loadAd(AdHelper.buildAdRequest());
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        // Only AdMob units are accepted, and the unit id goes to the SDK object before the base
        // class stores the unit.
        if (adUnit.getNetwork() != AdNetwork.AD_MOB) {
            throw new IllegalArgumentException("Must Ad Mob InterstitialAd ads unit");
        }
        ad.setAdUnitId(adUnit.getUnitId());
        super.setAdUnit(adUnit);
    }

    @Override
    public void show() {
        // This passes straight to the SDK without checking readiness, so callers can check
        // isLoaded first.
        ad.show();
    }
}
