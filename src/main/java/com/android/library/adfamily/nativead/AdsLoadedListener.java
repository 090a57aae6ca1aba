/*
 * Callback receiving the ads from one load, or null when loading failed.
 */
package com.android.library.adfamily.nativead;

import java.util.ArrayList;

public interface AdsLoadedListener {
    public void onAdsLoaded(ArrayList<NativeAd2> ads);
}
