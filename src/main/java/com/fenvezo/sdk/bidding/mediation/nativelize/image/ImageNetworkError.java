/*
 * Wraps an image-request failure as a checked exception that carries a reason, an optional HTTP
 * response and a refresh delay. Each instance stores these in an inner ResponseError, which is
 * itself a VolleyError, so fromVolleyError can recover all three when it is given one back.
 * Builder collects the optional fields and calls the single constructor. toString reports the
 * stored fields and lists only the header names.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.image;

import com.fenvezo.sdk.bidding.HttpRequest;
import com.fenvezo.sdk.bidding.WrappedException;
import com.fenvezo.sdk.bidding.mediation.nativelize.image.volley.VolleyError;

import java.util.Map;

/**
 * Image exception class.
 */
public class ImageNetworkError extends Exception {

    /**
     * Each reason carries a fixed code from 0 to 7; toString prints the name, not the code.
     */
    enum Reason {
        WARMING_UP(0),
        NO_FILL(1),
        BAD_HEADER_DATA(2),
        BAD_BODY(3),
        TRACKING_FAILURE(4),
        UNSPECIFIED(5),
        NO_CONNECTION(6),
        TOO_MANY_REQUESTS(7);

        Reason(int code) {
            this.code = code;
        }

        private int code;
    }

    private ResponseError responseError;

    /**
     * The int delay is boxed into ResponseError, so inside a constructed error it is never null.
     */
    public ImageNetworkError(Reason reason, String message, Throwable throwable, HttpRequest networkResponse, int refreshTimeMillis) {
        super(message, throwable);
        responseError = new ResponseError(reason, message, throwable, networkResponse, refreshTimeMillis);
    }

    /**
     * A WrappedException maps to NO_CONNECTION. A ResponseError passes through its reason,
     * response and delay. Any other VolleyError gets a null reason and an HttpRequest rebuilt from
     * the status code, data and headers of its networkResponse, if present. A null error yields a
     * null message, cause and reason, and a delay of 0.
     */
    public static ImageNetworkError fromVolleyError(VolleyError error) {
        Reason reason = null;
        HttpRequest networkResponse = null;
        Integer refreshTimeMillis = null;
        if (error instanceof WrappedException) {
            reason = Reason.NO_CONNECTION;
        } else if (error instanceof ResponseError) {
            reason = ((ResponseError) error).reason;
        }
        if (error instanceof ResponseError) {
            networkResponse = ((ResponseError) error).networkResponse;
            refreshTimeMillis = ((ResponseError) error).refreshTimeMillis;
        } else if (error != null && error.networkResponse != null) {
            networkResponse = new HttpRequest(error.networkResponse.statusCode, error.networkResponse.data, error.networkResponse.headers);
        }
        // Message and cause come from the incoming error; a null delay becomes 0 because the
        // Builder takes an int.
        return new Builder(error != null ? error.getMessage() : null, error != null ? error.getCause() : null)
                .setReason(reason)
                .setNetworkResponse(networkResponse)
                .setRefreshTimeMillis(refreshTimeMillis == null ? 0 : refreshTimeMillis).build();
    }

    @Override
    public String toString() {
        if (responseError != null) {
            HttpRequest httpRequest = responseError.networkResponse;
            Reason reason = responseError.reason;
            Integer refreshTimeMillis = responseError.refreshTimeMillis;
            // Substitutes "No message" when the localized message is null.
            String message = getLocalizedMessage() == null ? "No message" : getLocalizedMessage();
            if (httpRequest != null) {
                // Only the header key set is printed, not the header values.
                Map<String, String> headers = httpRequest.headers;
                return "ImageNetworkError{" +
                        "reason=" + (reason == null ? "unknown" : reason.name()) +
                        ", message='" + message + '\'' +
                        ", statusCode=" + httpRequest.statusCode +
                        ", headers=" + (headers == null ? "empty" : headers.keySet()) +
                        ", refreshTimeMillis=" + (refreshTimeMillis == null ? 0 : refreshTimeMillis) +
                        '}';
            } else {
                return "ImageNetworkError{" +
                        "reason=" + (reason == null ? "unknown" : reason.name()) +
                        ", message='" + message + '\'' +
                        ", networkResponse=null" +
                        ", refreshTimeMillis=" + (refreshTimeMillis == null ? 0 : refreshTimeMillis) +
                        '}';
            }
        } else {
            return "ImageNetworkError{" +
                    "volleyError=null" +
                    '}';
        }
    }

    /**
     * Is non-static, so each one belongs to an ImageNetworkError instance; fromVolleyError's
     * instanceof check matches those created through the constructor.
     */
    class ResponseError extends VolleyError {

        public final Reason reason;
        public final HttpRequest networkResponse;
        public final Integer refreshTimeMillis;

        public ResponseError(Reason reason, String message, Throwable throwable, HttpRequest networkResponse, Integer refreshTimeMillis) {
            super(message, throwable);
            this.reason = reason;
            this.networkResponse = networkResponse;
            this.refreshTimeMillis = refreshTimeMillis;
        }
    }

    /**
     * Reason and response stay null, and the delay stays 0, unless their setters are called before
     * build.
     */
    static class Builder {

        private Reason reason;
        private String message;
        private Throwable cause;
        private HttpRequest networkResponse;
        private int refreshTimeMillis;

        Builder(String message, Throwable cause) {
            this.message = message;
            this.cause = cause;
        }

        public Builder setReason(Reason reason) {
            this.reason = reason;
            return this;
        }

        public Builder setNetworkResponse(HttpRequest networkResponse) {
            this.networkResponse = networkResponse;
            return this;
        }

        public Builder setRefreshTimeMillis(int refreshTimeMillis) {
            this.refreshTimeMillis = refreshTimeMillis;
            return this;
        }

        public ImageNetworkError build() {
            return new ImageNetworkError(reason, message, cause, networkResponse, refreshTimeMillis);
        }
    }

}
