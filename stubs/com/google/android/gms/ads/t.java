// Stand-in for Google Mobile Ads' VideoOptions (ProGuard name t; builder t.a_2, b = setStartMuted,
// a = build).
package com.google.android.gms.ads;

public class t {

    public static class a_2 {
        public a_2 b(boolean startMuted) {
            return this;
        }

        public t a() {
            return new t();
        }
    }
}
