// Stand-in for Google Mobile Ads' AdListener: g = onAdClosed, j = onAdOpened, k = onAdImpression,
// l = onAdLoaded, m = onAdLeftApplication.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void g() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void j() {
    }

    public void k() {
    }

    public void l() {
    }

    public void m() {
    }
}
