/*
 * One-method callback that receives a result of type T.
 */
package com.fenvezo.sdk.bidding;

public interface ResultCallback<T> {
    void onResult(T result);
}
