/*
 * Holds one eagerly created RequestQueue in a static singleton, so every caller of getRequestQueue
 * shares the same queue instance.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.RequestQueue;

/**
 * The image loader's one request queue.
 */
class RequestQueueProvider {
    private static final RequestQueueProvider INSTANCE = new RequestQueueProvider();
    private final RequestQueue requestQueue = new RequestQueue();

    static RequestQueueProvider getInstance() {
        return INSTANCE;
    }

    RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
