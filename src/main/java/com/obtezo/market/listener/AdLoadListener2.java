/*
 * Ad loading callback for either a loaded page, with its load-more flag and next page number, or a
 * batch of appended ads.
 */
package com.obtezo.market.listener;

import com.obtezo.market.ad.base.api.INativeAdResponse;

import java.util.List;

public interface AdLoadListener2 {
    void onAdsLoaded(List<INativeAdResponse> nativeAdsListData, boolean mIsLoadMore, int nextPage);

    void onAdsAppended(List<INativeAdResponse> nativeAdsListData);
}
