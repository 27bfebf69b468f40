/*
 * Adds a success callback that carries the bid price as an int.
 */
package com.fenvezo.sdk.bidding;

/**
 * Load result of a single-ad adn loader; client-bidding networks report their price with the
 * success.
 */
public interface LoadCallback extends BaseLoadCallback {
    void onLoadSuccess(int price);
}
