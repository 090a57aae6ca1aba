package com.android.library.adfamily;

/**
 * Resource ids of the family ad network, one nested class per resource type. Each value is pinned
 * in res/values/public.xml, so it equals the id aapt gives that resource in the app.
 */
public final class R {

/**
 * Generated drawable resource ids. The pages in this package resolve resources by name through
 * getIdentifier, so renaming a resource must be matched in those string literals too.
 */
public static final class drawable {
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
    private drawable() {
    }
}

/**
 * Generated view ids. Pages and the adapter look these up by the same names as strings through
 * getIdentifier, which returns 0 for an unknown name. findViewById then returns null, and the cast
 * view fails on first use rather than at compile time. An id renamed in a layout must also be
 * renamed in every string literal that names it.
 */
public static final class id {
    /**
     * The app_wall ids are read by AppWallPage and AppWallAdapter and are grouped by big, medium
     * and small item layout.
     */
    public static final int ad_family_app_wall_action_bar = 2131296338;
    public static final int ad_family_app_wall_action_bar_back_button = 2131296339;
    public static final int ad_family_app_wall_action_bar_title = 2131296340;
    public static final int ad_family_app_wall_big_body = 2131296341;
    public static final int ad_family_app_wall_big_call_to_action = 2131296342;
    public static final int ad_family_app_wall_big_headline = 2131296343;
    public static final int ad_family_app_wall_big_icon = 2131296344;
    public static final int ad_family_app_wall_big_main_image = 2131296345;
    public static final int ad_family_app_wall_big_rate_count = 2131296346;
    public static final int ad_family_app_wall_big_star_progress = 2131296347;
    public static final int ad_family_app_wall_big_text_content_layout = 2131296348;
    public static final int ad_family_app_wall_list_content = 2131296349;
    public static final int ad_family_app_wall_medium_body = 2131296350;
    public static final int ad_family_app_wall_medium_call_to_action = 2131296351;
    public static final int ad_family_app_wall_medium_content = 2131296352;
    public static final int ad_family_app_wall_medium_headline = 2131296353;
    public static final int ad_family_app_wall_medium_icon = 2131296354;
    public static final int ad_family_app_wall_medium_rate_count = 2131296355;
    public static final int ad_family_app_wall_medium_star_progress = 2131296356;
    public static final int ad_family_app_wall_small_call_to_action = 2131296357;
    public static final int ad_family_app_wall_small_headline = 2131296358;
    public static final int ad_family_app_wall_small_icon = 2131296359;
    public static final int ad_family_app_wall_small_rate_count = 2131296360;
    public static final int ad_family_app_wall_small_star_progress = 2131296361;
    public static final int ad_family_close_button = 2131296362;
    public static final int ad_family_interstitial_body = 2131296363;
    public static final int ad_family_interstitial_call_to_action = 2131296364;
    public static final int ad_family_interstitial_download_count = 2131296365;
    public static final int ad_family_interstitial_google_play_head = 2131296366;
    public static final int ad_family_interstitial_headline = 2131296367;
    public static final int ad_family_interstitial_icon = 2131296368;
    public static final int ad_family_interstitial_main_image_view = 2131296369;
    public static final int ad_family_interstitial_rate = 2131296370;
    public static final int ad_family_interstitial_rate_and_download_layout = 2131296371;
    public static final int ad_family_interstitial_rate_and_download_line = 2131296372;
    public static final int ad_family_interstitial_rate_count = 2131296373;
    public static final int ad_family_main_image_layout = 2131296374;
    private id() {
    }
}

/**
 * Layout ids. AppWallPage and AppWallAdapter inflate these same layouts by name, so the names must
 * stay in step.
 */
public static final class layout {
    public static final int ad_family_app_wall_big_item_layout = 2131492896;
    public static final int ad_family_app_wall_header_item_layout = 2131492897;
    public static final int ad_family_app_wall_layout = 2131492898;
    public static final int ad_family_app_wall_medium_item_layout = 2131492899;
    public static final int ad_family_app_wall_small_item_layout = 2131492900;
    public static final int ad_family_interstitial_activity = 2131492901;
    private layout() {
    }
}

/**
 * Only app_name is declared here, and the class cannot be instantiated.
 */
public static final class string {
    public static final int app_name = 2131689506;
    private string() {
    }
}
}
