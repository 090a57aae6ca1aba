package com.android.library.admatrix.trigger;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.util.AdTrigger;

import java.util.ArrayList;

/**
 * The units read from the enabled trigger's JSON object.
 */
public class AdTriggerResult {

    private final ArrayList<AdUnit> units;

    public AdTriggerResult(AdTrigger type, ArrayList<AdUnit> units) {
        this.units = units;
    }

    public ArrayList<AdUnit> getUnits() {
        return units;
    }
}
