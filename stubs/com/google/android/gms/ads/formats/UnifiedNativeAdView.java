// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a frame that remembers which child shows
// which part of the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    /**
     * Does nothing in this stub, while the SDK's view registers the ad here so it can track
     * impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }

    public void destroy() {
    }
}
