package com.android.library.adfamily;

/**
 * Only app_name is declared here, and the class cannot be instantiated.
 */
public final class R$string {
    public static final int app_name = 2131689506;
    private R$string() {
    }
}
