/*
 * Reports either the list of ads a native loader got or a code and message.
 */
package com.fenvezo.sdk.bidding;

import java.util.List;

/**
 * Result of a native adn loader: the network's native ads, or its error.
 */
public interface NativeAdLoadCallback<T> {
    void onAdLoaded(List<T> ads);

    void onError(int code, String message);
}
