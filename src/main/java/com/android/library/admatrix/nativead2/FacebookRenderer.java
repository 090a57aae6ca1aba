/*
 * Loads an Audience Network native ad for a FAN unit and binds it into an AdViewHolder. load
 * creates a fresh NativeAd on each call and forwards click, error and load events to the listener.
 * isLoaded asks the ad itself instead of reading the base flag. renderView wraps the root in a
 * NativeAdLayout, adds the ad choices view, fills the text slots, and registers the root and the
 * clickable slots with the ad.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.library.admatrix.R;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookRenderer extends AdRenderer {
    private NativeAd nativeAd;

    public FacebookRenderer(Context context) {
        super(context);
    }

    @Override
    public View renderView(AdViewHolder adViewHolder) {
        if (nativeAd == null)
            return null;

        MediaView mediaView = null;

        // When there is no container, the media view stays null and is passed as null to
        // registerViewForInteraction.
        if (adViewHolder.mediaContainer != null) {
            adViewHolder.mediaContainer.removeAllViews();
            mediaView = new MediaView(context);
            adViewHolder.mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        NativeAdLayout adView = new NativeAdLayout(context);
        adView.addView(adViewHolder.detachRootView());

        // When the layout has no ad choices slot, a new FrameLayout is inserted first inside the
        // root, which must then be a ViewGroup.
        FrameLayout choicesContainer = adViewHolder.rootView.findViewById(R.id.ad_matrix_native_fan_ad_choices);
        if (choicesContainer == null) {
            choicesContainer = new FrameLayout(context);
            ((ViewGroup) adViewHolder.rootView).addView(choicesContainer, 0);
        }
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        // Cleared so that repeated renders leave a single options view.
        choicesContainer.removeAllViews();
        choicesContainer.addView(adOptionsView);

        List<View> clickableViews = new ArrayList<>();
        if (adViewHolder.headlineView != null) {
            // The headline slot shows the advertiser name, not a title.
            adViewHolder.headlineView.setText(nativeAd.getAdvertiserName());
            clickableViews.add(adViewHolder.headlineView);
        }
        if (adViewHolder.bodyView != null) {
            adViewHolder.bodyView.setText(nativeAd.getAdBodyText());
            clickableViews.add(adViewHolder.bodyView);
        }
        if (adViewHolder.callToActionView != null) {
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            adViewHolder.callToActionView.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adViewHolder.callToActionView.setText(nativeAd.getAdCallToAction());
            clickableViews.add(adViewHolder.callToActionView);
        }
        TextView sponsoredLabel = adViewHolder.rootView.findViewById(R.id.ad_matrix_native_fan_sponsored_label);
        View attributionLayout = adViewHolder.rootView.findViewById(R.id.ad_matrix_native_ad_attribution);
        // The attribution view is hidden only when the layout also has a sponsored label to show
        // in its place.
        if (sponsoredLabel != null) {
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            sponsoredLabel.setVisibility(View.VISIBLE);
            if (attributionLayout != null)
                attributionLayout.setVisibility(View.GONE);
        }

        nativeAd.registerViewForInteraction(adViewHolder.rootView, mediaView, adViewHolder.iconView, clickableViews);
        return adView;
    }

    @Override
    public boolean isLoaded() {
        // Reads the ad's own state, so setLoaded in load has no effect on the result. A newly
        // created ad reads false until it finishes loading, and an invalidated ad also reads
        // false.
        return nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
    }

    @Override
    public void load() {
        if (adUnit == null || AdNetwork.FAN != adUnit.getNetwork() || TextUtils.isEmpty(adUnit.getUnitId()))
            throw new IllegalArgumentException("Please check again with ad unit!!!");

        setLoaded(false);
        // Each call replaces the previous ad, so renderView and isLoaded then refer to the new
        // one.
        nativeAd = new NativeAd(context, adUnit.getUnitId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null)
                    listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null)
                    listener.onAdFailedToLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null)
                    listener.onAdLoaded();
            }
        });

        nativeAd.loadAd();
    }
}
