/*
 * A generic callback: success carries the non-null ad, and failure carries a non-null error.
 */
package com.fenvezo.sdk.bidding.listener;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

/**
 * Result of a request for one ad, delivered on the main thread.
 */
public interface AdLoadListener<T> {
    void onAdLoadSuccess(@NonNull T ad);

    void onAdLoadFailed(@NonNull FenvezoError error);
}
