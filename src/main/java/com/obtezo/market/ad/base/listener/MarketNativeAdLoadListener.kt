/*
 * Success delivers a non-null list of INativeAdResponse and a loader that may be null. Failure
 * delivers only a message, which may be null.
 */
package com.obtezo.market.ad.base.listener

import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse

/**
 * Result of a native ad request: the wrapped ads, and the loader that made them when one is kept.
 */
interface MarketNativeAdLoadListener {
    fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?)

    fun onAdFailed(errorMsg: String?)
}
