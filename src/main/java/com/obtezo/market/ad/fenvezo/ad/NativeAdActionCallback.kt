/*
 * Forwards the ad SDK's events for a template native ad to the app's action listener, filling in
 * the values the SDK does not supply.
 */
package com.obtezo.market.ad.fenvezo.ad

import com.fenvezo.sdk.bidding.AdEventListener
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener

/**
 * Passes a template (express) native ad's events to the app's action listener.
 */
class NativeAdActionCallback(private val listener: MarketNativeAdActionListener) : AdEventListener {
    override fun onRendSuccess() {
        // The SDK reports no view or size on render success, so null and 0 by 0 are passed.
        listener.onExpressRenderSuccess(null, 0f, 0f)
    }

    override fun onAdShow() {
        listener.onAdShow()
    }

    override fun onAdClick() {
        listener.onAdClick()
    }

    override fun onAdClose() {
        listener.onAdClose(null)
    }

    override fun onAdError(code: Int, msg: String?) {
        // The error code is dropped; only the message, which may be null, reaches the listener.
        listener.onError(msg)
    }
}
