/*
 * Wraps an SDK interstitial ad behind the market IInterstitialAd interface, forwarding destroy and
 * show, and reporting readiness only when the SDK ad is valid.
 */
package com.obtezo.market.ad.fenvezo.ad

import android.app.Activity

import com.obtezo.market.ad.base.api.IInterstitialAd

class FenvezoInterstitialAdResponse(ad: com.fenvezo.sdk.bidding.api.IInterstitialAd) :
    IInterstitialAd {
    private var ad: com.fenvezo.sdk.bidding.api.IInterstitialAd? = ad

    override fun destroy() {
        ad?.destroy()
    }

    override fun isAdOk(): Boolean {
        return ad?.isValid == true
    }

    override fun showAd(activity: Activity) {
        ad?.showAd(activity)
    }

}
