/*
 * Reports a failed download removed through the delete prompt. It sends the same unified
 * "downloadFailRemove" report as the delete-all action, but for one DownloadEventInfo fixed at
 * construction.
 */
package com.obtezo.market.adapter.mine

import app.download.task.DownloadEventInfo
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.util.AppUtils

/**
 * 删除提示框确认删除下载失败记录时的上报
 */
internal class DeleteTipReportAction(
    private val downloadInfo: DownloadEventInfo,
    private val adapter: InstallManageAdapter // 🔑 外部类引用
) : () -> Unit {
    override fun invoke() {
        // The fourth argument is 1 if AppUtils finds the installed version older for this md5 and
        // versionCode, otherwise 0.
        UnifyReportManager.get().reportApp(
            "downloadFail",
            downloadInfo.scene,
            downloadInfo.trackData,
            if (AppUtils.isInstalledVersionOlder(
                adapter.activity,
                downloadInfo.md5,
                downloadInfo.versionCode
            )) 1 else 0,
            "",
            -1,
            downloadInfo.deeplinkSelfPkgName,
            downloadInfo.detailTag,
            downloadInfo.curSize,
            "downloadFailRemove"
        )
        // Then sends the separate download-fail report for the same event.
        OtherReportUtil.reportDownloadFail(downloadInfo)
    }
}
