/*
 * Implemented by the loader; AdItem.afterShown calls onRetry once, on the ad's first show.
 */
package com.fenvezo.sdk.bidding;

/**
 * Hook of a loaded ad back to its loader: after the ad is used, the loader may request a fresh
 * ad for the post cache.
 */
public interface AdSlotInfo {
    void onRetry();
}
