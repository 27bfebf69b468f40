/*
 * Wraps a status code, body and header map, and at construction also builds a NetworkResponse from
 * them with the header map turned into a list of HttpHeader objects.
 */
package com.fenvezo.sdk.bidding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpRequest {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    private NetworkResponse request;

    public HttpRequest(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        request = new NetworkResponse(statusCode, data, false, 0, toHeaderList(headers));
    }

    private List<HttpHeader> toHeaderList(Map<String, String> headers) {
        // A null or empty map yields a new empty list rather than null, so NetworkResponse always
        // receives a list.
        if (headers != null && !headers.isEmpty()) {
            List<HttpHeader> list = new ArrayList<HttpHeader>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new HttpHeader(entry.getKey(), entry.getValue()));
            }
            return list;
        }
        return new ArrayList<HttpHeader>();
    }
}
