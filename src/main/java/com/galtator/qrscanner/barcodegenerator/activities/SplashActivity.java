/*
 * Shows either a one-time terms and privacy consent screen or a short splash that can carry a
 * native ad. onCreateInit picks by the stored start flag: on the consent screen, the checkbox
 * enables the start button, which stores the flag and opens HomeActivity with the first-time
 * extra. On the splash, a remote flag decides whether a native ad loads, and a Timer closes the
 * screen after 5 s with ads or 2 s without, unless an ad loaded first. A loaded ad slides the icon
 * up, fades the ad in, then runs a 7-second countdown that the skip button can end early.
 */
package com.galtator.qrscanner.barcodegenerator.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.nativead.NativeAdBinder;
import com.android.library.admatrix.nativeads.NativeAdContainer;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Length in milliseconds of the countdown that starts once the ad has faded in.
     */
    private static final int MAX_COUNT_TIME = 7000;
    /**
     * Runs its task on a background thread; onDestroy cancels it so a pending close does not fire
     * afterwards.
     */
    private Timer mTimer = new Timer();
    private TextView mSkipCounter;
    private FrameLayout mAdsLayout;
    private View mSplashIcon;
    private View mAdsContentLayout;
    private View mSplashNormalView, mSplashPrivacyView;
    private TextView mPrivacyText;
    private CheckBox mUnderstandCheckBox;
    private View mStartBtn;
    /**
     * volatile because the ad callback writes it while the Timer thread reads it.
     */
    private volatile boolean isAdShowed;
    private CountDownTimer countDownTimer;

    private void initAds() {

        NativeAdContainer nativeAdContainer = new NativeAdContainer(this);

        nativeAdContainer.setAdUnit(AdUnit.parseUnits(RemoteConfigManager.getStringFlag(RemoteConfigManager.nativeSplashUnitKey)));

        nativeAdContainer.setNativeLayoutView(NativeAdBinder.create(SplashActivity.this, NativeAdBinder.NativeLayout.BIG_NATIVE_2).build());

        nativeAdContainer.setListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad may finish loading after the user has left; animating views of a
                // destroyed activity is skipped.
                if (!isDestroyed()) {
                    showAds();
                }
            }

            @Override
            public void onAdClicked() {

            }
        });
        // The container is added to mAdsLayout at once, but mAdsContentLayout stays hidden until
        // showAds fades it in.
        nativeAdContainer.loadNext();
        mAdsLayout.removeAllViews();
        mAdsLayout.addView(nativeAdContainer);

    }

    private void initNormalView() {
        mSplashNormalView.setVisibility(View.VISIBLE);

        boolean showAds = isShowAds();
        if (showAds) {
            initAds();
        }

        // Close the splash if no ad was shown in time
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For example, with ads on and the ad loaded at 3 s, isAdShowed is already true
                // when the 5 s task runs, so the countdown decides when to close instead.
                if (!isDestroyed() && !isAdShowed) {
                    finish();
                }

            }
        }, showAds ? 5000 : 2000);
    }

    private void initTermsPrivacyView() {
        mSplashPrivacyView.setVisibility(View.VISIBLE);
        String termsPrivacy = getString(R.string.splash_auth_privacy_content);

        SpannableString spannable = new SpannableString(termsPrivacy);
        // Underlines the whole text so it reads as a link.
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPrivacyText.setText(spannable);

        mPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text opens the privacy policy in a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy"));
                startActivity(browserIntent);
            }
        });
        mUnderstandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The start button follows the checkbox, so the user cannot continue without
                // ticking it.
                mStartBtn.setEnabled(isChecked);
            }
        });

        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity.onPreCreate reads this flag, and onCreateInit here uses it to skip
                // the consent screen on later launches.
                PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra(HomeActivity.FIRST_TIME_OPEN, true);
                startActivity(intent);
                finish();
            }
        });
    }

    private boolean isShowAds() {
        return RemoteConfigManager.getBooleanFlag(RemoteConfigManager.showSplashAdsKey);
    }

    private void showAds() {
        isAdShowed = true;

        int splashIconHeight = mSplashIcon.getHeight();
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.splash_icon_offset_large);
        // The icon is moved so that its bottom edge ends maxHeight pixels below the parent's top;
        // for example, height 200, maxHeight 300 and top 800 give needTranslateY 100,
        // splashIconTopY 700, and a final top of 100.
        int needTranslateY = maxHeight - splashIconHeight;
        int splashIconTopY = mSplashIcon.getTop() - needTranslateY;

        mSplashIcon.animate().setDuration(250).translationY(-splashIconTopY).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAdsAnimation();
            }
        });
    }

    private void showAdsAnimation() {
        mAdsContentLayout.setVisibility(View.VISIBLE);
        // Starts transparent so the ad can fade in over 600 ms.
        mAdsContentLayout.setAlpha(0);
        mAdsContentLayout.animate()
                .setDuration(600)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The countdown starts only after the fade ends, giving the ad its full 7
                        // seconds on screen.
                        startCounter();
                    }
                });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        // Disables the transition so the splash appears instantly over the caller.
        activity.overridePendingTransition(0, 0);
    }

    private void startCounter() {
        countDownTimer = new CountDownTimer(SplashActivity.MAX_COUNT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 6998 ms left shows 6.
                int counter =(int) (millisUntilFinished/1000);
                mSkipCounter.setText(counter +"");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    @Override
    protected void findViewById() {
        mSplashPrivacyView = findViewById(R.id.splash_privacy_layout);
        mStartBtn = findViewById(R.id.starBtn);
        mPrivacyText = findViewById(R.id.splash_auth_privacy_text);
        mUnderstandCheckBox = findViewById(R.id.understand_checkbox);

        mSplashNormalView = findViewById(R.id.splash_layout);
        mSplashIcon = findViewById(R.id.splash_icon);
        mAdsLayout = findViewById(R.id.ad_layout);
        mAdsContentLayout = findViewById(R.id.ad_content);
        mSkipCounter = findViewById(R.id.skip_counter);


        View skipBtn = findViewById(R.id.skip_button);

        // Skip closes the splash at any time, including during the countdown.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Disables the exit animation, matching start.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onBackPressed() {
        // Back only works while the privacy screen is shown
        if (mSplashPrivacyView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);

        boolean startButtonClicked = PrefsManager.getInstance().getBoolean("start_button_clicked_key", false);

        if (startButtonClicked) {
            initNormalView();
        } else {
            initTermsPrivacyView();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onFinish does not call finish on a destroyed activity.
        if(countDownTimer != null ){
            countDownTimer.cancel();
        }
        super.onDestroy();
        mTimer.cancel();
    }
}
