/*
 * Loads one native ad by walking a queue of ad units. It creates a network-specific AdRenderer for
 * the unit at the head of the queue and falls back to the next unit when a load fails. The
 * renderer field is the shared state: when it is null, loadNext pops the queue; when it is set,
 * loadNext reloads that same renderer. Callers set the queue with setAdUnits and call loadNext,
 * then build a view with createAdView or renderAdView once isReady is true.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.view.View;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.R;
import com.android.library.admatrix.nativead.NativeAdBinder;

import java.util.ArrayList;

public class AdManager {
    private final Context context;
    private ArrayList<AdUnit> adQueue = new ArrayList<>();
    private AdRenderer renderer;
    private AdListener listener;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * A network without a case here leaves renderer null, so startRenderer returns without loading
     * anything.
     */
    private void createRenderer(AdUnit adUnit) {
        renderer = null;
        switch (adUnit.getNetwork()) {
            case FAMILY:
                renderer = new FamilyRenderer(context);
                break;
            case AD_MOB:
                renderer = new AdMobRenderer(context);
                break;
            case FAN:
                renderer = new FacebookRenderer(context);
                break;
            case MINTEGRAL:
                renderer = new MintegralRenderer(context);
                break;
        }
    }

    private void loadAdUnit(AdUnit adUnit) {
        createRenderer(adUnit);
        startRenderer(adUnit);
    }

    private void startRenderer(AdUnit adUnit) {
        if (renderer == null)
            return;
        renderer.setAdUnit(adUnit);
        renderer.setListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                // Fall back to the next ad unit in the queue
                renderer = null;
                // Clearing renderer first makes loadNext pop the next unit. With the queue
                // [AD_MOB, FAN], a failed AD_MOB load starts FAN, and a failed FAN load reaches
                // the client's onAdFailedToLoad.
                loadNext();
            }

            @Override
            public void onAdLoaded() {
                if (listener != null)
                    listener.onAdLoaded();
                // Later events go straight to the client listener
                renderer.setListener(listener);
            }
        });
        renderer.load();
    }

    /**
     * A slot missing from the layout comes back null from findViewById, and each renderer skips
     * null slots. The method returns null while no ad is ready.
     */
    public View createAdView(Context context, NativeAdBinder.NativeLayout layout) {
        View rootView = new NativeAdBinder.Builder(context, layout).build();
        AdViewHolder adViewHolder = new AdViewHolder(rootView);
        adViewHolder.setIconView(rootView.findViewById(R.id.ad_matrix_native_icon));
        adViewHolder.setHeadlineView(rootView.findViewById(R.id.ad_matrix_native_headline));
        adViewHolder.setBodyView(rootView.findViewById(R.id.ad_matrix_native_body));
        adViewHolder.setMediaContainer(rootView.findViewById(R.id.ad_matrix_native_media_container));
        adViewHolder.setCallToActionView(rootView.findViewById(R.id.ad_matrix_native_call_to_action));

        return renderAdView(adViewHolder);
    }

    public View renderAdView(AdViewHolder adViewHolder) {
        return isReady() ? renderer.renderView(adViewHolder) : null;
    }

    public boolean isReady() {
        return renderer != null && renderer.isLoaded();
    }

    /**
     * Units are removed as they are tried, so after a success the queue holds only the untried
     * ones, and a later call reloads the current network instead of moving on.
     */
    public void loadNext() {
        if (renderer != null)
            renderer.load();
        else if (adQueue.size() > 0)
            loadAdUnit(adQueue.remove(0));
        else {
            if (listener != null)
                listener.onAdFailedToLoad();
        }
    }

    /**
     * Replaces the queue but not the current renderer, so while a renderer exists, loadNext keeps
     * reloading it rather than reading the new list.
     */
    public void setAdUnits(ArrayList<AdUnit> adUnits) {
        adQueue.clear();
        adQueue.addAll(adUnits);
    }
}
