/*
 * Receives the result of a single-ad load: the ad on success, or a FenvezoError.
 */
package com.fenvezo.sdk.union.listener;

import com.fenvezo.sdk.union.util.FenvezoError;

public interface AdLoadListener<T> {

    void onAdLoadSuccess(T ad);

    void onAdLoadFailed(FenvezoError error);
}
