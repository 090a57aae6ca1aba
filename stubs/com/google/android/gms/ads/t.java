// Stand-in for Google Mobile Ads' VideoOptions (ProGuard name t; builder t.a_2, b = setStartMuted,
// a = build).
package com.google.android.gms.ads;

public class t {

    private final boolean startMuted;

    private t(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted = true;

        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public t a() {
            return new t(startMuted);
        }
    }
}
