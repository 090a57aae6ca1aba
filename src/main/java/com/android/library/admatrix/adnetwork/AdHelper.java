package com.android.library.admatrix.adnetwork;

import com.google.android.gms.ads.AdRequest;
import com.mintegral.msdk.MIntegralSDK;

public class AdHelper {
    /**
     * A new request is built on every call, and the same fixed test device id is passed each time.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("4B69451DCBA9A2F69112133563482B8B");
        return builder.build();
    }


    /**
     * Check if Mintegral SDK available
     */
    public static boolean isMintegralAvailable() {
        // Reports whether the Mintegral class resolves by name. A failed lookup yields false
        // instead of an exception.
        try {
            Class.forName(MIntegralSDK.class.getCanonicalName());
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
