/*
 * Mirrors download state for one FenvezoDownloadHandle onto an AdDetailActivity. Each callback
 * first drops itself if the activity now holds a different handle or is finishing or destroyed,
 * then sets the shared isDownloading flag and redraws the download button. Progress is kept in
 * activity.downloadProgress so a later pause redraws the button at the last reported value.
 */
package com.obtezo.market.activity.detail

import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.fenvezo.ad.FenvezoDownloadHandle
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener

// 广告下载监听
class AdDetailDownloadListener(
    private val activity: AdDetailActivity,
    private val handle: FenvezoDownloadHandle
) : MarketAppDownloadListener {

    /**
     * A listener tied to a replaced handle can still fire; comparing against the activity's
     * current handle stops such stale callbacks from overwriting the button.
     */
    private fun isInvalidCallBack(): Boolean {
        return activity.handle != handle || activity.isFinishing || activity.isDestroyed
    }

    override fun onDownloadStarted() {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onDownloadStarted")
        activity.isDownloading = true
        activity.binding.llDownload.btnDownload.setDownloadProgress(0f)
    }

    override fun onDownloadProgress(progress: Int) {
        if (isInvalidCallBack()) return
        activity.isDownloading = true
        MarketLog.debugWithTag(activity.TAG, "onDownloadProgress $progress")
        // Stored before drawing so onDownloadPaused can reuse it; for example, progress 42 is kept
        // as 42f and a later pause shows 42f.
        activity.downloadProgress = progress.toFloat()
        activity.binding.llDownload.btnDownload.setDownloadProgress(activity.downloadProgress)
    }

    override fun onDownloadPaused() {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onDownloadPaused")
        activity.isDownloading = false
        activity.binding.llDownload.btnDownload.showPaused(activity.downloadProgress)
    }

    override fun onIdle() {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onIdle")
        activity.isDownloading = false
        activity.binding.llDownload.btnDownload.showIdle(false, false)
    }

    override fun onDownloadFinished() {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onDownloadFinished")
        activity.isDownloading = false
        activity.binding.llDownload.btnDownload.showFinished(true)
    }

    override fun onDownloadFailed(errorMsg: String?) {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onDownloadFailed $errorMsg")
        activity.isDownloading = false
        activity.binding.llDownload.btnDownload.showFailed()
    }

    override fun onInstalled(packageName: String?) {
        if (isInvalidCallBack()) return
        MarketLog.debugWithTag(activity.TAG, "onInstalled")
        activity.isDownloading = false
        activity.binding.llDownload.btnDownload.showInstalled()
    }
}
