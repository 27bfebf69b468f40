package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.Request;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public abstract class HttpStack {

    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request the request to perform
     * @param additionalHeaders additional headers to be sent together with the request
     * @return the HTTP response
     * @throws IOException if a problem occurred connecting to the network
     */
    public abstract HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException;

}
