/*
 * Checks where the home screen and the screens around it show ads from the family ad server that
 * FamilyAdServerRule runs for the class. Each test starts from a Home built in openHome with the
 * first-run flag set, so no privacy screen comes first. Ads arrive asynchronously, so the checks
 * poll with waitFor until a slot's headline reads "Family Notes" or an intent appears, instead of
 * asserting at once. The headline helper returns null for a missing or hidden headline, and
 * String.valueOf turns that into "null", which never matches.
 */
package com.galtator.qrscanner.barcodegenerator.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.android.library.adfamily.server.FamilyAdServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.server.FamilyAdServerRule;
import com.android.library.admatrix.AdCallback;
import com.android.library.admatrix.ui.ExitAdDialog;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.activities.SplashActivity;
import com.galtator.qrscanner.barcodegenerator.dialog.ResultDialog;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The home screen's ad slots, the exit dialog and the trigger tab, with the family server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {
    /**
     * A class rule, so one server runs for every test in the class rather than one per test.
     */
    @ClassRule
    public static final FamilyAdServerRule AD_SERVER = new FamilyAdServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void openHome() {
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains the main looper so Home's startup work is done before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The family ad's headline shown inside the slot, or null. */
    private static CharSequence headline(View slot) {
        TextView view = slot.findViewById(R.id.ad_matrix_native_headline);
        // isShown is false when the view or any ancestor is not visible, so a headline only counts
        // once the ad is actually on screen.
        return view == null || !view.isShown() ? null : view.getText();
    }

    @Test
    public void tabPagesShowFamilyAdsAfterTheStandInNetworksFail() throws Exception {
        // Slot ids in tab order; the index also serves as the pager page to open.
        int[] slots = {R.id.ad_view_capture, R.id.ad_view_generator, R.id.ad_view_history, R.id.adNativeContainer};
        ViewPager pager = home.findViewById(R.id.home_pager);
        for (int i = 0; i < slots.length; i++) {
            pager.setCurrentItem(i);
            View slot = home.findViewById(slots[i]);
            // The slot is looked up in the whole activity after the page is set, and the wait
            // lasts until that slot shows the family headline.
            waitFor(() -> "Family Notes".contentEquals(String.valueOf(headline(slot))));
        }
    }

    @Test
    public void backShowsExitDialogWithAdCancelKeepsHomeExitFinishesIt() throws Exception {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitAdDialog && dialog.isShowing());
        View slot = dialog.findViewById(R.id.ad_matrix_exit_ad_container);
        // The exit dialog has its own ad slot, which is filled the same way.
        waitFor(() -> "Family Notes".contentEquals(String.valueOf(headline(slot))));

        dialog.findViewById(R.id.ad_matrix_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back press must show the same dialog instance again rather than build a new
        // one.
        home.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ad_matrix_exit_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void fifthTabOpensFamilyAppWallAndSelectionReturns() throws Exception {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Tab 2 is selected first so the test can later check that opening the wall leaves this
        // selection in place.
        tabs.getTabAt(2).select();
        // Drops starts left over from setup, so the wait below only sees what the fifth tab
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Intent[] wall = new Intent[1];
        // Until the wall's ads have arrived the tab only asks to try again.
        waitFor(() -> {
            // Each pass selects tab 4 again. A pass that starts nothing returns false, and waitFor
            // polls again until the wall's ads are in.
            tabs.getTabAt(4).select();
            wall[0] = shadowOf(app).getNextStartedActivity();
            return wall[0] != null;
        });

        assertEquals(AdFamilyActivity.class.getName(), wall[0].getComponent().getClassName());
        // The wall receives its ad list as a serializable extra, and six entries are expected.
        assertEquals(6, ((ArrayList<?>) wall[0].getSerializableExtra("extra_app_wall")).size());
        // The action bar colour must be the app's accept colour; 0 is only the default used when
        // the extra is absent.
        assertEquals(app.getColor(R.color.ad_accept_color), wall[0].getIntExtra("action_bar_color", 0));
        // The fifth tab opens the wall without staying selected, so both the tab and the pager
        // remain on 2.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem());
    }

    @Test
    public void splashResultDialogAndQrPreviewShowFamilyAds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> "Family Notes".contentEquals(String.valueOf(headline(splash.findViewById(R.id.ad_layout)))));
        // The ad keeps the splash up until its 7 s countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(splash.isFinishing());

        // Waits until AdManager holds a small native ad, so the dialog built next can fill its
        // slot at once and the headline can be read without waiting.
        waitFor(() -> AdManager.getInstance().getSmallNativeAd(home) != null);
        ResultDialog dialog = new ResultDialog(home, ResultHandlerFactory.create(new Result("text", null, null, BarcodeFormat.QR_CODE)));
        dialog.show();
        assertEquals("Family Notes", String.valueOf(headline(dialog.findViewById(R.id.layout_ad))));
        // Touching the ad, or its button, opens the ad's link.
        ViewGroup slot = dialog.findViewById(R.id.layout_ad);
        shadowOf(app).clearNextStartedActivities();
        for (View touched : new View[]{slot.getChildAt(0), slot.findViewById(R.id.ad_matrix_native_call_to_action)}) {
            touched.performClick();
            // getNextStartedActivity consumes each start, so the second click's link is checked on
            // its own.
            assertEquals("market://details?id=com.example.family.notes", shadowOf(app).getNextStartedActivity().getDataString());
        }

        Intent preview = new Intent(app, GenerationActivity.class).putExtra(GenerationActivity.GENERATION_TEXT_TAG, "text");
        GenerationActivity generation = Robolectric.buildActivity(GenerationActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Family Notes", String.valueOf(headline(generation.findViewById(R.id.layout_ads))));
    }

    @Test
    public void withNoInterstitialReadyTheFlowGoesOnAtOnce() {
        boolean[] completed = {false};
        // A fresh AdManager has no interstitial ready, so onComplete must run before
        // showInterstitialAd returns. The flag is read right after, with no looper run.
        new AdManager().showInterstitialAd(new AdCallback() {
            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        assertTrue(completed[0]);
    }
}
