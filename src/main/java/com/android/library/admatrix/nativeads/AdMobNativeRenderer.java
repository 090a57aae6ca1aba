/*
 * Wraps a caller's layout in a UnifiedNativeAdView, requests one unified native ad for the unit's
 * id through AdLoader, and fills the layout's slots when the ad arrives. bindView must run before
 * loadAd, because loadAd returns early while the wrapper is null. setAdUnit accepts only AD_MOB
 * units. Load, click and failure events go to the listener through a separate AdListener. That
 * AdListener is attached only if a listener was set when loadAd ran. getAdView returns the
 * wrapper, detached from any parent.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeRenderer extends BaseNativeRenderer{

    /**
     * Created by bindView around the caller's layout and null until then; loadAd does nothing
     * while it is null.
     */
    private UnifiedNativeAdView adMobView;

    /**
     * Registers each slot that bindView found with the wrapper and fills it from the ad. The ad is
     * attached only after every available view is registered.
     */
    private void bindNativeAd(UnifiedNativeAd ad) {
        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            // A fresh MediaView replaces whatever the container held for an earlier ad.
            MediaView mediaView = new MediaView(context);
            mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adMobView.setMediaView(mediaView);
        }

        if (headlineView != null) {
            adMobView.setHeadlineView(headlineView);
            ((TextView)adMobView.getHeadlineView()).setText(ad.getHeadline());
        }

        if (bodyView != null) {
            adMobView.setBodyView(bodyView);
            ((TextView)adMobView.getBodyView()).setText(ad.getBody());
        }

        if (ctaButton != null) {
            adMobView.setCallToActionView(ctaButton);
            ((Button)adMobView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (iconView != null) {
            adMobView.setIconView(iconView);
            NativeAd.Image icon = ad.getIcon();
            // Without a media container, fall back to the first image as icon
            if (icon == null && mediaContainer == null && ad.getImages() != null && ad.getImages().size() > 0) {
                icon = ad.getImages().get(0);
            }
            // With no icon and no fallback image the icon view is hidden with GONE. For example, a
            // null icon while a media container exists hides the view, because the first-image
            // fallback needs a missing container.
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView)adMobView.getIconView()).setImageDrawable(icon.getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        adMobView.setNativeAd(ad);
    }

    public AdMobNativeRenderer(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        markLoading();
        // Returns silently, with no listener callback, when bindView has not run, no unit is set,
        // or the unit id is empty.
        if (adMobView == null || adUnit == null || TextUtils.isEmpty(adUnit.getUnitId())) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit.getUnitId());
        // The loaded ad goes straight to bindNativeAd; the container listener's onAdLoaded comes
        // from the separate AdListener below.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                setLoaded(true);
                bindNativeAd(unifiedNativeAd);
            }
        });
        builder.build();

        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        // Video ads in native assets start muted.
        videoBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoBuilder.build();

        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(optionsBuilder.build());
        // Each callback checks the listener again, because setListener may replace it after the
        // load has started.
        if (listener != null) {
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
        }

        // Builds a loader from the builder with every option applied, and that loader sends the
        // request.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        // Rejects units for other networks before anything is stored, so a rejected unit never
        // reaches adUnit.
        if (adUnit.getNetwork() != AdNetwork.AD_MOB) {
            throw new IllegalArgumentException("Must Ad Mob native ad unit!!!");
        }
        super.setAdUnit(adUnit);
    }

    @Override
    public void destroy() {
        if (adMobView != null) {
            adMobView.destroy();
        }
    }

    @Override
    public void initViews(Context context) {

    }

    @Override
    public View getAdView() {
        // Removes the wrapper from its current parent, so the caller can add it elsewhere. Android
        // throws when a view that already has a parent is added.
        if (adMobView != null && adMobView.getParent() != null){
            ((ViewGroup)adMobView.getParent()).removeView(adMobView);
        }
        return adMobView;
    }

    @Override
    public void bindView(View view) {
        // The base lookups run first on the bare layout, so the slot fields point into the views
        // that are then wrapped.
        super.bindView(view);
        if (view != null) {
            // A view can have only one parent, so the layout leaves its old parent before it goes
            // into the wrapper.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            // Each call creates a new wrapper, and the previous wrapper is dropped without being
            // destroyed here.
            adMobView = new UnifiedNativeAdView(context);
            adMobView.addView(view);
        }
    }
}
