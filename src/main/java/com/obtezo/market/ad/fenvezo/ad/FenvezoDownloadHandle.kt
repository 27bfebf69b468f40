/*
 * Adapts the SDK's IDownloadHandle to the market IMarketDownloadHandle interface by forwarding
 * each call to the wrapped handle and turning its download callbacks into market listener calls.
 * When the wrapped handle is null, every call short-circuits, and getPackageName returns null.
 * pkgName is kept apart from the handle and is used only to report which package was installed.
 */
package com.obtezo.market.ad.fenvezo.ad

import com.fenvezo.sdk.bidding.api.IDownloadHandle
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener
import com.obtezo.market.ad.base.api.IMarketDownloadHandle
import com.obtezo.market.ad.base.listener.IMarketOnAppDetailGetListener
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener

class FenvezoDownloadHandle(
    val downloadHandle: IDownloadHandle?,
    val pkgName: String?
) : IMarketDownloadHandle {


    override fun destroy() {
        downloadHandle?.destroy()
    }

    override fun getPackageName(): String? {
        // Reads the name from the SDK handle, not from the pkgName given to the constructor.
        return downloadHandle?.packageName
    }

    override fun pauseDownload() {
        downloadHandle?.pauseDownload()
    }

    override fun reqAppDetailInfo(listener: IMarketOnAppDetailGetListener?) {
        // The SDK error is always wrapped, even when no app arrives; app info is wrapped only when
        // present.
        downloadHandle?.reqAppDetailInfo { error, app ->
            listener?.onGetResult(AdErrorImpl(error), app?.let { IAdAppInfoImpl(it) })
        }
    }

    override fun resumeDownload() {
        downloadHandle?.resumeDownload()
    }

    override fun setDownloadListener(listener: MarketAppDownloadListener?) {
        downloadHandle?.setDownloadListener(object : FenvezoDownloadListener {

            override fun onDownloadFailed() {
                // The SDK failure callback carries no cause, so a fixed message is passed on.
                listener?.onDownloadFailed("download fail with no reason")
            }

            override fun onDownloadFinished() {
                listener?.onDownloadFinished()
            }

            override fun onDownloadPaused() {
                listener?.onDownloadPaused()
            }

            override fun onIdle() {
                listener?.onIdle()
            }

            override fun onInstalled() {
                // The SDK install callback has no package argument, so the constructor's pkgName
                // is reported.
                listener?.onInstalled(pkgName)
            }

            override fun onProgressUpdate(progress: Int) {
                listener?.onDownloadProgress(progress)
            }
        })
    }

    override fun updateStatus() {
        downloadHandle?.updateStatus()
    }
}
