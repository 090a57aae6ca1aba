/*
 * Drives the app's first screens through Robolectric as a user would, and checks what each step
 * starts or stores. Each test builds an activity with Robolectric.buildActivity, reads the intent
 * it started from its shadow, and builds the activity that intent names by hand, because
 * Robolectric launches nothing on its own. The saved flag "start_button_clicked_key" in
 * PrefsManager decides whether Home sends a user to the privacy screen, and most tests set it to
 * true first. The settings switches and the rate prompt are checked across a relaunch or a
 * repeated call, so they depend on values PrefsManager keeps between activities.
 */
package com.galtator.qrscanner.barcodegenerator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;
import com.galtator.qrscanner.barcodegenerator.functions.home.GeneratorFragment;
import com.galtator.qrscanner.barcodegenerator.functions.home.HistoryFragment;
import com.galtator.qrscanner.barcodegenerator.functions.home.SettingFragment;
import com.galtator.qrscanner.barcodegenerator.ui.RateDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The app shell as a user meets it: privacy screen, splash, home tabs, settings, about, rating.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Removes and returns the next intent the activity started, or null if it started none. Each
     * call consumes one start, so repeated calls see later starts.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs Home through create, start and resume, then drains the main looper so any work Home
     * posts during startup is done before the test reads it.
     */
    private static HomeActivity startHome(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void firstRunShowsPrivacyScreenAndStartOpensHome() {
        // No flag is saved and no intent is given, so this is the first-run case.
        HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // onPreCreate hands over to the splash and stops before the layout is set.
        assertTrue(launcher.isFinishing());
        Intent splashIntent = nextStarted(launcher);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_privacy_layout).getVisibility());
        View start = splash.findViewById(R.id.starBtn);
        // The start button stays disabled until the consent box is ticked, and ticking it enables
        // the button at once, with no looper run.
        assertFalse(start.isEnabled());
        ((CheckBox) splash.findViewById(R.id.understand_checkbox)).setChecked(true);
        assertTrue(start.isEnabled());
        start.performClick();

        // The click must save the flag as true. The later tests set this same flag to reach the
        // non-first-run path.
        assertTrue(PrefsManager.getInstance().getBoolean("start_button_clicked_key", false));
        Intent homeIntent = nextStarted(splash);
        // FIRST_TIME_OPEN marks this Home as the one opened straight from the privacy screen.
        assertTrue(homeIntent.getBooleanExtra(HomeActivity.FIRST_TIME_OPEN, false));
        HomeActivity home = startHome(homeIntent);
        // The first home after the privacy screen shows no splash on top (only the permission request).
        Intent next = nextStarted(home);
        // The check accepts no start at all, a start with no component, or a start of any class
        // other than the splash.
        assertTrue(next == null || next.getComponent() == null
                || !SplashActivity.class.getName().equals(next.getComponent().getClassName()));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Four of these tabs are the pages checked in homeTabsOpenTheirPages; the fifth is not one
        // of them.
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void laterLaunchShowsSplashThatClosesOnSkipAndByItself() {
        // With the flag already true, Home takes the later-launch path.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before Home starts so that the first activity Home starts is
        // expected to be the splash.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = startHome(new Intent(app, HomeActivity.class));
        Intent splashIntent = nextStarted(home);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_layout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_privacy_layout).getVisibility());
        // Skip must finish the splash at once, without waiting for its timer.
        splash.findViewById(R.id.skip_button).performClick();
        assertTrue(splash.isFinishing());

        // Without a shown ad, the timer closes the splash after 5 s.
        SplashActivity waiting = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Each pass advances the looper 100 ms, so the 5 s timer needs about 50 passes. The 8 s of
        // real time only bounds the loop if the splash never finishes.
        long deadline = System.currentTimeMillis() + 8000;
        while (!waiting.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void homeTabsOpenTheirPages() {
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        HomeActivity home = startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        ViewPager pager = home.findViewById(R.id.home_pager);
        // Page classes indexed by tab position; the fifth tab has no entry here.
        Class<?>[] pages = {CaptureFragment.class, GeneratorFragment.class, HistoryFragment.class, SettingFragment.class};
        // Going from the last tab down means the first select moves the pager off page 0, so the
        // first check cannot pass just because the pager starts there.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem returns the page object the adapter holds for position i, and its
            // class must be the expected fragment.
            assertEquals(pages[i], pager.getAdapter().instantiateItem(pager, i).getClass());
        }
    }

    @Test
    public void settingsSwitchesKeepTheirStateAndAboutOpens() {
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The controller is kept, unlike in startHome, so this Home can be paused, stopped and
        // destroyed before the relaunch.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        SwitchCompat beep = controller.get().findViewById(R.id.btnBeep);
        SwitchCompat openWeb = controller.get().findViewById(R.id.btnOpenWebAuto);
        // On a fresh install, beep starts on and open-web-automatically starts off.
        assertTrue(beep.isChecked());
        assertFalse(openWeb.isChecked());
        beep.performClick();
        openWeb.performClick();
        controller.get().findViewById(R.id.btnAbout).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        controller.pause().stop().destroy();

        // A new Home built from the same intent must show both flipped states, so the states
        // outlive the destroyed activity.
        HomeActivity relaunched = startHome(intent);
        assertFalse(((SwitchCompat) relaunched.findViewById(R.id.btnBeep)).isChecked());
        assertTrue(((SwitchCompat) relaunched.findViewById(R.id.btnOpenWebAuto)).isChecked());
        // The copy-to-clipboard switch was never touched and stays at its default, on.
        assertTrue(((SwitchCompat) relaunched.findViewById(R.id.btnCopyToClipboard)).isChecked());
    }

    @Test
    public void rateDialogYesOpensStoreAndStopsPromptsLaterOnlyCloses() {
        HomeActivity home = startHomeWithoutSplash();
        RateDialog.showIfDue(home);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        // Later closes the dialog but leaves "rated" false, so the prompt can return.
        first.findViewById(R.id.btnLater).performClick();
        assertFalse(first.isShowing());
        assertFalse(PrefsManager.getInstance().getBoolean("rated", false));

        // Within 6 hours of the last prompt nothing is shown.
        RateDialog.showIfDue(home);
        // The latest dialog is still the first one, so this call showed nothing new.
        assertEquals(first, ShadowDialog.getLatestDialog());

        // Moving the last prompt time 7 hours back, past the 6-hour gap, makes the prompt due
        // again.
        PrefsManager.getInstance().putLong("last_time_show_rate", System.currentTimeMillis() - Duration.ofHours(7).toMillis());
        RateDialog.showIfDue(home);
        Dialog second = ShadowDialog.getLatestDialog();
        // This must be a new dialog object, not the closed first one shown again.
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.btnYes).performClick();
        assertFalse(second.isShowing());
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a view intent whose data ends with this app's package id.
        assertTrue(store.getDataString().endsWith("id=" + home.getPackageName()));

        // A last prompt time of 0 makes the gap as large as it can be, so only the earlier Yes can
        // keep this call from prompting.
        PrefsManager.getInstance().putLong("last_time_show_rate", 0L);
        RateDialog.showIfDue(home);
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    /**
     * Sets the flag so Home skips the privacy screen. Any splash Home starts is never built here,
     * so nothing covers Home.
     */
    private static HomeActivity startHomeWithoutSplash() {
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        return startHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }
}
