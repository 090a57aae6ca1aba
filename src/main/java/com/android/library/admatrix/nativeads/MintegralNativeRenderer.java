/*
 * Requests campaigns for the unit's id through a Mintegral MtgNativeHandler. It binds the first
 * campaign's icon, media, app name, description and call-to-action text into the bound slots. The
 * bound layout is then registered with the handler for that campaign. loadAd reads adUnit
 * directly, so setAdUnit must have run first, and bindView should have run so the slots and layout
 * exist. Each load releases the previous handler before it creates a new one.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.util.ImageLoader;

public class MintegralNativeRenderer extends BaseNativeRenderer{
    /**
     * The handler from the latest load. It is released when a new load starts and in destroy.
     */
    private MtgNativeHandler mtgHandler;

    public MintegralNativeRenderer(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        markLoading();
        // Reads the unit id without a null check, so setAdUnit must come before loadAd.
        Map<String, Object> map = MtgNativeHandler.getNativeProperties("", adUnit.getUnitId());
        // The handler of an earlier load is released before it is replaced.
        if (mtgHandler != null) {
            mtgHandler.release();
        }
        mtgHandler = new MtgNativeHandler(map, this.context);
        mtgHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int type) {
                // Campaigns are bound before the load is reported, so a listener that shows the
                // view sees filled slots.
                bindCampaigns(campaigns);
                setLoaded(true);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(String errorMsg) {
                setLoaded(false);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }

            @Override
            public void onLoggingImpression(int adSpaceT) {

            }
        });
        mtgHandler.load();
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        super.setAdUnit(adUnit);
        if (adUnit.getNetwork() != AdNetwork.MINTEGRAL) {
            throw new IllegalArgumentException("Must MINTEGRAL native ad unit!!!");
        }
    }

    @Override
    public void destroy() {
        if (mtgHandler != null) {
            // Releases only the latest handler; earlier ones were already released in loadAd.
            mtgHandler.release();
        }
    }

    @Override
    public void initViews(Context context) {

    }

    private void bindCampaigns(List<Campaign> campaigns) {
        // A null or empty list leaves the views as they were. Only the first campaign is bound.
        if (campaigns != null && campaigns.size() > 0) {
            Campaign campaign = campaigns.get(0);
            // The icon loads asynchronously and only when the campaign has an icon URL; otherwise
            // the icon view keeps its previous content.
            if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                if (iconView != null) {
                    ImageLoader.loadBitmap(campaign.getIconUrl(), new ImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                                iconView.setVisibility(View.VISIBLE);
                            } else {
                                // INVISIBLE hides the icon but keeps its space in the layout.
                                iconView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }

            if (mediaContainer != null) {
                MTGMediaView mediaView = new MTGMediaView(context);
                // The media view takes the campaign itself and renders the media from it.
                mediaView.setNativeAd(campaign);
                mediaContainer.removeAllViews();
                mediaContainer.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (headlineView != null) {
                headlineView.setText(campaign.getAppName());
            }

            if (bodyView != null) {
                bodyView.setText(campaign.getAppDesc());
            }

            if (ctaButton != null) {
                ctaButton.setText(campaign.getAdCall());
            }

            // Uses the current handler and the layout from bindView to tie this campaign to the
            // bound view.
            mtgHandler.registerView(adView, campaign);
        }
    }
}
