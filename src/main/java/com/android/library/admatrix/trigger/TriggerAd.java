package com.android.library.admatrix.trigger;

import android.content.Context;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.appwall.AdConfig;
import com.android.library.admatrix.appwall.AdController;

/**
 * Ad opened on demand (the home screen's extra tab), as the remote trigger config says. The caller
 * styles getConfig() after setAdUnit and before load; load hands that styling to the app wall.
 */
public class TriggerAd {

    private final Context context;
    private final AdConfig config;
    private AdTriggerResult trigger;
    private AdController controller;

    public TriggerAd(Context context) {
        this.context = context;
        this.config = new AdConfig(context);
    }

    /**
     * A null result (no trigger enabled) makes load and show do nothing.
     */
    public void setAdUnit(AdTriggerResult trigger) {
        this.trigger = trigger;
    }

    public AdConfig getConfig() {
        return config;
    }

    /**
     * The app wall takes the first unit of a network that has one (Mintegral or family).
     */
    public void load() {
        if (trigger == null) {
            return;
        }
        for (AdUnit unit : trigger.getUnits()) {
            if (unit.getNetwork() == AdNetwork.MINTEGRAL || unit.getNetwork() == AdNetwork.FAMILY) {
                controller = new AdController(context);
                controller.setAdUnit(unit);
                controller.applyConfig(config);
                controller.load();
                return;
            }
        }
    }

    public void show() {
        if (controller != null) {
            controller.show();
        }
    }
}
