/*
 * Loads a native ad through the Facebook Audience Network NativeAd for a FAN unit. When it loads,
 * the advertiser name, body text and call to action are written into the bound slots. The layout
 * is then registered with the media view, the icon and the text views it uses. bindView wraps the
 * layout in a NativeAdLayout, which getAdView returns; loadAd needs that wrapper. Each load
 * creates a new NativeAd, and destroy releases only the latest one.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeRenderer extends BaseNativeRenderer{

    private NativeAdLayout facebookView;

    /**
     * The NativeAd from the most recent loadAd; destroy releases this one.
     */
    private NativeAd nativeAd;

    public FacebookNativeRenderer(Context context) {
        super(context);
    }

    /**
     * Fills the bound slots from the loaded ad and registers the layout for its clicks.
     */
    private void bindNativeAd(NativeAd ad) {
        // Stays null when the layout has no media container, and is passed to the registration as
        // null.
        MediaView mediaView = null;
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaView = new MediaView(context);
            mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only the text slots that exist become clickable. For example, a layout with a headline
        // and a button registers two views.
        List<View> clickableViews = new ArrayList<>();
        if (headlineView != null) {
            headlineView.setText(ad.getAdvertiserName());
            clickableViews.add(headlineView);
        }
        if (bodyView != null) {
            bodyView.setText(ad.getAdBodyText());
            clickableViews.add(bodyView);
        }
        if (ctaButton != null) {
            ctaButton.setText(ad.getAdCallToAction());
            clickableViews.add(ctaButton);
        }
        // Registers the bare layout from bindView, not the NativeAdLayout wrapper.
        ad.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
    }

    @Override
    public void loadAd() {
        markLoading();
        // Returns silently, with no listener callback, when bindView has not run or the unit or
        // its id is missing.
        if (facebookView == null || adUnit == null || TextUtils.isEmpty(adUnit.getUnitId())) {
            return;
        }
        // A new NativeAd replaces the field on each call; the previous one is not destroyed here.
        nativeAd = new NativeAd(context, adUnit.getUnitId());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                setLoaded(false);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                setLoaded(true);
                // Binding comes before the listener call, so a listener that shows the view, as
                // NativeAdContainer's does, finds the slots already filled.
                bindNativeAd((NativeAd) ad);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        // Accepts only FAN units and throws before storing any other unit.
        if (adUnit.getNetwork() != AdNetwork.FAN) {
            throw new IllegalArgumentException("Must Ad Mob native ad unit!!!");
        }
        super.setAdUnit(adUnit);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void initViews(Context context) {

    }

    @Override
    public View getAdView() {
        if (facebookView != null && facebookView.getParent() != null){
            ((ViewGroup)facebookView.getParent()).removeView(facebookView);
        }
        return facebookView;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            // A view can have only one parent, so the layout leaves its old parent before it is
            // wrapped.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            // Each call creates a new wrapper, and getAdView returns the latest one.
            facebookView = new NativeAdLayout(context);
            facebookView.addView(view);
        }
    }
}
