/*
 * Holds the look of an app wall and the unit it shows, as resource ids and color values that the
 * wall adapters read. Setters return the instance so calls can be chained. Zero means unset, and
 * that is what each has check tests. The resolve methods turn resource ids into colors or text
 * through the context and give 0 or null when a field is unset or its resource is not found.
 */
package com.android.library.admatrix.appwall;

import android.content.Context;
import android.content.res.Resources;

import com.android.library.admatrix.AdUnit;

public class AdConfig {

	private AdUnit adUnit;

	/**
	 * Each field is 0 when unset, and the has checks compare only with 0. A color value of 0
	 * therefore cannot be told apart from unset, and those checks do not verify that a resource
	 * exists.
	 */
	private int statusColor, navigationColor, titleText, titleTextColor, titleBackgroundColor, tabBackgroundId, tabLineBackgroundId, tabSelectedTextColor, tabUnselectedTextColor, mainBackgroundId, buttonBackgroundId;

	private Context context;

	public AdConfig(Context context) {
		this.context = context;
	}

	/**
	 * Treats the value as a color resource id; an id of 0 and a missing resource both give 0.
	 */
	private int resolveColor(int colorId) {
		if (colorId == 0) {
			return 0;
		}
		try {
			return context.getResources().getColor(colorId);
		} catch (Resources.NotFoundException e) {
			return 0;
		}
	}

	/**
	 * Treats the value as a string resource id; an id of 0 and a missing resource both give null.
	 */
	private String resolveString(int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			return context.getResources().getString(resId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public boolean hasTitleBackground() {
		return titleBackgroundColor != 0;
	}

	public boolean hasTitleTextColor() {
		return titleTextColor != 0;
	}

	public AdConfig setAdUnit(AdUnit adUnit) {
		this.adUnit = adUnit;
		return this;
	}

	public AdConfig setStatusColor(int statusColor) {
		this.statusColor = statusColor;
		return this;
	}

	public AdConfig setTabBackgroundId(int tabBackgroundId) {
		this.tabBackgroundId = tabBackgroundId;
		return this;
	}

	public AdConfig setTitleBackgroundColor(int titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
		return this;
	}

	/**
	 * Copies all eleven style fields but not adUnit or context, so the receiver keeps its own unit
	 * and context.
	 */
	public void copyFrom(AdConfig config) {
		this.statusColor = config.statusColor;
		this.navigationColor = config.navigationColor;
		this.titleText = config.titleText;
		this.titleTextColor = config.titleTextColor;
		this.titleBackgroundColor = config.titleBackgroundColor;
		this.tabBackgroundId = config.tabBackgroundId;
		this.tabLineBackgroundId = config.tabLineBackgroundId;
		this.tabSelectedTextColor = config.tabSelectedTextColor;
		this.tabUnselectedTextColor = config.tabUnselectedTextColor;
		this.mainBackgroundId = config.mainBackgroundId;
		this.buttonBackgroundId = config.buttonBackgroundId;
	}

	public AdUnit getAdUnit() {
		return adUnit;
	}

	public int getButtonBackgroundId() {
		return buttonBackgroundId;
	}

	public Context getContext() {
		return context;
	}

	public int getMainBackgroundId() {
		return mainBackgroundId;
	}

	public int getNavigationColor() {
		return navigationColor;
	}

	/**
	 * Resolves statusColor as a color resource id, whereas getStatusColor returns the stored value
	 * as it is.
	 */
	public int resolveStatusColor() {
		return resolveColor(statusColor);
	}

	public int getStatusColor() {
		return statusColor;
	}

	public int getTabBackgroundId() {
		return tabBackgroundId;
	}

	public int getTabLineBackgroundId() {
		return tabLineBackgroundId;
	}

	public int resolveTabSelectedTextColor() {
		return resolveColor(tabSelectedTextColor);
	}

	public int resolveTabUnselectedTextColor() {
		return resolveColor(tabUnselectedTextColor);
	}

	public String resolveTitleText() {
		return resolveString(titleText);
	}

	public int getTitleBackgroundColor() {
		return titleBackgroundColor;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public boolean hasButtonBackground() {
		return buttonBackgroundId != 0;
	}

	public boolean hasMainBackground() {
		return mainBackgroundId != 0;
	}

	public boolean hasNavigationColor() {
		return navigationColor != 0;
	}

	public boolean hasStatusColor() {
		return statusColor != 0;
	}

	public boolean hasTabBackground() {
		return tabBackgroundId != 0;
	}

	public boolean hasTabLineBackground() {
		return tabLineBackgroundId != 0;
	}

	public boolean hasTabSelectedTextColor() {
		return tabSelectedTextColor != 0;
	}

	public boolean hasTabUnselectedTextColor() {
		return tabUnselectedTextColor != 0;
	}

	public boolean hasTitleText() {
		return titleText != 0;
	}
}
