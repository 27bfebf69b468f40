/*
 * Error subclass of RequestBase that can only be built from a NetworkResponse.
 */
package com.fenvezo.sdk.bidding;

public class SimpleRequest extends RequestBase {

    public SimpleRequest(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
