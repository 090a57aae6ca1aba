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

import com.google.android.gms.ads.t;
import com.google.android.gms.ads.v.k;
import com.google.android.gms.ads.v.l;

/**
 * Renders AdMob native ads inside adMobView, the wrapper that bindView builds; loadAd needs it to
 * exist.
 */
public class AdMobNativeRenderer extends BaseNativeRenderer{

    private l adMobView;

    /**
     * Each slot is registered only when the layout has it, and setNativeAd runs after every slot
     * has been set.
     */
    private void bindNativeAd(k ad) {
        if (mediaContainer != null) {
            // Clears media from an earlier ad so repeated loads do not stack views.
            mediaContainer.removeAllViews();
            com.google.android.gms.ads.v.b_2 mediaView = new com.google.android.gms.ads.v.b_2(context);
            mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(-1, -1));
            adMobView.setMediaView(mediaView);
        }

        if (headlineView != null) {
            adMobView.setHeadlineView(headlineView);
            ((TextView)adMobView.getHeadlineView()).setText(ad.d());
        }

        if (bodyView != null) {
            adMobView.setBodyView(bodyView);
            ((TextView)adMobView.getBodyView()).setText(ad.b());
        }

        if (ctaButton != null) {
            adMobView.setCallToActionView(ctaButton);
            ((Button)adMobView.getCallToActionView()).setText(ad.c());
        }

        if (iconView != null) {
            adMobView.setIconView(iconView);
            com.google.android.gms.ads.v.c_2.b_2 icon = ad.e();
            // Without a media container, fall back to the first image as icon
            if (icon == null && mediaContainer == null && ad.f() != null && ad.f().size() > 0) {
                icon = ad.f().get(0);
            }
            // With no icon the view is hidden; a later ad that has one makes it visible again.
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ((ImageView)adMobView.getIconView()).setImageDrawable(icon.a());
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
        // Returns without any listener callback when bindView has not run, no unit is set, or the
        // unit id is empty.
        if (adMobView == null || adUnit == null || TextUtils.isEmpty(adUnit.getUnitId())) {
            return;
        }
        com.google.android.gms.ads.d_2.a_2 builder = new com.google.android.gms.ads.d_2.a_2(context, adUnit.getUnitId());
        builder.e(new k.a_2() {
            @Override
            public void c(k unifiedNativeAd) {
                setLoaded(true);
                bindNativeAd(unifiedNativeAd);
            }
        });
        builder.a();

        t.a_2 videoBuilder = new t.a_2();
        videoBuilder.b(true);
        t videoOptions = videoBuilder.a();

        com.google.android.gms.ads.v.d_2.a_2 adBuilder = new com.google.android.gms.ads.v.d_2.a_2();
        adBuilder.f(videoOptions);
        builder.g(adBuilder.a());
        // Callbacks are wired only if a listener exists at load time; inside them the field is
        // read again, so a listener set later receives the events.
        if (listener != null) {
            builder.f(new com.google.android.gms.ads.c_2() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void l() {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void h(int errorCode) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            });
        }

        builder.a().a(new com.google.android.gms.ads.e_2.a_2().d());
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        // Only AD_MOB units are accepted; a null unit throws NullPointerException here.
        if (adUnit.getNetwork() != AdNetwork.AD_MOB) {
            throw new IllegalArgumentException("Must Ad Mob native ad unit!!!");
        }
        super.setAdUnit(adUnit);
    }

    @Override
    public void destroy() {
        if (adMobView != null) {
            adMobView.a();
        }
    }

    @Override
    public void initViews(Context context) {

    }

    @Override
    public View getAdView() {
        if (adMobView != null && adMobView.getParent() != null){
            ((ViewGroup)adMobView.getParent()).removeView(adMobView);
        }
        return adMobView;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // A view can have only one parent, so it is detached first; every call builds a new
        // wrapper and replaces the earlier one.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            adMobView = new l(context);
            adMobView.addView(view);
        }
    }
}
