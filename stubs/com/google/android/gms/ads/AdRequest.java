// Stand-in for Google Mobile Ads' AdRequest and its Builder (c = addTestDevice, d = build).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder c(String deviceId) {
            return this;
        }

        public AdRequest d() {
            return new AdRequest();
        }
    }
}
