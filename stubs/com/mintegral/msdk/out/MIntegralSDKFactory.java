// Stand-in for Mintegral's MIntegralSDKFactory: one SDK whose start and preloads do nothing.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> configuration = new HashMap<>();
            configuration.put("app_id", appId);
            configuration.put("app_key", appKey);
            return configuration;
        }

        // Ignores the configuration here, while the real SDK starts up with it.
        @Override
        public void init(Map<String, String> configuration, Context context) {
        }

        @Override
        public void preload(Map<String, Object> properties) {
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
