package com.android.library.adfamily;

/**
 * Listener for family ads. Every method does nothing, so callers override only the events they
 * need: the app wall reports onAdLoaded/onAdFailed, the interstitial onAdLoaded/onAdFailedToLoad
 * and the events of its page.
 */
public abstract class AdCallback {

    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
