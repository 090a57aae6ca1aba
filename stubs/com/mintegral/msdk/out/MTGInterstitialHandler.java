// Stand-in for Mintegral's MTGInterstitialHandler: every preload answers "no fill" on the main
// looper, and show reports that there is nothing to show.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {

    private InterstitialListener listener;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoadFail("no fill");
                }
            }
        });
    }

    public void show() {
        if (listener != null) {
            listener.onInterstitialShowFail("no ad loaded");
        }
    }
}
