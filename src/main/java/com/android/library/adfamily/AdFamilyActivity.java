/*
 * Hosts every full-screen ad page in one activity: the static starters put the ad data into intent
 * extras and launch it, onCreate picks the page type from whichever extra is present, and the
 * pause, resume and destroy callbacks are forwarded to that page. An intent with neither extra
 * closes the activity at once.
 */
package com.android.library.adfamily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.library.adfamily.e.AppWallPage;
import com.android.library.adfamily.interstitial.InterstitialActivity;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class AdFamilyActivity extends Activity {

    private AdFamilyPage page;

    /**
     * The extra keys here must match those read back in onCreate and by AppWallPage; the color and
     * title only style the wall's action bar there.
     */
    public static void startAppWall(Context context, ArrayList<NativeAd2> items, int color, String title) {
        Intent intent = new Intent(context, AdFamilyActivity.class);
        intent.putExtra("extra_app_wall", items);
        intent.putExtra("action_bar_color", color);
        intent.putExtra("action_bar_title", title);

        startActivityWithFlags(context, intent);
    }

    public static void startInterstitial(Context context, NativeAd2 ad) {
        Intent intent = new Intent(context, AdFamilyActivity.class);
        intent.putExtra("extra_interstitial_content", ad);

        startActivityWithFlags(context, intent);
    }

    private static void startActivityWithFlags(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 21){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so service or application contexts get it added here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed when no page was built or the page refuses it, so the activity stays
        // open.
        if (page != null && page.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // The interstitial extra is checked first, so an intent carrying both extras builds
            // the interstitial page.
            NativeAd2 ad = getIntent().getParcelableExtra("extra_interstitial_content");
            if (ad != null) {
                page = new InterstitialActivity(this);
                return;
            }

            ArrayList array = getIntent().getParcelableArrayListExtra("extra_app_wall");
            if (array != null) {
                page = new AppWallPage(this);
                return;
            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.onDestroyPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null) {
            page.onPausePage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResumePage();
        }
    }
}
