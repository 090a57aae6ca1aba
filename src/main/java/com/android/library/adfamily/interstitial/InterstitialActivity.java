/*
 * Shows a full-screen interstitial page for one native ad taken from the launching intent, and
 * reports the page's lifecycle through broadcast actions. init sets up the window and layout and
 * reads the ad from the intent extra. If an ad is present it fills the views; if not, it closes
 * the page at once. populateViews binds the ad's text, images and numbers, wires the
 * call-to-action and close buttons, then passes the views to animateViews for a staggered
 * entrance. The clicked flag is shared between the call-to-action handler and onResumePage, so
 * once the user has followed the link, coming back closes the page.
 */
package com.android.library.adfamily.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.adfamily.AdFamilyPage;
import com.android.library.adfamily.common.BezierInterpolator;
import com.android.library.adfamily.common.BroadcastManager;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.Locale;

public class InterstitialActivity extends AdFamilyPage {

    public InterstitialActivity(Activity activity) {
        super(activity);
    }

    /**
     * Ad read from the intent in init; when it is null the page finishes without binding any
     * views.
     */
    private NativeAd2 ad;
    /**
     * Set when the call-to-action is tapped and reset in populateViews; onResumePage reads it to
     * close the page after the user returns from the ad link.
     */
    private boolean clicked;

    /**
     * A fresh set is built for every view because each view gets its own start offset in
     * animateViews. The translate moves the view from one parent height below its place (parent
     * fraction 1.0) up to its place, while alpha fades it from transparent to opaque. Both run for
     * 1500 ms under the BezierInterpolator applied to the whole set, and fill-after keeps the
     * final state instead of snapping back.
     */
    private AnimationSet createAnimationSet() {
        AnimationSet result = new AnimationSet(getContext(), null);

        // Slides in from the bottom of the parent
        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
        );
        translate.setDuration(1500);

        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(1500);

        result.addAnimation(translate);
        result.addAnimation(alpha);
        result.setInterpolator(new BezierInterpolator(0.0f, 1.0f, 0.0f, 1.0f));
        result.setFillAfter(true);

        return result;
    }

    private void populateViews() {
        this.clicked = false;

        ImageView iconImageView = (ImageView) findViewByName("ad_family_interstitial_icon");
        TextView headlineTextView = (TextView) findViewByName("ad_family_interstitial_headline");
        TextView bodyTextView = (TextView) findViewByName("ad_family_interstitial_body");
        ImageView imageImageView = (ImageView) findViewByName("ad_family_interstitial_main_image_view");
        View rateAndDownloadLayout = findViewByName("ad_family_interstitial_rate_and_download_layout");
        TextView rateTextView = (TextView) findViewByName("ad_family_interstitial_rate");
        TextView rateCountTextView = (TextView) findViewByName("ad_family_interstitial_rate_count");
        TextView downloadTextView = (TextView) findViewByName("ad_family_interstitial_download_count");
        Button actionButton = (Button) findViewByName("ad_family_interstitial_call_to_action");

        // Images go through ImageLoader; an empty icon or banner URL leaves that view unchanged.
        ad.loadIcon(iconImageView);
        ad.loadBanner(imageImageView);

        // Locale.ENGLISH fixes the decimal point regardless of device locale, and the value is
        // rounded to one place, so a rate of 3.96 shows as "4.0".
        rateTextView.setText(String.format(Locale.ENGLISH, "%.1f", ad.getRate()));
        rateCountTextView.setText(String.valueOf(ad.getRateCount()));
        // A download count of 5000 shows as "5000 +".
        downloadTextView.setText(String.format(Locale.ENGLISH, "%d +", ad.getDownloadCount()));

        headlineTextView.setText(ad.getHeadline());

        bodyTextView.setText(ad.getBody());

        actionButton.setText(ad.getCallToAction());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the link opens so that onResumePage finishes the page
                // when the user comes back.
                clicked = true;
                BroadcastManager.getInstance().broadcast("com.android.library.adfamily.INTERSTITIAL_AD_CLICKED");
                // If no activity can handle the ad URL, openLink logs the error and the page stays
                // open.
                ad.openLink(activity);
            }
        });

        View closeButton = findViewByName("ad_family_close_button");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0, 0 suppresses the transition animation for the closing page.
                activity.overridePendingTransition(0, 0);
                finishPage();
            }
        });

        // Argument order sets the order of appearance: the main image starts first and the action
        // button last.
        animateViews(imageImageView, iconImageView, headlineTextView, rateAndDownloadLayout, bodyTextView,
                actionButton);
    }

    // Shows the views one after another with a staggered start
    private void animateViews(View... views) {
        // Each view is made visible before it animates, so views hidden in the layout also appear.
        // The offset grows by 60 ms per index, so the sixth view (index 5) starts 300 ms after the
        // first.
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setVisibility(View.VISIBLE);

            Animation animation = createAnimationSet();
            animation.setStartOffset(i * 60);
            view.startAnimation(animation);
        }
    }

    @Override
    public void finishPage() {
        super.finishPage();
        // CLOSED is broadcast after the base page finishes; InterstitialAd2 reacts by
        // unregistering its listener and notifying its own listener.
        BroadcastManager.getInstance().broadcast("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED");
    }

    @Override
    public boolean canGoBack() {
        // Back navigation also reports the ad as closed before deferring to the base class.
        BroadcastManager.getInstance().broadcast("com.android.library.adfamily.INTERSTITIAL_AD_CLOSED");
        return super.canGoBack();
    }

    @Override
    protected void init() {
        // Android requires requestWindowFeature before content is added, so these window changes
        // come before the layout is set.
        activity.overridePendingTransition(0, 0);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setLayoutByName("ad_family_interstitial_activity");

        // The ad is rebuilt from its Parcelable form; a missing extra yields null.
        ad = activity.getIntent().getParcelableExtra("extra_interstitial_content");
        if (ad != null) {
            // OPENED is sent before the views are bound.
            BroadcastManager.getInstance().broadcast("com.android.library.adfamily.INTERSTITIAL_AD_OPENED");
            populateViews();
        } else {
            // Without an ad the page closes at once, and finishPage still broadcasts CLOSED.
            finishPage();
        }
    }

    @Override
    public void onDestroyPage() {
        super.onDestroyPage();
    }

    @Override
    public void onPausePage() {
        super.onPausePage();
        // Any pause, including the one caused by opening the ad link, is reported as leaving the
        // application.
        BroadcastManager.getInstance().broadcast("com.android.library.adfamily.INTERSTITIAL_AD_LEFT_APPLICATION");
    }

    @Override
    public void onResumePage() {
        super.onResumePage();
        // A click means the user is returning from the link, so the page closes instead of showing
        // the ad again.
        if (clicked) {
            finishPage();
        }
    }
}
