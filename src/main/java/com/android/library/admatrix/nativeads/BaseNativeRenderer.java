/*
 * Holds the state that the network renderers share: the unit, the context, the listener and the
 * slot views. bindView finds the slot views by fixed ids in a caller's layout. Each subclass's
 * loadAd then fetches an ad from its network and writes into those slots. initViews runs from the
 * constructor, before any subclass field initializers run.
 */
package com.android.library.admatrix.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.R;

public abstract class BaseNativeRenderer {
    protected AdUnit adUnit;

    protected Context context;

    protected AdListener listener;

    protected TextView headlineView;

    protected TextView bodyView;

    /**
     * The layout passed to bindView. Subclasses register it with their SDK or attach click
     * handlers to it.
     */
    protected View adView;

    protected FrameLayout mediaContainer;

    protected Button ctaButton;

    protected ImageView iconView;

    public BaseNativeRenderer(Context context) {
        this.context = context;
        initViews(context);
    }

    public abstract void loadAd();

    public abstract void destroy();

    public abstract void initViews(Context context);

    /**
     * Detaches the layout from any parent before returning it, because Android will not add a view
     * that already has a parent.
     */
    public View getAdView() {
        if (adView != null && adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        return adView;
    }

    // Hook called before a load starts; does nothing here.
    protected final void markLoading() {
    }

    // Hook called with the load result; does nothing here.
    protected final void setLoaded(boolean loaded) {

    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A null view changes nothing. Otherwise every slot is looked up again, so an id missing from
     * the new layout sets that field to null even if an earlier layout had it.
     */
    public void bindView(View view) {
        if (view != null) {
            iconView = view.findViewById(R.id.ad_matrix_native_icon);
            headlineView = view.findViewById(R.id.ad_matrix_native_headline);
            bodyView = view.findViewById(R.id.ad_matrix_native_body);
            mediaContainer = view.findViewById(R.id.ad_matrix_native_media_container);
            ctaButton = view.findViewById(R.id.ad_matrix_native_call_to_action);
            this.adView = view;
        }
    }
}
