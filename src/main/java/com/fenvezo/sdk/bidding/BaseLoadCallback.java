/*
 * Two-outcome load result; a failure carries the network's code and message.
 */
package com.fenvezo.sdk.bidding;

/**
 * What an adn loader reports about its load.
 */
public interface BaseLoadCallback {
    void onLoadSuccess();

    void onLoadFailed(int code, String message);
}
