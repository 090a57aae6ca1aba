package com.android.library.adfamily;

/**
 * Generated drawable resource ids. The pages in this package resolve resources by name through
 * getIdentifier, so renaming a resource must be matched in those string literals too.
 */
public final class R$drawable {
    public static final int ad_family_action_bar_back_img = 2131230813;
    public static final int ad_family_ad_close_img = 2131230814;
    public static final int ad_family_ad_top_left_symbol = 2131230815;
    public static final int ad_family_app_wall_button_big_normal = 2131230816;
    public static final int ad_family_app_wall_button_big_pressed = 2131230817;
    public static final int ad_family_app_wall_button_big_selector = 2131230818;
    public static final int ad_family_app_wall_button_small_normal = 2131230819;
    public static final int ad_family_app_wall_button_small_pressed = 2131230820;
    public static final int ad_family_app_wall_button_small_selector = 2131230821;
    public static final int ad_family_app_wall_googleplay_small = 2131230822;
    public static final int ad_family_app_wall_gp_head = 2131230823;
    public static final int ad_family_app_wall_star_img = 2131230824;
    public static final int ad_family_button_install_normal = 2131230825;
    public static final int ad_family_button_install_pressed = 2131230826;
    public static final int ad_family_button_install_selector = 2131230827;
    public static final int ad_family_interstitial_download_icon = 2131230828;
    public static final int ad_family_interstitial_star = 2131230829;
    public static final int ad_family_star_full_icon = 2131230830;
    public static final int ad_family_star_icon = 2131230831;
    /**
     * Holds constants only and is never instantiated.
     */
    private R$drawable() {
    }
}
