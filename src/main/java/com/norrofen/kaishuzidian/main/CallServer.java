/*
 * Lazily creates one NoHttp request queue and forwards each request and its listener to it.
 * Callers reach it through getInstance and add.
 */
package com.norrofen.kaishuzidian.main;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Sends every NoHttp request of the app through one request queue.
 */
public class CallServer {
    private static CallServer instance;
    private final RequestQueue requestQueue = NoHttp.newRequestQueue();

    /**
     * synchronized, so two threads asking at the same first moment still get a single instance and
     * a single queue.
     */
    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        // The what value is handed back in each listener callback so a listener can tell its
        // requests apart.
        requestQueue.add(what, request, listener);
    }
}
