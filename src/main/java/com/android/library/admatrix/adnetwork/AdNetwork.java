/*
 * Maps each ad network to a lowercase code and finds one by code, ignoring case; an unknown or
 * null code returns null.
 */
package com.android.library.admatrix.adnetwork;

public enum AdNetwork {
    AD_MOB("admod"),
    FAN("fan"),
    MINTEGRAL("mintegral"),
    FAMILY("family");

    public String code;

    AdNetwork(String code) {
        this.code = code;
    }

    public static AdNetwork fromCode(String code) {
        for (AdNetwork network : AdNetwork.values()) {
            if (network.code.equalsIgnoreCase(code)) {
                return network;
            }
        }
        return null;
    }
}
