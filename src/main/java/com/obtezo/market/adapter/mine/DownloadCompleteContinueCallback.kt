/*
 * Handles the button for a row in the completed list. Both handlers read the row's download event
 * and start it through the adapter's download interface, and they differ only in the last
 * argument: 0 for continue and 1 for download.
 */
package com.obtezo.market.adapter.mine

import android.view.View
import helper.ButtonClickHelper

/**
 * 已完成列表中继续下载/下载按钮的回调
 */
class DownloadCompleteContinueCallback(
    private val adapter: InstallManageAdapter, // 🔑 外部类引用
    private val listener: InstallManageAdapter.DownloadCompleteInstallListener
) : ButtonClickHelper.ContinueDownloadCallback {

    override fun onContinueDownload(v: View) {
        // Does nothing while the adapter has no storage.
        if (adapter.storage == null) {
            return
        }
        // Also returns without starting when the row has no event info; a null downloadInterface
        // or a null result from its get() skips the call as well.
        val eventInfo = listener.displayInfo.downloadEventInfo() ?: return
        adapter.downloadInterface?.get()?.downloadStart(
            eventInfo.appName, eventInfo.pkgName, eventInfo.adType, eventInfo.totalSize.toString(),
            eventInfo.versionCode, 0
        )
    }

    /**
     * Same steps as onContinueDownload but passes 1 as the last argument.
     */
    override fun onDownloadDownload(v: View) {
        if (adapter.storage == null) {
            return
        }
        val eventInfo = listener.displayInfo.downloadEventInfo() ?: return
        adapter.downloadInterface?.get()?.downloadStart(
            eventInfo.appName, eventInfo.pkgName, eventInfo.adType, eventInfo.totalSize.toString(),
            eventInfo.versionCode, 1
        )
    }

}
