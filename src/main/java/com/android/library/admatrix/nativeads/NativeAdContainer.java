/*
 * A view that chooses a native renderer by the unit's network, gives it the stored layout and
 * starts a load. A temporary listener handles the first result. On success it replaces the
 * container's children with the renderer's ad view, reports that the ad is shown, and hands events
 * to the container's own listener. The layout comes from layoutId in initContent or from the
 * setters. It must be set before loadUnit, since the renderer binds whatever nativeView holds
 * then.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.BaseAdMatrixView;

public class NativeAdContainer extends BaseAdMatrixView {

    /**
     * The renderer for the latest unit; loadUnit destroys and replaces it.
     */
    private BaseNativeRenderer renderer;
    /**
     * The layout each new renderer binds; it may be null if no layout was set.
     */
    private View nativeView;

    public NativeAdContainer(@NonNull Context context) {
        super(context);
    }

    private void createRenderer(AdUnit unit) {
        if (renderer != null) {
            // The old renderer is destroyed before a new one is created, so its SDK objects are
            // released.
            renderer.destroy();
        }
        // A network with no case below leaves the renderer null, and bindRenderer then does
        // nothing.
        renderer = null;
        switch (unit.getNetwork()) {
            case AD_MOB:
                renderer = new AdMobNativeRenderer(context);
                break;
            case FAN:
                renderer = new FacebookNativeRenderer(context);
                break;
            case FAMILY:
                renderer = new FamilyNativeRenderer(context);
                break;
            case MINTEGRAL:
                renderer = new MintegralNativeRenderer(context);
                break;
        }
    }

    private void bindRenderer(AdUnit unit) {
        if (renderer != null) {
            renderer.setAdUnit(unit);
            renderer.bindView(nativeView);
            // A temporary listener that handles only the first result of this load.
            renderer.setListener(new AdListener() {
                @Override
                public void onAdFailed() {
                    // A failure only marks the container as not shown; the container's own
                    // listener is not called.
                    onShownChanged(false);
                }

                @Override
                public void onAdLoaded() {
                    // Removes any earlier ad view before adding the new one.
                    removeAllViews();
                    addView(renderer.getAdView());
                    onShownChanged(true);
                    // After the first success, the container's listener replaces the temporary
                    // one, so later clicks and loads go straight to it.
                    renderer.setListener(listener);
                }
            });
            renderer.loadAd();
        }
    }

    @Override
    public void initContent(Context context) {
        // A layoutId of zero means no layout was configured.
        if (layoutId != 0) {
            setNativeLayoutId(layoutId);
        }
    }

    public void setNativeLayoutId(int layoutId) {
        // Non-positive ids are ignored, and a missing resource is swallowed, so nativeView keeps
        // its previous value.
        if (layoutId > 0) {
            try {
                // Inflated without a parent, so renderers can wrap it directly.
                View layout = LayoutInflater.from(context).inflate(layoutId, null);
                setNativeLayoutView(layout);
            } catch (Resources.NotFoundException ignored) {
                // layout is invalid
            }
        }
    }

    public void setNativeLayoutView(View nativeLayoutView) {
        this.nativeView = nativeLayoutView;
    }

    @Override
    public void loadUnit(AdUnit adUnit) {
        // Stops refreshing before the renderer is replaced, then creates and binds a new renderer
        // for this unit.
        stopRefresh();
        createRenderer(adUnit);
        bindRenderer(adUnit);
    }

    @Override
    public void refresh() {
        // Reuses the current renderer: while its view is shown, with the container's listener
        // attached directly; otherwise it is bound again, so a success adds its view. Without a
        // renderer it moves on to the next unit.
        if (renderer != null && shown) {
            renderer.setListener(listener);
            renderer.loadAd();
        } else if (renderer != null) {
            bindRenderer(renderer.adUnit);
        } else {
            loadNext();
        }
    }

}
