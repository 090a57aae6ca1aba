/*
 * Holds one Volley request queue for the process, built from the SDK's context on the first
 * getInstance call; addRequest hands requests to it, and Volley runs them and calls their
 * listeners.
 */
package com.android.library.adfamily.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.android.library.adfamily.AdFamilySdk;

public class RequestManager {

    // ATRIBUTOS
    private final RequestQueue queue;

    private static RequestManager instance;

    // MÉTODOS
    private RequestManager() {
        // The SDK instance must already have a context when getInstance is first called.
        queue = Volley.newRequestQueue(AdFamilySdk.getInstance().getContext());
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addRequest(Request<?> request) {
        queue.add(request);
    }

}
