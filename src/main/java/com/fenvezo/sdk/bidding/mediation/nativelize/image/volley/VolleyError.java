package com.fenvezo.sdk.bidding.mediation.nativelize.image.volley;

import com.fenvezo.sdk.bidding.NetworkResponse;

/**
 * Failure of an image request: a network error, or an answer the request could not use (then
 * the response is kept).
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
