/*
 * Reports the removal of a failed download when invoked as a no-argument function. It reads the
 * event from a shared Ref.ObjectRef, so the report uses the value held when it is called, not the
 * value present at construction.
 */
package com.obtezo.market.adapter.mine

import app.download.task.DownloadEventInfo
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.util.AppUtils
import kotlin.jvm.internal.Ref

/**
 * 下载失败-全部删除时的上报
 */
internal class DeleteAllReportAction(
    val downloadedInfo: Ref.ObjectRef<DownloadEventInfo>,
    private val adapter: InstallManageAdapter // 🔑 外部类引用
) : () -> Unit {
    override fun invoke() {
        // The fourth argument is 1 when AppUtils.isInstalledVersionOlder is true for this md5 and
        // versionCode on the adapter's activity, otherwise 0.
        UnifyReportManager.get().reportApp(
            "downloadFail",
            downloadedInfo.element.scene,
            downloadedInfo.element.trackData,
            if (AppUtils.isInstalledVersionOlder(
                adapter.activity, downloadedInfo.element.md5,
                downloadedInfo.element.versionCode
            )) 1 else 0,
            "",
            -1,
            downloadedInfo.element.deeplinkSelfPkgName,
            downloadedInfo.element.detailTag,
            downloadedInfo.element.curSize,
            "downloadFailRemove"
        )
        // Then sends the separate download-fail report for the same event.
        OtherReportUtil.reportDownloadFail(downloadedInfo.element)
    }
}
