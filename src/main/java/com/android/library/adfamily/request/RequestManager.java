package com.android.library.adfamily.request;

import b.a.a.n;
import b.a.a.v.m;

import com.android.library.adfamily.AdFamilySdk;

public class RequestManager {

    // ATRIBUTOS
    private final n queue;

    private static RequestManager instance;

    // MÃ‰TODOS
    private RequestManager() {
        queue = m.a(AdFamilySdk.getInstance().getContext());
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addRequest(b.a.a.m request) {
        queue.a(request);
    }

}
