// Stand-in for Facebook Audience Network's NativeAdLayout: a plain frame around the ad's layout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
