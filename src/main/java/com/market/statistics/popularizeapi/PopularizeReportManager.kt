package com.market.statistics.popularizeapi

import com.obtezo.common.util.AppUtils
import com.obtezo.app.MarketApplication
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
 * Reports the events of promoted apps (adType 1009) to the market server (API 101104). Best
 * effort: a failure is logged and dropped.
 */
class PopularizeReportManager private constructor() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(
        appName: String?, packageName: String?, versionCode: Long, pageName: String?,
        isUpdate: Boolean, event: String?, callback: String?
    ) {
        val payload = JSONObject()
            .put("source", "popularize")
            .put("event", event)
            .put("appName", appName)
            .put("packageName", packageName)
            .put("versionCode", versionCode)
            .put("page", pageName)
            .put("isUpdate", if (isUpdate) 1 else 0)
            .put("callback", callback)
            .toString()
        scope.launch {
            try {
                val resp = Repository.reportPopularize(payload)
                MarketLog.infoWithTag(TAG, "report $event $packageName -> ${resp?.errorCode}")
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "report $event $packageName failed: ${e.message}")
            }
        }
    }

    /** The apps of a list that come from this channel. */
    fun report(list: List<AppInfoBto?>?, event: String?, pageName: String?) {
        val context = MarketApplication.getRootContext()
        list?.filterNotNull()?.filter { it.adType == 1009 }?.forEach {
            report(it.name, it.packageName, it.versionCode, pageName,
                AppUtils.isInstalledVersionOlder(context, it.packageName, it.versionCode), event, it.dl_calback)
        }
    }

    /** The apps behind the images of a list. */
    fun reportImage(list: List<ImageAssInfoBto?>?, event: String?, pageName: String?) {
        report(list?.map { it?.adAppInfo }, event, pageName)
    }

    companion object {
        private const val TAG = "PopularizeReportManager"
        private val instance by lazy { PopularizeReportManager() }

        fun get(): PopularizeReportManager = instance
    }
}
