/*
 * Callback that receives the list of native ad responses once ads are loaded.
 */
package com.obtezo.market.listener;

import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.util.List;

public interface AdListCallback {
    void onAdsLoaded(List<INativeAdResponse> nativeAdsListData);
}
