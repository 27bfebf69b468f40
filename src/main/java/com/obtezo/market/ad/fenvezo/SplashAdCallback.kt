/*
 * Adapts the ad SDK's splash load callback to the app's splash listener and shows the ad at once.
 * On success it attaches a forwarding event listener and gives the app a handle whose only action
 * is destroy. It then shows the ad in the container passed at construction. A failed load goes to
 * onAdLoadFail with the text of the SDK error.
 */
package com.obtezo.market.ad.fenvezo

import android.widget.RelativeLayout

import com.fenvezo.sdk.bidding.AdEventListener
import com.fenvezo.sdk.bidding.api.ISplashAd
import com.fenvezo.sdk.bidding.listener.AdLoadListener
import com.fenvezo.sdk.bidding.util.FenvezoError
import com.obtezo.market.ad.base.listener.MarketSplashAdListener

/**
 * Shows a loaded splash ad in the app's splash container right after telling the app it loaded;
 * the ad's show, click and close (skip or count-down end) go to the app's listener, and a failed
 * show to onAdShowFail.
 */
class SplashAdCallback(
    private val adListener: MarketSplashAdListener,
    private val adContainer: RelativeLayout
) : AdLoadListener<ISplashAd> {

    override fun onAdLoadSuccess(ad: ISplashAd) {
        ad.setInteractionListener(object : AdEventListener {
            // Render success is not forwarded; the app learns that the ad is displayed through
            // onAdShow.
            override fun onRendSuccess() {
            }

            override fun onAdShow() {
                adListener.onAdShow()
            }

            override fun onAdClick() {
                adListener.onAdClick()
            }

            override fun onAdClose() {
                adListener.onAdClose()
            }

            override fun onAdError(code: Int, msg: String?) {
                // Any error after load, whatever its code and message, is reported only as a
                // failed show.
                adListener.onAdShowFail()
            }
        })
        // The handle closes over the SDK ad, so destroying it through the app releases the same
        // instance that is being shown.
        adListener.onAdLoaded(object : com.obtezo.market.ad.base.api.ISplashAd {
            override fun destroy() {
                ad.destroy()
            }
        })
        // Because the show comes after onAdLoaded, the app already holds the destroy handle when
        // the ad appears in the container.
        ad.showAd(adContainer)
    }

    override fun onAdLoadFailed(error: FenvezoError) {
        adListener.onAdLoadFail(error.toString())
    }
}
