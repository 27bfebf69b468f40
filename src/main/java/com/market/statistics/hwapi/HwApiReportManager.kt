package com.market.statistics.hwapi

import com.market.download.updates.UpdateAppInfo
import com.market.net.data.AppOneKeyBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.data.AppInfoBto
import com.obtezo.common.util.MarketLog
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reports the events of apps that come from the HW app channel (adType 1008) to the market server
 * (API 101108). Best effort: a failure is logged and dropped.
 */
class HwApiReportManager private constructor() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** An event (click, exposure) of an app of a list. */
    fun report(appInfo: AppInfoBto?, event: String?, pageName: String?) {
        if (appInfo == null) return
        send(appInfo.packageName, event, JSONObject().put("page", pageName).put("name", appInfo.name), appInfo.trackUrl)
    }

    /** A download event (click, downloadStart, downloadFinish) of an app. */
    fun report(
        appName: String?, packageName: String?, versionCode: Long, totalSize: Long, pageName: String?,
        isUpdate: Boolean, trackUrl: String?, extra: String?, event: String?
    ) {
        val data = JSONObject().put("page", pageName).put("name", appName).put("version", versionCode)
            .put("size", totalSize).put("update", isUpdate).put("extra", extra)
        send(packageName, event, data, trackUrl)
    }

    /** The apps of a list that come from this channel. */
    fun report(list: List<AppInfoBto?>?, event: String?, pageName: String?) {
        list?.filter { it?.adType == 1008 }?.forEach { report(it, event, pageName) }
    }

    /** The apps behind the images of a list. */
    fun reportImage(list: List<ImageAssInfoBto?>?, event: String?, pageName: String?) {
        report(list?.map { it?.adAppInfo }, event, pageName)
    }

    /** The apps of the one-key install list. */
    fun reportOneKeyList(list: List<AppOneKeyBto?>?, event: String?, pageName: String?) {
        list?.filterNotNull()?.filter { it.adType == 1008 }?.forEach {
            send(it.packageName, event, JSONObject().put("page", pageName).put("name", it.apkName), it.trackUrl)
        }
    }

    /** The apps of the update list. */
    fun reportUpdateList(list: List<UpdateAppInfo?>?, event: String?, pageName: String?) {
        list?.filterNotNull()?.filter { it.adType == 1008 }?.forEach {
            send(it.packageName, event, JSONObject().put("page", pageName).put("name", it.appName), it.trackUrl)
        }
    }

    /** The event goes with the app's track URL, else with the event's own data. */
    private fun send(packageName: String?, event: String?, data: JSONObject, trackUrl: String?) {
        val req = GetHwApiReportReq()
        req.packageName = packageName
        req.event = event
        req.trackData = trackUrl ?: data.toString()
        scope.launch {
            try {
                val resp = Repository.reportHW(req)
                MarketLog.infoWithTag(TAG, "report $event $packageName -> ${resp?.errorCode}")
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "report $event $packageName failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "HwApiReportManager"
        private val instance by lazy { HwApiReportManager() }

        fun get(): HwApiReportManager = instance
    }
}
