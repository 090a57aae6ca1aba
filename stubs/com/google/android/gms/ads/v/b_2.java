// Stand-in for Google Mobile Ads' MediaView (ProGuard name b_2): an empty view.
package com.google.android.gms.ads.v;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {

    public b_2(Context context) {
        super(context);
    }
}
