/*
 * It has one abstract method, so Kotlin callers can pass a lambda through SAM conversion.
 */
package com.obtezo.market.listener;

import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.util.List;

/** Ads of one source of a search-page request, delivered as each source answers. */
public interface OnAdFirstResultListener {
    void onAdFisrtResult(List<INativeAdResponse> nativeAdsListData);
}
