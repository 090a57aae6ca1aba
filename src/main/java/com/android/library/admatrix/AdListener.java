package com.android.library.admatrix;

/**
 * Event sink for every admatrix ad. Each kind of ad reports its own subset, so every method is a
 * no-op and callers override only what they need. Native views and app walls report failure as
 * onAdFailed, interstitials as onAdLoadFailed, and the nativead2 renderers as onAdFailedToLoad.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailed() {
	}

	public void onAdFailedToLoad() {
	}

	public void onAdLoadFailed() {
	}

	public void onAdClicked() {
	}

	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdShown() {
	}

	public void onAdLeftApplication() {
	}
}
