/*
 * Holds one HTTP answer and builds from its header list a name-to-value map that ignores case.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A fetched answer of the image loader: status, body, headers.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final boolean notModified;
    public final long networkTimeMs;
    /**
     * Keeps every header in order, including repeated names.
     */
    public final List<HttpHeader> allHeaders;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<HttpHeader> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.allHeaders = allHeaders;
        // A TreeMap ordered by CASE_INSENSITIVE_ORDER makes "content-type" and "Content-Type" the
        // same key. For repeated names, the last value wins here while allHeaders keeps them all.
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // A null header list gives an empty map.
        if (allHeaders != null) {
            for (HttpHeader header : allHeaders) {
                map.put(header.getName(), header.getValue());
            }
        }
        this.headers = map;
    }
}
