package com.android.library.adfamily;

/**
 * Layout ids. AppWallPage and AppWallAdapter inflate these same layouts by name, so the names must
 * stay in step.
 */
public final class R$layout {
    public static final int ad_family_app_wall_big_item_layout = 2131492896;
    public static final int ad_family_app_wall_header_item_layout = 2131492897;
    public static final int ad_family_app_wall_layout = 2131492898;
    public static final int ad_family_app_wall_medium_item_layout = 2131492899;
    public static final int ad_family_app_wall_small_item_layout = 2131492900;
    public static final int ad_family_interstitial_activity = 2131492901;
    private R$layout() {
    }
}
