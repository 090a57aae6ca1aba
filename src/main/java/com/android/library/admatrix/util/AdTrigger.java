package com.android.library.admatrix.util;

/**
 * Kinds of trigger ad, keyed by their code in the remote config JSON (see AdUnit.parseTrigger).
 */
public enum AdTrigger {
    APP_WALL("appwall");

    public String code;

    AdTrigger(String code) {
        this.code = code;
    }

    /**
     * Case-insensitive lookup by code. Returns null when no constant matches.
     */
    public static AdTrigger fromCode(String code) {
        for (AdTrigger trigger : AdTrigger.values()) {
            if (trigger.code.equalsIgnoreCase(code)) {
                return trigger;
            }
        }
        return null;
    }
}
