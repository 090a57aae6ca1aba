/*
 * Asks the adfamily AdLoader for one ad and binds the first result into the layout's slots. It
 * loads the icon and a banner image and sets the headline, body and call-to-action text. One click
 * handler, which opens the ad's link and reports the click, is set on both the button and the
 * whole layout. Load success or failure goes to the listener after binding.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import com.android.library.adfamily.nativead.AdLoader;
import com.android.library.adfamily.nativead.AdsLoadedListener;
import com.android.library.adfamily.nativead.NativeAd2;

/**
 * Renders family ads. It uses no unit, but loadAd needs bindView to have run with a layout.
 */
public class FamilyNativeRenderer extends BaseNativeRenderer{
    /**
     * Runs only after a load, which needs a bound layout, so adView is set here.
     */
    private void bindFamilyAd(final NativeAd2 ad) {
        // A null ad leaves the views unchanged.
        if (ad != null) {
            if (iconView != null) {
                ad.loadIcon(iconView);
            }

            if (mediaContainer != null) {
                ImageView imageView =  new ImageView(context);
                // FIT_XY stretches the banner to fill the container and ignores its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ad.loadBanner(imageView);
                mediaContainer.removeAllViews();
                mediaContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (headlineView != null) {
                headlineView.setText(ad.getHeadline());
            }

            if (bodyView != null) {
                bodyView.setText(ad.getBody());
            }

            // One handler serves every clickable view. It opens the ad's link and then reports the
            // click.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.openLink(context);
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            };
            if (ctaButton != null) {
                ctaButton.setText(ad.getCallToAction());
                ctaButton.setOnClickListener(clickListener);
            }
            // The whole layout is clickable, so a tap anywhere on it opens the link.
            adView.setOnClickListener(clickListener);
        }
    }

    public FamilyNativeRenderer(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        markLoading();
        // Returns without any listener callback when no layout is bound, as the other renderers
        // do.
        if (adView == null) {
            return;
        }
        AdLoader.loadSingleAd(new AdsLoadedListener() {
            @Override
            public void onAdsLoaded(ArrayList<NativeAd2> ads) {
                // A null or empty list counts as a failure. Only the first ad is bound; for
                // example, with three ads only index 0 is shown.
                boolean success = ads != null && ads.size() > 0;
                setLoaded(success);
                if (success) {
                    bindFamilyAd(ads.get(0));
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        });
    }

    /**
     * There is nothing to release, because no SDK object is kept between loads.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void initViews(Context context) {

    }
}
