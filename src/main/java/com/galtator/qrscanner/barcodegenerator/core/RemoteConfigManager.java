package com.galtator.qrscanner.barcodegenerator.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote flags with their built-in defaults. Unit values are read by AdUnit.parseUnits (a JSON map of
 * network code to unit id, tried in order) and the trigger value by AdUnit.parseTrigger.
 */
public class RemoteConfigManager {
    public static final String nativeExitUnitKey = "native_exit_unit";
    public static final String triggerAdUnitKey = "trigger_ad_unit";
    public static final String nativeSplashUnitKey = "native_splash_unit";
    public static final String showSplashAdsKey = "show_splash_ads";
    public static final String nativeScannerUnitKey = "native_scanner_unit";
    public static final String nativeGenerationUnitKey = "native_generation_unit";
    public static final String nativeHistoryUnitKey = "native_history_unit";
    public static final String nativeSettingUnitKey = "native_setting_unit";
    public static final String interstitialUnitKey = "interstitial_unit";
    public static final String nativePreloadUnitKey = "native_preload_unit";

    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put(nativeExitUnitKey, units("native_exit"));
        DEFAULTS.put(nativeSplashUnitKey, units("native_splash"));
        DEFAULTS.put(nativeScannerUnitKey, units("native_scanner"));
        DEFAULTS.put(nativeGenerationUnitKey, units("native_generation"));
        DEFAULTS.put(nativeHistoryUnitKey, units("native_history"));
        DEFAULTS.put(nativeSettingUnitKey, units("native_setting"));
        DEFAULTS.put(interstitialUnitKey, units("interstitial"));
        DEFAULTS.put(nativePreloadUnitKey, units("native_preload"));
        DEFAULTS.put(triggerAdUnitKey, "{\"appwall\":{\"enable\":true,\"family\":\"appwall\"}}");
        DEFAULTS.put(showSplashAdsKey, "true");
    }

    /**
     * The same slot name on every network: the SDK networks first, the family network last.
     */
    private static String units(String slot) {
        return "{\"admod\":\"" + slot + "\",\"fan\":\"" + slot + "\",\"mintegral\":\"" + slot + "\",\"family\":\"" + slot + "\"}";
    }

    public static String getStringFlag(String key) {
        String value = DEFAULTS.get(key);
        return value == null ? "" : value;
    }

    public static boolean getBooleanFlag(String key) {
        return Boolean.parseBoolean(DEFAULTS.get(key));
    }
}
