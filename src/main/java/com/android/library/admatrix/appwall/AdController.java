/*
 * Front end for an app wall: callers set a unit and optional styling, then call load and show. The
 * adapter is created lazily from the unit's network on the first load or show and is kept after
 * that. Settings that the adapter read while it was being built are not applied again.
 */
package com.android.library.admatrix.appwall;

import android.content.Context;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

public class AdController {

	private BaseAdapter2 adapter;
	private AdListener   listener;
	private final AdConfig config;

	public AdController(Context context) {
		config = new AdConfig(context);
	}

	/**
	 * Builds the adapter at most once, and setAdUnit must come first. A unit from a network other
	 * than Mintegral or the family network leaves adapter null. The listener is passed on only
	 * here, so calling setListener later does not reach an adapter that already exists.
	 */
	private void createAdapter() {
		if (adapter != null) {
			return;
		}
		switch (config.getAdUnit().getNetwork()) {
			case MINTEGRAL:
				adapter = new MintegralAdapter(config);
				break;
			case FAMILY:
				adapter = new FamilyAdapter(config);
				break;
		}
		if (adapter != null) {
			adapter.setListener(listener);
		}
	}

	public void applyConfig(AdConfig config) {
		if (config != null) {
			this.config.copyFrom(config);
		}
	}

	public void load() {
		createAdapter();
		// Only Mintegral and the family network have an app wall; another unit fails.
		if (adapter != null) {
			adapter.load();
		} else if (listener != null) {
			listener.onAdFailed();
		}
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnit(AdUnit adUnit) {
		config.setAdUnit(adUnit);
	}

	public void show() {
		createAdapter();
		if (adapter != null) {
			adapter.show();
		}
	}
}
