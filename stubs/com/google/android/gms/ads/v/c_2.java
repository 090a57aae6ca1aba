// Stand-in for Google Mobile Ads' NativeAd (ProGuard name c_2) and its Image c_2.b_2 (a = drawable).
package com.google.android.gms.ads.v;

import android.graphics.drawable.Drawable;

public abstract class c_2 {

    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
