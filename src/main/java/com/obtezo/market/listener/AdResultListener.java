/*
 * Delivers loaded native ads together with a result type and the requesting page code.
 */
package com.obtezo.market.listener;

import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.util.List;

public interface AdResultListener {
    void onAdResult(List<INativeAdResponse> nativeAdsListData, String resType, String pageCode);
}
