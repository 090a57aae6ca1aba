// Stand-in for Mintegral's MIntegralSDK (the SDK is not served here).
package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);

    void preload(Map<String, Object> properties);
}
