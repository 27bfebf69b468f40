/*
 * Each call to add schedules one fetch-parse-deliver task on a two-thread pool and returns the
 * same request at once. The worker fetches over HttpURLConnection, turns any failure into an error
 * Response, and posts the result to a main-looper Handler. There the request's deliver method
 * runs, unless the request was cancelled in the meantime.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.image.volley;

import android.os.Handler;
import android.os.Looper;

import com.fenvezo.sdk.bidding.HttpHeader;
import com.fenvezo.sdk.bidding.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small pool: fetches the URL, lets the request parse the bytes and hands the
 * result or the error to the main thread.
 */
public class RequestQueue {
    /**
     * Two worker threads, so at most two fetches run at once and later requests wait in the pool's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked twice: here to skip the network entirely, and again on
                // the main thread, because a request can be cancelled while its fetch is still
                // running.
                if (request.isCanceled()) {
                    return;
                }
                Response<T> response;
                try {
                    response = request.parseNetworkResponse(fetch(request.getUrl()));
                } catch (VolleyError e) {
                    response = Response.error(e);
                } catch (Exception e) {
                    response = Response.error(new VolleyError(e));
                }
                final Response<T> result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            request.deliverResponse(result.result);
                        } else {
                            request.deliverError(result.error);
                        }
                    }
                });
            }
        });
        return request;
    }

    private static NetworkResponse fetch(String url) throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            List<HttpHeader> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // Skips the null key that holds the status line, and skips headers with no values;
                // only the first value of each header is kept.
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.add(new HttpHeader(entry.getKey(), entry.getValue().get(0)));
                }
            }
            byte[] data;
            // For status 400 and above, the body comes from the error stream; if that stream is
            // null, the body is empty.
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                data = out.toByteArray();
            }
            NetworkResponse response = new NetworkResponse(status, data, false, System.currentTimeMillis() - start, headers);
            // Any status outside 200 to 299, for example 304 or 404, is thrown as a VolleyError
            // that carries the full response, so the body and headers still reach the error path.
            if (status < 200 || status > 299) {
                throw new VolleyError(response);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
