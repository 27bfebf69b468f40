/*
 * Adapts the ad SDK's interstitial load callbacks to the app's interstitial listener. On a
 * successful load it first attaches a listener to the SDK ad that forwards show, click, close and
 * error. It then hands the app a response wrapping that same ad. A failed load is reported with
 * the text of the SDK error. Each loaded ad gets its own forwarding listener, and all of them feed
 * the one app listener given at construction.
 */
package com.obtezo.market.ad.fenvezo

import com.fenvezo.sdk.bidding.api.IInterstitialAd
import com.fenvezo.sdk.bidding.listener.AdLoadListener
import com.fenvezo.sdk.bidding.listener.InterstitialAdEventListener
import com.fenvezo.sdk.bidding.util.FenvezoError
import com.obtezo.market.ad.base.listener.MarketInterstitialAdListener
import com.obtezo.market.ad.fenvezo.ad.FenvezoInterstitialAdResponse

/**
 * Hands a loaded SDK interstitial to the app as its own IInterstitialAd, and its show, click,
 * close and error events to the app's listener.
 */
class InterstitialAdCallback(private val adListener: MarketInterstitialAdListener) : AdLoadListener<IInterstitialAd> {

    override fun onAdLoadSuccess(ad: IInterstitialAd) {
        // The forwarding listener is attached before onAdLoaded, so a show that the app starts
        // from inside onAdLoaded already reports its events.
        ad.setInteractionListener(object : InterstitialAdEventListener {
            override fun onAdShow() {
                adListener.onAdShow()
            }

            override fun onAdClick() {
                adListener.onAdClick()
            }

            override fun onAdClose() {
                // The SDK's close carries no reason, so the app always receives null here.
                adListener.onAdClose(null)
            }

            override fun onAdError(error: FenvezoError?) {
                // A missing error reaches the app as a null message rather than as the text
                // "null".
                adListener.onAdError(error?.toString())
            }
        })
        adListener.onAdLoaded(FenvezoInterstitialAdResponse(ad))
    }

    override fun onAdLoadFailed(error: FenvezoError) {
        adListener.onAdLoadFail(error.toString())
    }
}
