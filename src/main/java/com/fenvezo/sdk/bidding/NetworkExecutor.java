/*
 * Contract for running a volley Request and returning its NetworkResponse, or throwing VolleyError
 * on failure.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Request;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

public interface NetworkExecutor {
    public NetworkResponse execute(Request<?> request) throws VolleyError;
}
