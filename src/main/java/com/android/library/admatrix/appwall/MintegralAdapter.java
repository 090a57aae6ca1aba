/*
 * Shows Mintegral's app wall for the configured unit. initAdapter runs during construction: it
 * turns each set AdConfig field into a wall property, builds the MtgWallHandler and loads it. load
 * asks the SDK to preload the unit and reports onAdLoaded at once, and show opens the wall.
 */
package com.android.library.admatrix.appwall;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgWallHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.library.admatrix.adnetwork.AdNetwork;

public class MintegralAdapter extends BaseAdapter2 {

	private MtgWallHandler wallHandler;

	protected MintegralAdapter(AdConfig config) {
		super(config);
		// This check runs after super, so initAdapter has already built and loaded a handler by
		// the time a unit from another network is rejected.
		if (config.getAdUnit().getNetwork() != AdNetwork.MINTEGRAL) {
			throw new IllegalArgumentException("MIntegralAppWall need MIntegral AppWall unit!!!");
		}
	}

	@Override
	protected void initAdapter() {
		// Runs from the BaseAdapter2 constructor, so the wall starts loading as soon as the
		// adapter is built, before load.
		Map<String, Object> paramsMap = MtgWallHandler.getWallProperties("", config.getAdUnit().getUnitId());
		// Only fields set to nonzero values are added. Status, navigation and title colors go in
		// as stored values, unresolved.
		if (config.hasStatusColor()) {
			paramsMap.put("wall_status_color", config.getStatusColor());
		}
		if (config.hasNavigationColor()) {
			paramsMap.put("wall_navigation_color", config.getNavigationColor());
		}
		if (config.hasMainBackground()) {
			paramsMap.put("wall_main_background_id", config.getMainBackgroundId());
		}
		if (config.hasTitleText()) {
			paramsMap.put("wall_title_logo_text", config.resolveTitleText());
		}
		if (config.hasTitleTextColor()) {
			paramsMap.put("wall_title_logo_text_color", config.getTitleTextColor());
		}
		if (config.hasTitleBackground()) {
			paramsMap.put("wall_title_background_color", config.getTitleBackgroundColor());
		}
		if (config.hasTabBackground()) {
			paramsMap.put("wall_tab_background_id", config.getTabBackgroundId());
		}
		if (config.hasTabLineBackground()) {
			paramsMap.put("wall_tab_line_background_id", config.getTabLineBackgroundId());
		}
		// Tab text colors are passed as #RRGGBB, without alpha
		if (config.hasTabSelectedTextColor()) {
			// Example: a resolved color of 0xFF336699 is masked to 0x336699 and formats as
			// #336699; zero padding turns 0x0A0B0C into #0A0B0C.
			paramsMap.put("wall_tab_selected_text_color", String.format(Locale.ENGLISH, "#%06X", (0xFFFFFF & config.resolveTabSelectedTextColor())));
		}
		if (config.hasTabUnselectedTextColor()) {
			paramsMap.put("wall_tab_unselected_text_color", String.format(Locale.ENGLISH, "#%06X", (0xFFFFFF & config.resolveTabUnselectedTextColor())));
		}
		if (config.hasMainBackground()) {
			paramsMap.put("wall_main_background_id", config.getMainBackgroundId());
		}
		if (config.hasButtonBackground()) {
			paramsMap.put("wall_button_background_id", config.getButtonBackgroundId());
		}
		wallHandler = new MtgWallHandler(paramsMap, config.getContext());
		wallHandler.load();
	}

	@Override
	public void load() {
		MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
		Map<String, Object> preloadMaps = new HashMap<>();
		preloadMaps.put("layout_type", 3);
		preloadMaps.put("unit_id", config.getAdUnit().getUnitId());
		preloadMaps.put(MIntegralConstans.PLACEMENT_ID, "");
		sdk.preload(preloadMaps);

		if (listener != null) {
			// Fires right after the preload request, without waiting for any result from the SDK.
			listener.onAdLoaded();
		}
	}

	@Override
	public void show() {
		// Any exception from startWall is printed and swallowed, so the listener is not told about
		// it.
		try {
			wallHandler.startWall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
