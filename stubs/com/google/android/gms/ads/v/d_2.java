// Stand-in for Google Mobile Ads' NativeAdOptions (ProGuard name d_2) and its builder d_2.a_2
// (f = setVideoOptions, a = build).
package com.google.android.gms.ads.v;

import com.google.android.gms.ads.t;

public class d_2 {

    public static class a_2 {
        public a_2 f(t videoOptions) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
