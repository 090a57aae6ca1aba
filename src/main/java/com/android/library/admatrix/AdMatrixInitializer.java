/*
 * Starts the ad network SDKs that the library wraps. init builds the single shared instance, and
 * its constructor starts the family SDK and then Audience Network. initMintegral and initAdMob
 * reuse that instance and its weakly held context, so init must run first or they throw
 * NullPointerException. The family, Audience Network and AdMob starts catch NoClassDefFoundError,
 * so a build without that SDK skips it; Mintegral is checked through AdHelper instead.
 */
package com.android.library.admatrix;

import android.content.Context;

import com.android.library.adfamily.AdFamilySdk;
import com.android.library.admatrix.adnetwork.AdHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdMatrixInitializer {

	private static AdMatrixInitializer    instance;

	/**
	 * Held weakly so this static instance does not keep the context alive; once it is collected,
	 * get() hands null to the SDK calls below.
	 */
	private final WeakReference<Context> contextRef;

	private AdMatrixInitializer(Context context) {
		contextRef = new WeakReference<>(context);
		initFamily();
		initAudienceNetwork();
	}

	public static void init(Context context) {
		// Each call replaces the earlier instance and starts the family and Audience Network SDKs
		// again.
		instance = new AdMatrixInitializer(context);
	}

	private void initAudienceNetwork() {
		try {
			AudienceNetworkAds.initialize(contextRef.get());
		} catch (NoClassDefFoundError e) {
			// FB is not available
		}
	}

	private void initFamily() {
		try {
			AdFamilySdk.init(contextRef.get());
		} catch (NoClassDefFoundError e) {
			// Family is not available
		}
	}

	private void setupMintegral(String mAppId, String mAppKey) {
		if (AdHelper.isMintegralAvailable()) {
			MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
			Map<String, String> map = sdk.getMTGConfigurationMap(mAppId, mAppKey);
			sdk.init(map, contextRef.get());
		}
	}

	public static void initMintegral(String mAppId, String mAppKey) {
		instance.setupMintegral(mAppId, mAppKey);
	}

	private void initAdMobApp(String adMobAppId) {
		try {

			MobileAds.initialize(contextRef.get(), adMobAppId);

		} catch (NoClassDefFoundError e) {
			// AdMob is not available
		}
	}

	public static void initAdMob(String adMobAppId) {
		instance.initAdMobApp(adMobAppId);
	}
}
