package com.android.library.admatrix.trigger;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.util.AdTrigger;

import java.util.ArrayList;

/**
 * The enabled trigger kind and the units read from the same JSON object.
 */
public class AdTriggerResult {

    private final AdTrigger type;
    private final ArrayList<AdUnit> units;

    public AdTriggerResult(AdTrigger type, ArrayList<AdUnit> units) {
        this.type = type;
        this.units = units;
    }

    public AdTrigger getType() {
        return type;
    }

    public ArrayList<AdUnit> getUnits() {
        return units;
    }
}
