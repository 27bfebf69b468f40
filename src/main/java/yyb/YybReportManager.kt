/*
 * Sends one report request per app event. Each public method checks its input and builds an event
 * name from a fixed prefix plus, where given, the action or update type. It passes that name to
 * send along with the package name, callback data and page name. send launches the request on a
 * shared background scope and routes the answer to the caller's callback. The list methods keep
 * only items whose adType is 1005 or 1007 and report each one separately, while the single-item
 * methods report whatever they are given.
 */
package yyb

import com.market.net.data.AppOneKeyBto
import com.market.net.data.ImageAssInfoBto
import android.content.Context
import app.download.task.DownloadEventInfo
import com.market.download.updates.UpdateAppInfo
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.retrofit.DataCallBack
import com.market.statistics.yingyongbao.GetYybReportReq
import com.market.statistics.yingyongbao.GetYybReportResp
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Reports the events of apps from the YYB channel (adType 1005 and 1007) to the market server
 * (API 101080): clicks, exposures, downloads and installs, each with the app's callback data.
 * The answer (errorCode 0) or the failure goes to the given callback. [action] is the caller's
 * event code (200 a click, 900 a download start).
 */
class YybReportManager private constructor() {

    /**
     * SupervisorJob keeps one failed report from cancelling the others. Dispatchers.IO also means
     * the callbacks run on a background thread, so a caller that updates views must switch threads
     * itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun reportClickApp(
        pageName: String?, context: Context?, app: AppInfoBto?, extra: String?, action: Int,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        if (app == null) return
        // Action 200 gives the event name click_200.
        send(app.packageName, "click_$action", app.dl_calback, pageName, callBack)
    }

    fun reportClickAppDetail(
        pageName: String?, context: Context?, app: AppDetailInfoBto?, extra: String?, action: Int,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        if (app == null) return
        send(app.getpName(), "click_detail_$action", app.dl_calback, pageName, callBack)
    }

    fun reportClickUpdateApp(
        pageName: String?, context: Context?, app: UpdateAppInfo?, extra: String?, action: Int,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        if (app == null) return
        // Update entries carry no callback data, so null is sent.
        send(app.packageName, "click_update_$action", null, pageName, callBack)
    }

    fun reportDownloadEvent(
        pageName: String?, context: Context?, info: DownloadEventInfo?, extra: String?, action: Int,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        if (info == null) return
        send(info.pkgName, "download_$action", null, pageName, callBack)
    }

    fun reportExposureApp(pageName: String?, app: AppInfoBto?, callBack: DataCallBack<GetYybReportResp>?) {
        if (app == null) return
        send(app.packageName, "exposure", app.dl_calback, pageName, callBack)
    }

    fun reportDownloadFinish(
        adType: Int, downloadSource: Int, context: Context?, appName: String?, packageName: String?,
        downloadedSize: Long, versionName: String?, extra: String?, pageName: String?, updateType: String?,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        // The update type is appended as text: updateType "1" gives download_finish_1.
        send(packageName, "download_finish_$updateType", null, pageName, callBack)
    }

    fun reportInstallFinish(
        adType: Int, downloadSource: Int, context: Context?, appName: String?, packageName: String?,
        downloadedSize: Long, fileSize: Long, totalSize: Long, versionName: String?, extra: String?,
        pageName: String?, updateType: String?, callBack: DataCallBack<GetYybReportResp>?
    ) {
        send(packageName, "install_finish_$updateType", null, pageName, callBack)
    }

    fun reportExposureAppList(
        pageName: String?, context: Context?, list: List<AppInfoBto?>?, isUpdate: Boolean,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        // Nulls are dropped before the adType check. Each kept item becomes its own request with
        // the same callback, so the callback may hear several answers.
        list?.filterNotNull()?.filter { it.adType == 1005 || it.adType == 1007 }?.forEach { reportExposureApp(pageName, it, callBack) }
    }

    fun reportExposureAppDetail(pageName: String?, context: Context?, app: AppDetailInfoBto?, dlId: String?) {
        if (app == null) return
        send(app.getpName(), "exposure_detail", app.dl_calback, pageName, null)
    }

    fun reportExposureImageList(
        pageName: String?, context: Context?, list: List<ImageAssInfoBto?>?, isUpdate: Boolean,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        // Image entries are mapped to their ad app; entries without one become null and are
        // dropped by the list method.
        reportExposureAppList(pageName, context, list?.map { it?.adAppInfo }, isUpdate, callBack)
    }

    fun reportExposureOneKeyList(
        pageName: String?, context: Context?, list: List<AppOneKeyBto?>?, isUpdate: Boolean,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        // Same null and adType filtering as the app list, but the request is built from the
        // one-key entry's own fields.
        list?.filterNotNull()?.filter { it.adType == 1005 || it.adType == 1007 }
            ?.forEach { send(it.packageName, "exposure", it.dl_calback, pageName, callBack) }
    }

    fun reportExposureUpdateList(
        pageName: String?, context: Context?, list: List<UpdateAppInfo?>?, callBack: DataCallBack<GetYybReportResp>?
    ) {
        list?.filterNotNull()?.filter { it.adType == 1005 || it.adType == 1007 }
            ?.forEach { send(it.packageName, "exposure_update", null, pageName, callBack) }
    }

    private fun send(
        packageName: String?, event: String, dlCallback: String?, pageName: String?,
        callBack: DataCallBack<GetYybReportResp>?
    ) {
        val req = GetYybReportReq()
        req.packageName = packageName
        req.event = event
        req.dlCallback = dlCallback
        req.pageName = pageName
        scope.launch {
            try {
                val resp = Repository.reportYYB(req)
                // Only errorCode 0 counts as success. A null reply reports -1 with an empty
                // message, and any other code is passed on with the server's message.
                if (resp != null && resp.errorCode == 0) {
                    callBack?.onDataSuccess(resp)
                } else {
                    callBack?.onDataFail(resp?.errorCode ?: -1, resp?.errorMessage ?: "")
                }
            } catch (e: Exception) {
                // A thrown exception is reported as -1 with its message, so the coroutine itself
                // never fails.
                callBack?.onDataFail(-1, e.message ?: "")
            }
        }
    }

    companion object {
        /**
         * Created on first use; lazy's default locking yields one instance across threads.
         */
        private val manager by lazy { YybReportManager() }

        fun getInstance(): YybReportManager = manager
    }
}
