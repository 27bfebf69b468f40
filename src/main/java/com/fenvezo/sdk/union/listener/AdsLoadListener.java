/*
 * Receives the result of a multi-ad load: the list of ads on success, or a FenvezoError.
 */
package com.fenvezo.sdk.union.listener;

import com.fenvezo.sdk.union.util.FenvezoError;

import java.util.List;

public interface AdsLoadListener<T> {

    void onAdLoadSuccess(List<T> ads);

    void onAdLoadFailed(FenvezoError error);
}
