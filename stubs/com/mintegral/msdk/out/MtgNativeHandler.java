// Stand-in for Mintegral's MtgNativeHandler: every load answers "no fill" on the main looper.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.MIntegralConstans;

import java.util.HashMap;
import java.util.Map;

public class MtgNativeHandler {

    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(MIntegralConstans.PLACEMENT_ID, placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadError("no fill");
                }
            }
        });
    }

    /**
     * Does nothing here, while the real handler registers the view so that clicks on it reach the
     * campaign.
     */
    public void registerView(View view, Campaign campaign) {
    }

    /**
     * After release the handler reports nothing more.
     */
    public void release() {
        listener = null;
    }
}
