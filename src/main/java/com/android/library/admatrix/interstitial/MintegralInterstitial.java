/*
 * Adapts the Mintegral interstitial handler to BaseInterstitial. The handler is built on the first
 * load from the unit stored by setAdUnit, so setAdUnit must come first, and later loads reuse the
 * same handler. Load results set the shared loaded flag that show checks. Show events are ignored,
 * and a close can start a reload.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.util.AdLog;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

public class MintegralInterstitial extends BaseInterstitial {
    private MTGInterstitialHandler handler;

    public MintegralInterstitial(Context context) {
        super(context);
    }

    private void setupHandler() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", adUnit.getUnitId());
        handler = new MTGInterstitialHandler(context, properties);
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                // The failure message is only logged; the listener hears a plain onAdLoadFailed.
                AdLog.log("onInterstitialLoadFail " + s);
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onInterstitialAdClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            // Show success and show failure are not passed on, so listeners of this wrapper get no
            // onAdShown or onAdOpened.
            @Override
            public void onInterstitialShowSuccess() {

            }

            @Override
            public void onInterstitialShowFail(String s) {

            }

            @Override
            public void onInterstitialClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                reloadIfNeeded();
            }
        });
    }


    @Override
    protected void startLoad() {
        super.startLoad();
        // Because the handler is created only once, a unit set by a later setAdUnit does not reach
        // a handler that already exists.
        if (handler == null) {
            setupHandler();
        }
        handler.preload();
    }

    @Override
    public void setAdUnit(AdUnit adUnit) {
        if (adUnit.getNetwork() != AdNetwork.MINTEGRAL) {
            throw new IllegalArgumentException("Must MINTEGRAL InterstitialAd ads unit");
        }
        super.setAdUnit(adUnit);
    }

    @Override
    public void show() {
        // show depends on the base loaded flag, which startLoad clears and the load callbacks set.
        if (loaded) {
            handler.show();
        }
    }


}
