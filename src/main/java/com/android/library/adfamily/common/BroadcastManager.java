/*
 * Process-wide publish-subscribe hub: listeners register once, and broadcast passes an action
 * string with a null bundle to each registered listener in registration order. Every change to and
 * read of the listener list locks on the list itself.
 */
package com.android.library.adfamily.common;

import android.os.Bundle;

import java.util.ArrayList;

import com.android.library.adfamily.AdFamilySdk;

public class BroadcastManager {

    // ATRIBUTOS
    private final ArrayList<BroadcastListener> listeners;

    /**
     * Created on the first getInstance call.
     */
    private static BroadcastManager instance;

    // INTERFACES
    public interface BroadcastListener {
        void onBroadcast(String action, Bundle bundle);
    }

    // MÉTODOS
    private BroadcastManager() {
        listeners = new ArrayList<>();
    }

    public static BroadcastManager getInstance() {
        if (instance == null) {
            instance = new BroadcastManager();
        }

        return instance;
    }

    public void register(BroadcastListener listener) {
        synchronized (this.listeners) {
            // Duplicates are ignored, so a listener registered twice is notified only once per
            // broadcast.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void broadcast(String action) {
        // Listeners run while this lock is held, so a listener that calls register or unregister
        // on the same thread re-enters the monitor, which Java allows.
        synchronized (this.listeners) {
            AdFamilySdk.log("sendBroadcast " + action);

            // A copy, because a listener may unregister itself (InterstitialAd2 on CLOSED).
            for (BroadcastListener listener : new ArrayList<>(listeners)) {
                listener.onBroadcast(action, null);
            }
        }
    }

    public void unregister(BroadcastListener listener) {
        synchronized (this.listeners) {
            // Removing a listener that is not registered does nothing.
            this.listeners.remove(listener);
        }
    }

}
