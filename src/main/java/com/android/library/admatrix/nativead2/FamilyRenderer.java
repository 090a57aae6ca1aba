/*
 * Loads one ad from the family ad loader and binds it into an AdViewHolder. load asks for a single
 * ad, keeps the first one of a non-empty list and reports success or failure to the listener.
 * renderView fills the icon, banner and text slots and makes the root and the call-to-action
 * button open the ad's link.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.library.adfamily.nativead.AdLoader;
import com.android.library.adfamily.nativead.AdsLoadedListener;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class FamilyRenderer extends AdRenderer {
    private NativeAd2 familyAd;

    public FamilyRenderer(Context context) {
        super(context);
    }

    @Override
    public View renderView(AdViewHolder adViewHolder) {
        // Checks the stored ad, not the flag. A failure leaves familyAd unchanged, so after a
        // failed reload the earlier ad still renders.
        if (familyAd == null || adViewHolder == null)
            return null;

        if (adViewHolder.iconView != null)
            familyAd.loadIcon(adViewHolder.iconView);
        if (adViewHolder.mediaContainer != null) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches the banner to fill the container without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            familyAd.loadBanner(imageView);

            adViewHolder.mediaContainer.removeAllViews();
            adViewHolder.mediaContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adViewHolder.headlineView != null) {
            adViewHolder.headlineView.setText(familyAd.getHeadline());
        }
        if (adViewHolder.bodyView != null) {
            adViewHolder.bodyView.setText(familyAd.getBody());
        }
        if (adViewHolder.callToActionView != null) {
            adViewHolder.callToActionView.setText(familyAd.getCallToAction());
        }
        // The handler reads familyAd at click time, so after a later load it opens the newer ad.
        // It opens the link from the view's own screen, and serves the CTA button too.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyAd.openLink(v.getContext());
            }
        };
        adViewHolder.rootView.setOnClickListener(clickListener);
        if (adViewHolder.callToActionView != null) {
            adViewHolder.callToActionView.setOnClickListener(clickListener);
        }

        // Unlike the other renderers, this one returns the root as it is, not wrapped in a network
        // container.
        return adViewHolder.detachRootView();
    }

    @Override
    public void load() {
        // No ad unit is checked or used here.
        setLoaded(false);
        AdLoader.loadSingleAd(new AdsLoadedListener() {
            @Override
            public void onAdsLoaded(ArrayList<NativeAd2> list) {
                // A null or empty list counts as failure: zero ads sets loaded to false and calls
                // onAdFailedToLoad.
                boolean isSuccess = list != null && list.size() > 0;
                setLoaded(isSuccess);

                if (isSuccess) {
                    familyAd = list.get(0);
                    if (listener != null)
                        listener.onAdLoaded();
                }
                else {
                    if (listener != null)
                        listener.onAdFailedToLoad();
                }
            }
        });
    }
}
