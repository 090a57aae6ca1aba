/*
 * Loads a batch of ads through AdLoader and launches the app wall with them: load clears the
 * loaded flag, the loader's callback stores the list and reports success or failure, and show
 * opens AdFamilyActivity only once a list has arrived. Color and title are passed through to style
 * the wall's action bar.
 */
package com.android.library.adfamily.e;

import android.content.Context;

import com.android.library.adfamily.AdCallback;
import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.nativead.AdLoader;
import com.android.library.adfamily.nativead.AdsLoadedListener;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class AppWallController {

    private final Context context;
    private int color = 0xFF218CF0;
    private boolean loaded = false;
    private AdCallback listener;

    private ArrayList<NativeAd2> items;
    private String title;

    public AppWallController(Context context) {
        this.context = context;
    }

    private void notifyLoaded() {
        // A null list counts as failure; an empty list still counts as loaded, and the wall then
        // shows no rows.
        if (items != null) {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }

            // The first ad fills the big row with its banner, so it preloads all images; the
            // others only show icons.
            for (int i = 0; i < items.size(); i++) {
                NativeAd2 ad = items.get(i);
                if (i == 0) {
                    ad.preloadImages();
                } else {
                    ad.preloadIcon();
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        loaded = false;
        AdLoader.loadAds(50, 0, new AdsLoadedListener() {
            @Override
            public void onAdsLoaded(ArrayList<NativeAd2> items) {
                AppWallController.this.items = items;
                notifyLoaded();
            }
        });
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void show() {
        if (loaded) {
            AdFamilyActivity.startAppWall(context, items, color, title);
        }
    }
}
