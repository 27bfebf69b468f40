/*
 * Runs synchronous GETs through one shared OkHttp client and turns every failure into a null
 * return.
 */
package com.market.net.retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain blocking HTTP calls for simple report URLs (call from a background thread).
 */
public class HttpUtil {

    /**
     * A single client serves all calls, so connections are pooled and reused. Connecting and
     * reading each time out after 10 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** GETs url and returns the answer's text, or null when the request fails or is not 2xx. */
    public static String okHttpGet(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
