/*
 * Callback that reports either success or an error with an integer code and a message.
 */
package com.fenvezo.sdk.bidding;

public interface ResultListener {

    void onSuccess();

    void onError(int code, String message);
}
