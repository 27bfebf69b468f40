/*
 * Two-step ad callback, called with a first list of ads and then with a second list.
 */
package com.obtezo.market.listener;

import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.util.List;

public interface AdTwoPhaseListener {
    void onAdFisrtResult(List<INativeAdResponse> nativeAdsListData);

    void onAdScendResult(List<INativeAdResponse> nativeAdsListData);
}
