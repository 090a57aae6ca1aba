// Stand-in for Google Mobile Ads' AdListener as the native AdLoader sees it (ProGuard name c_2);
// h = onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class c_2 extends AdListener {

    public void h(int errorCode) {
    }
}
