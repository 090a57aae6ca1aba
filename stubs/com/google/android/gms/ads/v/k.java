// Stand-in for Google Mobile Ads' UnifiedNativeAd (ProGuard name k: d = headline, b = body,
// c = callToAction, e = icon, f = images) and its loaded listener k.a_2. The stand-in loader never
// delivers one.
package com.google.android.gms.ads.v;

import java.util.List;

public abstract class k {

    public abstract String d();

    public abstract String b();

    public abstract String c();

    public abstract c_2.b_2 e();

    public abstract List<c_2.b_2> f();

    public interface a_2 {
        void c(k ad);
    }
}
