// Stand-in for Google Mobile Ads' native AdLoader (ProGuard name d_2; a = loadAd) and its Builder
// d_2.a_2 (e = forUnifiedNativeAd, f = withAdListener, g = withNativeAdOptions, a = build). Every
// load answers "no fill" on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.v.k;

public class d_2 {

    /**
     * The SDK's error code for a request that got no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final c_2 listener;

    private d_2(c_2 listener) {
        this.listener = listener;
    }

    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.h(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class a_2 {
        private c_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 e(k.a_2 loadedListener) {
            return this;
        }

        public a_2 f(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 g(com.google.android.gms.ads.v.d_2 options) {
            return this;
        }

        public d_2 a() {
            return new d_2(listener);
        }
    }
}
