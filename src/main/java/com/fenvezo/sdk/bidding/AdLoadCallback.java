/*
 * Callback of a ranking round; T is the ad item type, and a failure carries a FenvezoError.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

/**
 * Result of a bidding-plus-waterfall round: the picked ads, best first, with the price to report
 * as the second price (or the search time for post-cache rounds).
 */
interface AdLoadCallback<T> {
    void onAdLoadSuccess(@NonNull List<T> ads, int price);

    void onAdLoadFailed(@NonNull FenvezoError error);
}
