/*
 * Adapts the ad SDK's batch load callback for native ads to the app's native load listener. Every
 * ad of a successful load is wrapped in the app's response type. All wrappers share the slot id
 * and trace id this callback was built with, and the whole list is delivered in one call. A
 * failure is reported with the text of the SDK error.
 */
package com.obtezo.market.ad.fenvezo

import com.fenvezo.sdk.bidding.api.INativeAd
import com.fenvezo.sdk.bidding.listener.AdsLoadListener
import com.fenvezo.sdk.bidding.util.FenvezoError
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketNativeAdLoadListener
import com.obtezo.market.ad.fenvezo.ad.FenvezoNativeAdResponse

/**
 * Wraps each loaded SDK native ad as the app's INativeAdResponse, with the slot id as its ad id and
 * the request's trace id as its trace id.
 */
class NativeAdCallback(
    private val slotId: String,
    private val traceId: String?,
    private val adListener: MarketNativeAdLoadListener
) : AdsLoadListener<INativeAd> {

    override fun onAdLoadSuccess(ads: List<INativeAd>) {
        // The order of the ads is kept. An empty batch gives an empty list, which still goes to
        // onAdLoaded.
        val responses: List<INativeAdResponse> = ads.map { FenvezoNativeAdResponse(it, slotId, traceId) }
        // The second argument is always null from this callback.
        adListener.onAdLoaded(responses, null)
    }

    override fun onAdLoadFailed(error: FenvezoError) {
        adListener.onAdFailed(error.toString())
    }
}
