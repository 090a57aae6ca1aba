/*
 * Loads a Google Mobile Ads unified native ad for an AD_MOB unit and binds it into an
 * AdViewHolder's views. load sends the request and stores the ad through the unified-ad callback,
 * which also raises the loaded flag. A separate AdListener forwards click, failure and load events
 * to the renderer's listener. renderView wraps the holder's root in a UnifiedNativeAdView, fills
 * each non-null slot from the ad and returns the wrapper.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.admatrix.adnetwork.AdNetwork;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobRenderer extends AdRenderer {
    private UnifiedNativeAd nativeAd;

    public AdMobRenderer(Context context) {
        super(context);
    }

    @Override
    public View renderView(AdViewHolder adViewHolder) {
        // Checks the stored ad, not the loaded flag, so a direct call during a reload still
        // renders the previous ad.
        if (nativeAd == null)
            return null;
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        // The root is detached first because an Android view can have only one parent.
        adView.addView(adViewHolder.detachRootView());
        if (adViewHolder.mediaContainer != null) {
            // Clearing the container keeps repeated renders from stacking media views.
            adViewHolder.mediaContainer.removeAllViews();
            MediaView mediaView = new MediaView(context);
            adViewHolder.mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setMediaView(mediaView);
        }
        if (adViewHolder.headlineView != null) {
            // The cast back to TextView holds because the holder types this slot as TextView; the
            // same goes for the body slot and the Button below.
            adView.setHeadlineView(adViewHolder.headlineView);
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adViewHolder.bodyView != null) {
            adView.setBodyView(adViewHolder.bodyView);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adViewHolder.callToActionView != null) {
            adView.setCallToActionView(adViewHolder.callToActionView);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (adViewHolder.iconView != null) {
            adView.setIconView(adViewHolder.iconView);
            NativeAd.Image image = nativeAd.getIcon();
            // Falls back to the first image when there is no icon. With neither, the icon
            // slot is hidden rather than left showing an old image.
            if (image == null) {
                if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                    image = nativeAd.getImages().get(0);
                }
            }
            if (image == null) {
                adViewHolder.iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(image.getDrawable());
                adViewHolder.iconView.setVisibility(View.VISIBLE);
            }
        }
        // Called after all asset views are assigned, so the ad is tied to the finished view.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @Override
    public void load() {
        // TextUtils.isEmpty is true for a null or empty id, so a unit without an id also throws.
        if (adUnit == null || AdNetwork.AD_MOB != adUnit.getNetwork() || TextUtils.isEmpty(adUnit.getUnitId()))
            throw new IllegalArgumentException("Please check again with ad unit!!!");

        // Cleared before the request, so isLoaded stays false until the new ad arrives.
        setLoaded(false);
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit.getUnitId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                nativeAd = ad;
                setLoaded(true);
            }
        });
        builder.build();

        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        // Video assets in the ad start with the sound off.
        videoBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoBuilder.build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(optionsBuilder.build());

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped, so the listener only learns that loading failed; in
                // AdManager this moves on to the next unit.
                if (listener != null)
                    listener.onAdFailedToLoad();
            }

            @Override
            public void onAdLoaded() {
                // The loaded flag is set in the unified-ad callback, not here; this only notifies
                // the listener.
                if (listener != null)
                    listener.onAdLoaded();
            }
        });

        AdLoader adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adLoader.loadAd(requestBuilder.build());
    }
}
