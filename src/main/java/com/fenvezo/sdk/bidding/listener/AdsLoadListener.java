/*
 * Same shape as AdLoadListener, except success carries a list; the list is marked non-null, but
 * its elements are not annotated.
 */
package com.fenvezo.sdk.bidding.listener;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

/**
 * Result of a request for a list of ads (native ads), delivered on the main thread.
 */
public interface AdsLoadListener<T> {
    void onAdLoadSuccess(@NonNull List<T> ads);

    void onAdLoadFailed(@NonNull FenvezoError error);
}
