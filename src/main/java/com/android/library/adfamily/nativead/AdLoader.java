/*
 * Fetches native ads from the ad server with POST requests queued on the shared RequestManager and
 * hands the parsed ads to an AdsLoadedListener. Both entry points fill the request with the app's
 * package name, SDK version "1", the device language, the SDK data, a limit and a skip. They
 * differ in how the reply is read: parseAdList reads a JSON array, while parseSingleAd reads a
 * single JSON object. Network errors and unreadable replies both reach the listener as null, so a
 * caller cannot tell them apart.
 */
package com.android.library.adfamily.nativead;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.library.adfamily.AdFamilySdk;
import com.android.library.adfamily.request.AdFamilyRequest;
import com.android.library.adfamily.request.RequestManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

    /**
     * A limit of 2 or more requests a page of ads with the given skip. A limit of 1, 0 or a
     * negative value falls through to loadSingleAd, which ignores skip. For example, loadAds(5,
     * 10, l) sends limit 5 and skip 10, while loadAds(1, 10, l) sends limit 1 and skip 0.
     */
    public static void loadAds(int limit, int skip, final AdsLoadedListener listener) {
        if (limit > 1) {
            AdFamilyRequest request = new AdFamilyRequest(Request.Method.POST, AdFamilySdk.getServerUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AdFamilySdk.logDebug(response);
                            ArrayList<NativeAd2> nativeAds = parseAdList(response);
                            if (listener != null) {
                                listener.onAdsLoaded(nativeAds);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AdFamilySdk.logError("loadSingleAd onErrorResponse", error);
                    if (listener != null) {
                        listener.onAdsLoaded(null);
                    }
                }
            });
            // A JSONException while filling the body is printed, and the request is still queued
            // with whatever fields were set before it.
            try {
                request.putPackageName(AdFamilySdk.getInstance().getPackageName());
                request.putVersionSdk("1");
                request.putLangCode(Locale.getDefault().getLanguage());
                request.putData(AdFamilySdk.getInstance().getData());
                request.putLimit(limit);
                request.putSkip(skip);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request runs asynchronously, so the listener is called later from a Volley
            // callback rather than before this method returns.
            RequestManager.getInstance().addRequest(request);
        } else {
            loadSingleAd(listener);
        }
    }

    /**
     * Always sends limit 1 and skip 0, and expects the reply to be one JSON object rather than an
     * array.
     */
    public static void loadSingleAd(final AdsLoadedListener listener) {
        AdFamilyRequest request = new AdFamilyRequest(Request.Method.POST, AdFamilySdk.getServerUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AdFamilySdk.logDebug(response);
                        ArrayList<NativeAd2> nativeAds = parseSingleAd(response);
                        if (listener != null) {
                            listener.onAdsLoaded(nativeAds);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdFamilySdk.logError("loadSingleAd onErrorResponse", error);
                if (listener != null) {
                    listener.onAdsLoaded(null);
                }
            }
        });
        try {
            request.putPackageName(AdFamilySdk.getInstance().getPackageName());
            request.putVersionSdk("1");
            request.putLangCode(Locale.getDefault().getLanguage());
            request.putData(AdFamilySdk.getInstance().getData());
            request.putLimit(1);
            request.putSkip(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Returns null for an empty reply or one that is not a JSON array, and otherwise a list that
     * may be empty. For an array of three entries where one lacks "adUrl", two ads are returned.
     */
    private static ArrayList<NativeAd2> parseAdList(String adsJsonString) {
        if (!TextUtils.isEmpty(adsJsonString)) {
            try {
                JSONArray jArr = new JSONArray(adsJsonString);
                ArrayList<NativeAd2> nativeAds = new ArrayList<NativeAd2>();

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject obj = jArr.getJSONObject(i);
                    // An entry with a missing or mistyped key is skipped.
                    try {
                        NativeAd2 nativeAd = new NativeAd2(obj);
                        nativeAds.add(nativeAd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return nativeAds;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A missing key anywhere in the object makes the whole result null, since there is only one ad
     * to build; on success the list holds exactly one ad.
     */
    private static ArrayList<NativeAd2> parseSingleAd(String adsJsonString) {
        if (!TextUtils.isEmpty(adsJsonString)) {
            try {
                JSONObject obj = new JSONObject(adsJsonString);
                NativeAd2 ad = new NativeAd2(obj);
                ArrayList<NativeAd2> nativeAds = new ArrayList<NativeAd2>();
                nativeAds.add(ad);
                return nativeAds;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
