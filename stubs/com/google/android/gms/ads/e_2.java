// Stand-in for Google Mobile Ads' AdRequest under its ProGuard name e_2 (builder e_2.a_2).
package com.google.android.gms.ads;

public class e_2 extends AdRequest {

    public static class a_2 extends AdRequest.Builder {
        @Override
        public e_2 d() {
            return new e_2();
        }
    }
}
