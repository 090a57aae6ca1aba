// Stand-in for Mintegral's MtgWallHandler (app wall): loading does nothing and starting the wall
// opens nothing.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;

import java.util.HashMap;
import java.util.Map;

public class MtgWallHandler {

    public MtgWallHandler(Map<String, Object> properties, Context context) {
    }

    /**
     * A map the caller may add wall settings to.
     */
    public static Map<String, Object> getWallProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(MIntegralConstans.PLACEMENT_ID, placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void load() {
    }

    public void startWall() {
    }
}
