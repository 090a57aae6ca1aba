/*
 * Holds the state that the network interstitial wrappers share: unit, listener, context, load
 * flags and the autoReload switch. load calls startLoad, and each subclass extends startLoad by
 * calling super first to clear loaded and then asking its SDK for an ad. reloadIfNeeded repeats
 * that after a close when autoReload is set.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

public abstract class BaseInterstitial {
    protected AdUnit adUnit;
    protected boolean loaded = false;
    protected boolean loading;
    protected AdListener listener;
    protected final Context context;
    protected boolean autoReload = false;

    public BaseInterstitial(Context context) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        startLoad();
    }

    protected void startLoad() {
        loaded = false;
    }

    protected void reloadIfNeeded() {
        if (autoReload) {
            startLoad();
        }
    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public abstract void show();

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }
}
