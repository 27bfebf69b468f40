/*
 * Reports the stages of an ad's video playback, from loading through progress to completion or
 * error.
 */
package com.fenvezo.sdk.union.listener;

import com.fenvezo.sdk.union.api.IFenvezoUnionAd;

/**
 * Playback of an ad's video. The ad argument may be null when the player is not bound to an ad.
 */
public interface AdVideoListener {

    void onVideoLoad(IFenvezoUnionAd ad);

    void onVideoStart(IFenvezoUnionAd ad);

    /**
     * Called repeatedly during playback with the current position and total duration.
     */
    void onVideoPlaying(long position, long duration);

    void onVideoComplete(IFenvezoUnionAd ad);

    void onVideoError(int code, String message);
}
