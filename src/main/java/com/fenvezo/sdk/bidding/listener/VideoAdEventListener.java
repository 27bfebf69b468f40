/*
 * Playback callbacks: loaded, started, position against duration, completed, or failed with a code
 * and message.
 */
package com.fenvezo.sdk.bidding.listener;

public interface VideoAdEventListener {
    void onVideoLoad();

    void onVideoAdStartPlay();

    void onProgressUpdate(long position, long duration);

    void onVideoAdComplete();

    void onVideoError(int code, String message);
}
