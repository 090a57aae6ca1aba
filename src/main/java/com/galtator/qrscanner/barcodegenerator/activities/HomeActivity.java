/*
 * Acts as the main screen once the user has accepted the terms, and keeps them out until they do.
 * onPreCreate sends the user to SplashActivity and stops unless the start flag is stored.
 * Otherwise onCreateInit shows either a single capture fragment for a matching view-intent link or
 * a tabbed pager, then sets up the interstitial, exit and trigger ads. The tab strip mirrors the
 * pager's pages plus one animated extra tab with no page; selecting that tab shows the trigger ad
 * and reselects the current page's tab. Generated codes returned through onActivityResult go into
 * the history database, and back press goes through the exit-ad dialog.
 */
package com.galtator.qrscanner.barcodegenerator.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.appwall.AdConfig;
import com.android.library.admatrix.trigger.AdTriggerResult;
import com.android.library.admatrix.trigger.TriggerAd;
import com.android.library.admatrix.ui.ExitAdDialog;
import com.android.library.fcm.FCMMessagingService;
import com.google.android.material.tabs.TabLayout;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;
import com.galtator.qrscanner.barcodegenerator.functions.home.HomePagerAdapter;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {
    /**
     * Intent extra key that SplashActivity sets to true when its start button opens this screen,
     * so the splash is not relaunched right after consent.
     */
    public static final String FIRST_TIME_OPEN = "first_time_open";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private HomePagerAdapter mPagerAdapter;
    private HistoryDbManager mHistoryDbManager;
    private FrameLayout mFragmentContent;

    private ExitAdDialog mDialogExitWithAdMatrix;
    private TriggerAd mTriggerAds;


    private void initAds() {
        // Writes 1 under this preference key on every creation of the home screen, before any ad
        // is loaded.
        PrefsManager.getInstance().putInt("number_scanner_result_qr_code", 1);
        AdManager.getInstance().loadInterstitialAd(this);
        initDialogExitAd();
        initTriggerAd();
    }

    private void initDialogExitAd() {
        mDialogExitWithAdMatrix = new ExitAdDialog(this);
        // The ad units come from a remote-config string flag, so the exit dialog's content can
        // change without a new build.
        final ArrayList<AdUnit> adUnits = AdUnit.parseUnits(RemoteConfigManager.getStringFlag(RemoteConfigManager.nativeExitUnitKey));
        mDialogExitWithAdMatrix.setAdUnit(adUnits);

        // Confirming exit dismisses the dialog before finishing so it is not left attached to a
        // finishing activity; cancelling only dismisses and keeps the home screen.
        mDialogExitWithAdMatrix.setListener(new ExitAdDialog.ExitListener() {
            @Override
            public void onExit() {
                mDialogExitWithAdMatrix.dismiss();
                finish();

            }

            @Override
            public void onCancel() {
                mDialogExitWithAdMatrix.dismiss();
            }
        });
        // Loaded up front so the dialog has content ready when back is pressed.
        mDialogExitWithAdMatrix.load();
    }

    private void initNormalView() {
        // A missing intent or extra counts as not first open, because getBooleanExtra falls back
        // to false.
        boolean isFirstTimeOpen = getIntent() != null && getIntent().getBooleanExtra(FIRST_TIME_OPEN, false);
        // With both permissions granted and not arriving from the consent screen, the splash is
        // launched on top while this activity keeps initializing underneath; the splash closes
        // itself on a timer.
        if (AppUtils.hasCameraPermission(this) && AppUtils.hasStoragePermissions(this) && !isFirstTimeOpen) {
            SplashActivity.start(this);
        }
        // Only this branch creates the history manager, so getHistoryDbManager returns null after
        // the link branch.
        mHistoryDbManager = new HistoryDbManager(this);
        initViewPager();
    }

    private void initSearchLinkView(String url) {
        mViewPager.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        // The link branch replaces the pager and tabs with the fger_content container.
        mFragmentContent.setVisibility(View.VISIBLE);

        // The capture fragment receives the whole data string of the view intent.
        getSupportFragmentManager().beginTransaction().add(R.id.fger_content, CaptureFragment.newInstance(url)).commit();
    }

    private void initTabLayoutIcons() {
        // Runs before the extra tab is added, so it only touches the tabs created from the pager's
        // pages.
        for (int position = 0; position < mTabLayout.getTabCount(); position += 1) {
            int iconRes = -1;
            switch (position) {
                case 0:
                    iconRes = R.drawable.home_tab_scan;
                    break;
                case 1:
                    iconRes = R.drawable.home_tab_generate;
                    break;
                case 2:
                    iconRes = R.drawable.home_tab_history;
                    break;
                case 3:
                    iconRes = R.drawable.home_tab_contact_us;
                    break;
            }

            TabLayout.Tab tabItem = mTabLayout.getTabAt(position);
            tabItem.setIcon(iconRes);

        }

        // Extra animated tab placed after the pager tabs
        final TabLayout.Tab tabHome = mTabLayout.newTab();
        // The cast requires home_tab_home to be an animation-list drawable.
        final AnimationDrawable drawableHome = (AnimationDrawable) getResources().getDrawable(R.drawable.home_tab_home);

        @SuppressWarnings("ConstantConditions")
        ImageView imageHome = (ImageView) LayoutInflater.from(this).inflate(R.layout.tab_home_custom, tabHome.view, false);
        imageHome.setImageDrawable(drawableHome);
        tabHome.setCustomView(imageHome);


        mTabLayout.addTab(tabHome);
        // Started after the tab is added so the animation plays in the visible strip.
        drawableHome.start();
    }

    private void initTriggerAd() {
        mTriggerAds = new TriggerAd(this);
        AdTriggerResult trigger = AdUnit.parseTrigger(RemoteConfigManager.getStringFlag(RemoteConfigManager.triggerAdUnitKey));
        mTriggerAds.setAdUnit(trigger);
        AdConfig config = mTriggerAds.getConfig();
        // The colors are set on the config before load so the ad screen uses them.
        config.setStatusColor(R.color.ad_accept_color);
        config.setTabBackgroundId(R.color.ad_accept_app_bar_ads_color);
        config.setTitleBackgroundColor(R.color.ad_accept_app_bar_ads_color);

        mTriggerAds.load();
    }

    private void initViewPager() {
        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so icons and the extra tab must
        // be added after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        initTabLayoutIcons();
        // Keeps the tab indicator in sync while the user swipes between pages.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        /*Create tab selected listener*/
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                // For example, with four pages, tabs 0 to 3 switch pages and tab 4, the extra tab,
                // falls to the else branch.
                if (tabPosition < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(tabPosition);
                } else {
                    // The extra tab shows the trigger ad and restores the previous selection
                    if (mTriggerAds != null) {
                        mTriggerAds.show();
                    }
                    // Reselecting the current page's tab fires onTabSelected again with a position
                    // below the page count, which just sets the same page.
                    int position = mViewPager.getCurrentItem();
                    if (position< mTabLayout.getTabCount()) {
                        mTabLayout.getTabAt(position).select();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        /*Create offscreen limit for view pagers*/
        mViewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void findViewById() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.home_pager);
        mFragmentContent = findViewById(R.id.fger_content);
    }

    public HistoryDbManager getHistoryDbManager() {
        return mHistoryDbManager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the generator's result is handled; an empty or missing "text" extra stores nothing,
        // and "display" may be null.
        if (resultCode == RESULT_OK && requestCode == GenerationActivity.GENERATION_RESULT_CODE) {
            if (data != null) {
                String text = data.getStringExtra(GenerationActivity.GENERATION_TEXT_TAG);
                String displayText = data.getStringExtra(GenerationActivity.GENERATION_DISPLAY_TAG);
                if (!TextUtils.isEmpty(text)) {
                    mHistoryDbManager.addGeneration(text, displayText);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // initAds runs on both launch branches, so after creation back normally opens the dialog
        // instead of closing.
        if (mDialogExitWithAdMatrix != null) {
            mDialogExitWithAdMatrix.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        FCMMessagingService.handleLaunchIntent(this);
        String action = null;
        String dataString = null;
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
            dataString = intent.getDataString();
        }

        // Google product scan links open the capture screen directly
        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            // Both substrings must match; a data string that starts with https lacks the http
            // prefix and falls back to the normal view.
            if (dataString.contains("http://www.google") && dataString.contains("/m/products/scan")) {
                initSearchLinkView(dataString);
            } else {
                initNormalView();
            }
        } else {
            initNormalView();
        }

        // Ads are set up after either branch, so the exit dialog and trigger ad exist even in the
        // capture-only view.
        initAds();
    }

    @Override
    protected boolean onPreCreate() {
        // SplashActivity writes this flag when the start button is pressed, so until then every
        // launch goes to the consent screen.
        boolean shouldContinue = PrefsManager.getInstance().getBoolean("start_button_clicked_key", false);
        if (!shouldContinue) {
            SplashActivity.start(this);
            finish();
            // Returns false instead of deferring to BaseActivity, after finishing so this screen
            // is not left behind the splash.
            return false;
        }
        return super.onPreCreate();
    }
}
