/*
 * Pairs an ad network with a unit id, and builds those pairs from JSON config text that maps
 * network codes to unit ids. parseTrigger picks a trigger object that is switched on and reads its
 * units through parseUnitsFromJson.
 */
package com.android.library.admatrix;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.trigger.AdTriggerResult;
import com.android.library.admatrix.util.AdLog;
import com.android.library.admatrix.util.AdTrigger;

public class AdUnit {

	private AdNetwork network;
	private String    unitId;

	public AdUnit(AdNetwork network, String unitId) {
		this.network = network;
		this.unitId = unitId;
	}

	/**
	 * Keys that AdNetwork.fromCode does not map are skipped. Text that is not a JSON object
	 * becomes a single AdMob unit whose id is the whole text. A JSONException after some units
	 * were read keeps those units and appends the AdMob unit.
	 */
	public static ArrayList<AdUnit> parseUnits(String str) {
		final ArrayList<AdUnit> units = new ArrayList<>();
		try {

			final JSONObject jsonObject = new JSONObject(str);
			final Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String code = keys.next();
				final AdNetwork network = AdNetwork.fromCode(code);
				if (network != null) {
					units.add(new AdUnit(network, jsonObject.getString(code)));
				}
			}
		} catch (JSONException e) {
			units.add(new AdUnit(AdNetwork.AD_MOB, str));
		}
		return units;
	}

	/**
	 * Walks the keys in the same way but has no fallback: on error it returns the units read so
	 * far, which may be none.
	 */
	public static ArrayList<AdUnit> parseUnitsFromJson(JSONObject jsonObject) {
		final ArrayList<AdUnit> units = new ArrayList<>();
		try {
			final Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String code = keys.next();
				final AdNetwork network = AdNetwork.fromCode(code);
				if (network != null) {
					units.add(new AdUnit(network, jsonObject.getString(code)));
				}
			}
		} catch (JSONException ignore) {
		}
		return units;
	}

	/**
	 * Returns the first trigger, in key iteration order, whose object has enable true; disabled
	 * entries and unknown codes are passed over. It returns null when none is enabled, or on any
	 * JSON error, including a trigger entry that lacks the enable key, which ends the whole scan.
	 */
	public static AdTriggerResult parseTrigger(String str) {
		try {
			final JSONObject jsonObject = new JSONObject(str);
			final Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String code = keys.next();
				AdTrigger type = AdTrigger.fromCode(code);
				if (type != null) {
					JSONObject config = jsonObject.getJSONObject(code);
					final boolean enable = config.getBoolean("enable");
					if (enable) {
						AdLog.log("Trigger Ads Enable for " + type + " with " + config.toString());
						return new AdTriggerResult(type, parseUnitsFromJson(config));
					}
				}
			}
		} catch (JSONException ignore) {
		}
		return null;
	}

	public AdNetwork getNetwork() {
		return network;
	}

	public String getUnitId() {
		return unitId;
	}
}
