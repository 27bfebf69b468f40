/*
 * Callback contract through which an ad reports its click, close and show events.
 */
package com.fenvezo.sdk.bidding;

public interface AdInteractionCallback {
    void callAdClick();

    void callAdClose();

    void callAdShow();
}
