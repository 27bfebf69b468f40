/*
 * Subclass of the Volley error type whose two constructors pass straight through to it.
 */
package com.fenvezo.sdk.bidding;

public class RequestBase extends com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError {

    public RequestBase(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public RequestBase() {
        super();
    }
}
