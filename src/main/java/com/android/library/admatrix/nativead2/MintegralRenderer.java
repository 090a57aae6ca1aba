/*
 * Loads a Mintegral native campaign for a MINTEGRAL unit and binds it into an AdViewHolder. load
 * builds a new MtgNativeHandler for the unit id and keeps the first campaign it returns.
 * renderView fills the slots from that campaign, puts an MTGMediaView in the media container and
 * registers the root with the handler for clicks.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.util.ImageLoader;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MintegralRenderer extends AdRenderer {
    private Campaign campaign;
    private MtgNativeHandler nativeHandler;

    public MintegralRenderer(Context context) {
        super(context);
    }

    @Override
    public View renderView(final AdViewHolder adViewHolder) {
        // Both are set only by load(); campaign only while the last load gave a non-empty list.
        if (campaign == null || nativeHandler == null)
            return null;

        // The icon loads asynchronously; with an empty URL, the icon view is left as it was.
        if (adViewHolder.iconView != null && !TextUtils.isEmpty(campaign.getIconUrl())) {
            ImageLoader.loadBitmap(campaign.getIconUrl(), new ImageLoader.ImageCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A failed download hides the icon with INVISIBLE, which keeps its space in
                    // the layout.
                    if (bitmap != null)
                        adViewHolder.iconView.setImageBitmap(bitmap);
                    else
                        adViewHolder.iconView.setVisibility(View.INVISIBLE);
                }
            });
        }
        if (adViewHolder.mediaContainer != null) {
            MTGMediaView mediaView = new MTGMediaView(context);
            mediaView.setNativeAd(campaign);
            adViewHolder.mediaContainer.removeAllViews();
            adViewHolder.mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adViewHolder.headlineView != null) {
            adViewHolder.headlineView.setText(campaign.getAppName());
        }
        if (adViewHolder.bodyView != null) {
            adViewHolder.bodyView.setText(campaign.getAppDesc());
        }
        if (adViewHolder.callToActionView != null) {
            adViewHolder.callToActionView.setText(campaign.getAdCall());
        }
        // Registration passes click handling on the root to the handler, whose onAdClick then
        // reaches the listener.
        nativeHandler.registerView(adViewHolder.rootView, campaign);
        return adViewHolder.detachRootView();
    }

    @Override
    public void load() {
        // A null unit, a unit for another network, or a null or empty id throws.
        if (adUnit == null || AdNetwork.MINTEGRAL != adUnit.getNetwork() || TextUtils.isEmpty(adUnit.getUnitId()))
            throw new IllegalArgumentException("Please check again with ad unit!!!");

        setLoaded(false);
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties("", adUnit.getUnitId());
        // Each call replaces the handler, so renderView registers views with the newest one.
        nativeHandler = new MtgNativeHandler(properties, context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdClick(Campaign clickedCampaign) {
                if (listener != null)
                    listener.onAdClicked();
            }

            // Frame loads and impressions are ignored; only clicks, errors and loads reach the
            // listener.
            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdLoadError(String s) {
                // The error message is dropped, so the listener only hears that loading failed.
                if (listener != null)
                    listener.onAdFailedToLoad();
            }

            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Only the first campaign is kept. A null or empty list gives null, so the flag
                // stays false and the listener gets onAdFailedToLoad.
                campaign = list != null && list.size() > 0 ? list.get(0) : null;
                setLoaded(campaign != null);
                if (listener != null) {
                    if (campaign != null)
                        listener.onAdLoaded();
                    else
                        listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });
        nativeHandler.load();
    }
}
