package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.admatrix.adnetwork.AdNetwork;
import com.google.android.gms.ads.t;
import com.google.android.gms.ads.v.k;
import com.google.android.gms.ads.v.l;

public class AdMobRenderer extends AdRenderer {
    private k nativeAd;

    public AdMobRenderer(Context context) {
        super(context);
    }

    @Override
    public View renderView(AdViewHolder adViewHolder) {
        // Returns null until the load callback has stored an ad.
        if (nativeAd == null)
            return null;
        l adView = new l(context);
        // The root is detached first because it may still sit in a wrapper from an earlier render.
        adView.addView(adViewHolder.detachRootView());
        if (adViewHolder.mediaContainer != null) {
            // Cleared so repeated renders do not stack media views in the container.
            adViewHolder.mediaContainer.removeAllViews();
            com.google.android.gms.ads.v.b_2 mediaView = new com.google.android.gms.ads.v.b_2(context);
            adViewHolder.mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setMediaView(mediaView);
        }
        if (adViewHolder.headlineView != null) {
            adView.setHeadlineView(adViewHolder.headlineView);
            ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
        }
        if (adViewHolder.bodyView != null) {
            adView.setBodyView(adViewHolder.bodyView);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }
        if (adViewHolder.callToActionView != null) {
            adView.setCallToActionView(adViewHolder.callToActionView);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }
        if (adViewHolder.iconView != null) {
            adView.setIconView(adViewHolder.iconView);
            com.google.android.gms.ads.v.c_2.b_2 image = nativeAd.e();
            // Falls back to the first item of f() when e() gives nothing. With neither, the icon
            // slot is hidden rather than left showing an old image.
            if (image == null) {
                if (nativeAd.f() != null && nativeAd.f().size() > 0) {
                    image = nativeAd.f().get(0);
                }
            }
            if (image == null) {
                adViewHolder.iconView.setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(image.a());
                adViewHolder.iconView.setVisibility(View.VISIBLE);
            }
        }
        // Called only after every slot view has been set on adView.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    @Override
    public void load() {
        if (adUnit == null || AdNetwork.AD_MOB != adUnit.getNetwork() || TextUtils.isEmpty(adUnit.getUnitId()))
            throw new IllegalArgumentException("Please check again with ad unit!!!");

        // Cleared so isLoaded() stays false while this request is pending. Only the callback below
        // sets it true.
        setLoaded(false);
        com.google.android.gms.ads.d_2.a_2 builder = new com.google.android.gms.ads.d_2.a_2(context, adUnit.getUnitId());
        builder.e(new k.a_2() {
            @Override
            public void c(k ad) {
                nativeAd = ad;
                setLoaded(true);
            }
        });
        builder.a();

        t.a_2 configBuilder = new t.a_2();
        configBuilder.b(true);
        t requestConfig = configBuilder.a();
        com.google.android.gms.ads.v.d_2.a_2 mediaBld = new com.google.android.gms.ads.v.d_2.a_2();
        mediaBld.f(requestConfig);
        builder.g(mediaBld.a());

        // Events are forwarded only when a listener is set, and the error code is dropped. The
        // listener field is read when each event fires.
        builder.f(new com.google.android.gms.ads.c_2() {
            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onAdClicked();
            }

            @Override
            public void h(int errorCode) {
                if (listener != null)
                    listener.onAdFailedToLoad();
            }

            @Override
            public void l() {
                if (listener != null)
                    listener.onAdLoaded();
            }
        });

        com.google.android.gms.ads.d_2 adLoader = builder.a();
        com.google.android.gms.ads.e_2.a_2 requestBuilder = new com.google.android.gms.ads.e_2.a_2();
        requestBuilder.c("YOUR_TEST_DEVICE_ID");
        adLoader.a(requestBuilder.d());
    }
}
