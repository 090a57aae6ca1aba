/*
 * Base for ad types: holds the context, the callback set through setListener and a loaded flag
 * that only subclasses can change, with onLoadedChanged left as an empty hook for them to
 * override.
 */
package com.android.library.adfamily;

import android.content.Context;

public abstract class AdFamilyAd {

    private boolean loaded = false;
    protected final Context context;
    protected AdCallback listener;

    protected AdFamilyAd(Context context) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public final void setListener(AdCallback listener) {
        this.listener = listener;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void onLoadedChanged(boolean loaded) {

    }
}
