package com.android.library.admatrix;

/**
 * Continues the caller's flow after an interstitial: called once the ad is closed, or right away
 * when no ad is shown.
 */
public abstract class AdCallback {

	public abstract void onComplete();
}
