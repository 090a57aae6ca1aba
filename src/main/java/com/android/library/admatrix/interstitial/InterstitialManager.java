/*
 * Runs a waterfall over a queue of ad units. loadNext removes the first unit, builds the wrapper
 * for its network and loads it. On failure it moves to the next unit, and once the queue is empty
 * the outer listener gets onAdLoadFailed. Units are consumed as they are tried, so failed ones are
 * not tried again unless setAdUnits is called. During loading, a temporary listener handles the
 * failover; after a success it is swapped for one that forwards every event.
 */
package com.android.library.admatrix.interstitial;

import android.content.Context;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

import java.util.ArrayList;

public class InterstitialManager {
    private final ArrayList<AdUnit> queue;
    private final Context context;
    private BaseInterstitial current;
    private AdListener listener;
    private boolean autoReload = false;

    public InterstitialManager(Context context) {
        this.context = context;
        this.queue = new ArrayList<AdUnit>();
    }

    private BaseInterstitial createAdFor(AdUnit adUnit) {
        switch (adUnit.getNetwork()) {
            case FAMILY:
                return new FamilyInterstitial(context);
            case AD_MOB:
                return new AdMobInterstitial(context);
            case MINTEGRAL:
                return new MintegralInterstitial(context);
            case FAN:
                return new FanInterstitial(context);
        }
        return null;
    }

    private void bindInternalListener() {
        current.setListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    public boolean isReady() {
        return current != null && current.isLoaded();
    }

    public void loadNext() {
        if (queue.size() > 0) {
            AdUnit next = queue.remove(0);
            // From here on isReady and show act on the new wrapper, even while it is still
            // loading.
            current = createAdFor(next);
            if (current != null) {
                // setAdUnit must run before load, because the Fan wrapper builds its SDK object
                // there and the AdMob wrapper sets its unit id there.
                current.setAdUnit(next);
                current.setAutoReload(autoReload);
                // This load-phase listener passes on only close and load success; a failure moves
                // on to the next unit instead of reaching the outer listener.
                current.setListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdLoadFailed() {
                        // This recursion ends at an empty queue. For example, if units A and B
                        // both fail, A is removed and tried, then B, and the outer listener then
                        // hears a single failure.
                        loadNext();
                    }

                    @Override
                    public void onAdLoaded() {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        // This runs after success is reported, so from now on the wrapper's
                        // events, including a failure during a later reload, go straight to the
                        // outer listener and do not start a failover.
                        bindInternalListener();
                    }
                });
                current.load();
            } else {
                //invalid, skip to load next
                loadNext();
            }
        } else {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

    /**
     * Replaces the queue with the given units in order; the current wrapper stays until the next
     * loadNext.
     */
    public void setAdUnits(ArrayList<AdUnit> adUnits) {
        queue.clear();
        queue.addAll(adUnits);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    public void show() {
        if (current != null) {
            current.show();
        }
    }
}
