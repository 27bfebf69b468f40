/*
 * Callback pair for an ad load: on success it receives the list of loaded ads of type T, on
 * failure a FenvezoError.
 */
package com.fenvezo.sdk.bidding;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

public interface AdLoadListener2<T> {
    /**
     * 广告加载成功回调
     */
    void onAdLoadSuccess(@NonNull List<T> loadedAds);

    /**
     * 广告加载失败回调
     */
    void onAdLoadFailed(@NonNull FenvezoError error);
}
