// Stand-in for Mintegral's MIntegralConstans: property keys.
package com.mintegral.msdk;

public class MIntegralConstans {

    public static final String PLACEMENT_ID = "placement_id";
}
