/*
 * Adds video load, start, progress, completion and error events to the base ActionCallback.
 */
package com.fenvezo.sdk.bidding;

/**
 * Events a shown interstitial adapter reports to its ad item, video progress included.
 */
public interface InterstitialActionCallback extends ActionCallback {
    void callVideoLoad();

    void callVideoAdStartPlay();

    void callProgressUpdate(long position, long duration);

    void callVideoAdComplete();

    void callVideoError(int code, String message);
}
