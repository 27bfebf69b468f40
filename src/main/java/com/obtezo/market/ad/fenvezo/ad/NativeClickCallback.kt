/*
 * Forwards the ad SDK's events for a self-rendered native ad to an optional app listener; with no
 * listener, every event is silently dropped.
 */
package com.obtezo.market.ad.fenvezo.ad

import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener
import com.fenvezo.sdk.bidding.util.FenvezoError
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener

/**
 * Passes a self-rendered ad's events to the row that registered its views.
 */
class NativeClickCallback(private val listener: MarketNativeRenderAdEventListener?) : NativeRenderAdEventListener {
    override fun onAdShow() {
        listener?.onAdShow()
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    override fun onAdClose() {
        listener?.onAdClose()
    }

    override fun onAdError(error: FenvezoError?) {
        // A null error arrives as a null message; otherwise the listener gets the error's text.
        listener?.onAdError(error?.toString())
    }
}
