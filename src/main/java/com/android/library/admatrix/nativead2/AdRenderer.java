/*
 * Base for the network renderers. It holds the context, the ad unit, an optional listener and a
 * loaded flag that subclasses raise through setLoaded. Callers set the unit and the listener, call
 * load, then call renderView once isLoaded is true.
 */
package com.android.library.admatrix.nativead2;

import android.content.Context;
import android.view.View;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

public abstract class AdRenderer {
    protected final Context context;
    protected boolean loaded = false;
    protected AdUnit adUnit;
    protected AdListener listener;

    public AdRenderer(Context context) {
        this.context = context;
    }

    public abstract View renderView(AdViewHolder adViewHolder);

    /**
     * FacebookRenderer overrides this and ignores the flag.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public abstract void load();

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    protected final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
