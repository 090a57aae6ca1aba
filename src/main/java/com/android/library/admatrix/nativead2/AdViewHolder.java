/*
 * Holds the root view of a native ad layout and the optional slot views inside it that renderers
 * fill. Any slot may stay null, and renderers skip it.
 */
package com.android.library.admatrix.nativead2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolder {
    protected TextView headlineView;
    protected TextView bodyView;
    protected ImageView iconView;
    protected ViewGroup mediaContainer;
    protected Button callToActionView;

    protected View rootView;

    public AdViewHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Removes the root from its current parent so that a renderer can add it to a new container.
     * It assumes the parent, when there is one, is a ViewGroup.
     */
    public View detachRootView() {
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public AdViewHolder setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    public AdViewHolder setCallToActionView(Button callToActionView) {
        this.callToActionView = callToActionView;
        return this;
    }

    public AdViewHolder setHeadlineView(TextView headlineView) {
        this.headlineView = headlineView;
        return this;
    }

    public AdViewHolder setIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    public AdViewHolder setMediaContainer(ViewGroup mediaContainer) {
        this.mediaContainer = mediaContainer;
        return this;
    }
}
