/*
 * Adapts an SDK native ad to the market INativeAdResponse interface, exposing its creative,
 * compliance and reporting fields and forwarding rendering, click registration and download
 * events. Most getters read straight from mNativeAd, and reporting values are pulled by string key
 * out of its extra-info map. destroy releases the SDK ad and clears mNativeAd. After that, the
 * ad-backed getters fall back to null, empty or zero defaults, and the forwarding calls do
 * nothing. slotId and sessionId come from the caller and are returned unchanged as ad id and trace
 * id.
 */
package com.obtezo.market.ad.fenvezo.ad

import adrequest.AdRequestBuilder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.fenvezo.sdk.bidding.api.INativeAd
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener
import com.obtezo.market.ad.base.listener.MarketDownloadTransferListener
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener

class FenvezoNativeAdResponse(iNativeAd: INativeAd, slotId: String, sessionId: String?) :
    INativeAdResponse {
    /**
     * Nullable so destroy can drop the SDK ad; every use goes through a safe call.
     */
    private var mNativeAd: INativeAd? = iNativeAd
    /**
     * Set by setAppDownloadListener, returned by getAppDownloadListener, and read by the SDK
     * download callbacks when each event fires.
     */
    private var mAppDownloadListener: MarketAppDownloadListener? = null
    private var slotId: String? = slotId
    private var sessionId: String? = sessionId

    /**
     * Copies each view id from the request builder into an SDK view binder; a null builder yields
     * null, which registerViewForInteraction then receives as is.
     */
    private fun assembleBinder(builder: AdRequestBuilder?): FenvezoAdViewBinder? {
        builder?.let {
            return FenvezoAdViewBinder.Builder(it.layoutId)
                .titleId(it.titleId)
                .mainImageId(it.mainImageId)
                .descriptionTextId(it.descriptionTextId)
                .callToActionId(it.callToActionId)
                .groupImage1Id(it.groupImage1Id)
                .groupImage2Id(it.groupImage2Id)
                .groupImage3Id(it.groupImage3Id)
                .iconImageId(it.iconImageId)
                .sourceId(it.sourceId)
                .mediaViewIdId(it.mediaViewIdId)
                .build()
        }
        return null
    }

    override fun destroy() {
        mNativeAd?.destroy()
        // Clearing the reference after destroy turns later calls into no-ops instead of reaching
        // the destroyed SDK ad.
        mNativeAd = null
    }

    override fun enableDownloadTransfer(listener: MarketDownloadTransferListener) {
        mNativeAd?.enableDownloadTransfer { enable, downloadHandle ->
            run {

                // The SDK may deliver no handle, in which case the listener gets null rather than
                // a wrapper; mNativeAd is read when this callback fires, so if destroy ran first
                // the package name falls back to an empty string.
                if (downloadHandle == null)
                    listener.onTransfer(
                        enable,
                        null
                    )
                else
                    listener.onTransfer(
                        enable,
                        FenvezoDownloadHandle(
                            downloadHandle,
                            mNativeAd?.packageName ?: ""
                        )
                    )

            }
        }
    }

    override fun getAdCodeId(): String? {
        // The reporting ids come from the SDK extra-info map by string key; a missing map or key
        // gives null, and any present value becomes text through toString.
        return mNativeAd?.extraInfo?.get("ad_code_id")?.toString()
    }

    override fun getAdId(): String? {
        return slotId
    }

    override fun getAdSourceId(): String? {
        return mNativeAd?.extraInfo?.get("ad_source_id")?.toString()
    }

    override fun getAdUniqueId(): String? {
        return mNativeAd?.extraInfo?.get("ad_unique_id")?.toString()
    }

    override fun getAppDownloadListener(): MarketAppDownloadListener? {
        return mAppDownloadListener
    }

    override fun getAppName(): String? {
        return mNativeAd?.complianceInfo?.appName
    }

    override fun getAuthorName(): String? {
        return mNativeAd?.complianceInfo?.developer
    }

    override fun getDescription(): String? {
        // Description, icon, image and title substitute an empty string for null, while the
        // compliance getters pass null through.
        return mNativeAd?.desc ?: ""
    }

    override fun getDownloadStatus(): Int? {
        return 1
    }


    override fun getExpressView(context: Context): View? {
        // context is cast to Activity only for express ads, so a non-Activity context there throws
        // ClassCastException; non-express ads return null without the cast.
        return if (mNativeAd?.isExpressAd == true) mNativeAd?.getExpressAdView((context as Activity)) else null
    }

    override fun getIconUrl(): String? {
        return mNativeAd?.iconUrl ?: ""
    }

    override fun getImageList(): List<String>? {
        // Never null: a missing list becomes a new empty ArrayList.
        return mNativeAd?.groupImageUrls ?: ArrayList()
    }

    override fun getImageUrl(): String? {
        return mNativeAd?.mainImageUrl ?: ""
    }

    /**
     * A destroyed ad gives a null interaction type, which also falls to the else branch and
     * returns 0.
     */
    override fun getInteractionType(): Int? {
        // Only the known interaction types 1..3 pass through; anything else maps to 0.
        return when (mNativeAd?.interactionType) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }

    override fun getPackageName(): String? {
        return mNativeAd?.packageName
    }

    override fun getPermissionsMap(): Map<String, String>? {
        return mNativeAd?.complianceInfo?.permissionsMap
    }

    override fun getPermissionsUrl(): String? {
        return mNativeAd?.complianceInfo?.permissionUrl
    }

    override fun getPrice(): String? {
        // The price is the ad_ecpm_cent entry as text with no unit conversion, so a stored 1500
        // comes back as "1500".
        return mNativeAd?.getExtraInfo()?.get("ad_ecpm_cent")?.toString()
    }

    override fun getPrivacyAgreement(): String? {
        return mNativeAd?.complianceInfo?.privacyUrl
    }

    override fun getQuery(): String? {
        // The query sits one level deeper: ad_req_keywords must be a Map, otherwise the safe cast
        // yields null, and the map's query entry is returned as text.
        return (mNativeAd?.getExtraInfo()?.get("ad_req_keywords") as? Map<*, *>)?.get(
            "query"
        )?.toString()
    }

    override fun getSelfRenderAdMediaType(): Int? {
        // The material type is passed through unmapped, unlike getInteractionType.
        return mNativeAd?.materialType
    }

    override fun getTitle(): String {
        return mNativeAd?.title ?: ""
    }

    override fun getTraceId(): String? {
        return sessionId
    }

    override fun getVersionName(): String? {
        return mNativeAd?.complianceInfo?.versionName
    }

    override fun getVideoView(context: Context): View? {
        return mNativeAd?.renderVideoView
    }

    override fun isExpressAd(): Boolean {
        return mNativeAd?.isExpressAd ?: false
    }


    override fun isReady(): Boolean {
        return false
    }

    override fun onCloseBtnClicked() {
    }

    override fun pauseAppDownload() {
    }

    override fun registerNativeClickableView(
        viewGroup: ViewGroup,
        views: List<View?>?,
        activity: Activity,
        creativeViews: View,
        builder: AdRequestBuilder?,
        listener: MarketNativeRenderAdEventListener?
    ) {
        // The single creative view is wrapped in a one-element mutable list, and the possibly null
        // listener is wrapped in NativeClickCallback.
        mNativeAd?.registerViewForInteraction(
            activity, viewGroup, views,
            mutableListOf(creativeViews), assembleBinder(builder),
            NativeClickCallback(
                listener
            )
        )
    }

    override fun render() {
        mNativeAd?.render()
    }


    override fun resumeAppDownload() {
    }

    override fun setAppDownloadListener(marketAppDownloadListener: MarketAppDownloadListener) {
        // Each call attaches a new SDK listener, and its callbacks read this field when each event
        // fires, so a later call redirects events to the newer listener.
        mAppDownloadListener = marketAppDownloadListener

        mNativeAd?.setDownloadListener(object : FenvezoDownloadListener {

            // The SDK failure and install callbacks carry no data, so this adapter reports both
            // events with empty strings.
            override fun onDownloadFailed() {
                mAppDownloadListener?.onDownloadFailed("")

            }

            override fun onDownloadFinished() {
                mAppDownloadListener?.onDownloadFinished()
            }

            override fun onDownloadPaused() {
                mAppDownloadListener?.onDownloadPaused()
            }

            override fun onIdle() {
                mAppDownloadListener?.onIdle()
            }

            override fun onInstalled() {
                mAppDownloadListener?.onInstalled("")
            }

            override fun onProgressUpdate(progress: Int) {
                mAppDownloadListener?.onDownloadProgress(progress)
            }
        })
    }

    override fun setNativeAdActionListener(listener: MarketNativeAdActionListener) {
        // Express-ad interaction events reach the market listener through a NativeAdActionCallback
        // wrapper.
        mNativeAd?.setExpressAdInteractionListener(NativeAdActionCallback(listener))
    }
}
