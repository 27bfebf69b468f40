/*
 * The base type the queue drives. Subclasses turn raw response bytes into a result and deliver it,
 * while the base keeps the URL, the optional error listener and a cancel flag.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.image.volley;

import com.fenvezo.sdk.bidding.NetworkResponse;

/**
 * A GET request of the image loader: parsed on the worker thread, delivered on the main thread
 * unless cancelled first.
 */
public abstract class Request<T> {
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * volatile so that a cancel from any thread is seen by both the worker check and the
     * main-thread delivery check in RequestQueue.
     */
    private volatile boolean canceled;

    protected Request(String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * With a null error listener, errors are dropped.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
