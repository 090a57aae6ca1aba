// Stand-in for Google Mobile Ads' AdRequest and its Builder (c = addTestDevice, d = build).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    protected final List<String> testDevices;

    protected AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        protected final List<String> testDevices = new ArrayList<>();

        public Builder c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest d() {
            return new AdRequest(testDevices);
        }
    }
}
