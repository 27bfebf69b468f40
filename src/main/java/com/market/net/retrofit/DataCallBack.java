/*
 * Generic over the answer type: success passes the answer whole, while failure passes only a code
 * and a message.
 */
package com.market.net.retrofit;

/**
 * Result of a report request: the answer, or the error code and message.
 */
public interface DataCallBack<T> {
    void onDataSuccess(T data);

    void onDataFail(int errorCode, String message);
}
