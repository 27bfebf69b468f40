/*
 * Builds request headers from a user agent fixed at construction. Each call to headersFor returns
 * a new mutable map, so callers can add to it without affecting later requests.
 */
package com.fenvezo.sdk.union.upstream;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * How videos are fetched over HTTP: the user agent sent with each request.
 */
public class HttpDataSourceFactory {

    public final Context context;
    public final String userAgent;

    public HttpDataSourceFactory(Context context, String userAgent) {
        // Keeps the application context, not the caller's, so an activity passed in is not held by
        // this object.
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    /**
     * A null user agent gives an empty map, so no User-Agent header comes from here. The uri
     * argument does not change the result.
     */
    public Map<String, String> headersFor(Uri uri) {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
