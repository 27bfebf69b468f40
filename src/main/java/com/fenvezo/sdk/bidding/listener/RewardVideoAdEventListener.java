/*
 * Callbacks for a reward video: show, click, close, cached, completed and rewarded.
 */
package com.fenvezo.sdk.bidding.listener;

public interface RewardVideoAdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoCached();

    void onVideoComplete();

    void onAdReward();
}
