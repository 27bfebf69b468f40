/*
 * Each subclass fixes a source name, an adType and a log tag, and supplies send. report builds one
 * JSON payload per app and sends it on a background coroutine, so callers never block and never
 * see errors.
 */
package com.market.statistics

import com.obtezo.common.util.AppUtils
import com.obtezo.app.MarketApplication
import com.market.net.data.ImageAssInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.response.BaseInfo
import com.obtezo.common.util.MarketLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reports the events of one channel's apps (those of its adType) to the market server. Best
 * effort: a failure is logged and dropped.
 */
abstract class ChannelReportManager(
    private val source: String, protected val adType: Int, private val tag: String
) {

    /**
     * SupervisorJob keeps one failed send from cancelling the scope, so later reports still
     * launch. The IO dispatcher keeps sends off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    protected abstract suspend fun send(payload: String): BaseInfo?

    fun report(
        appName: String?, packageName: String?, versionCode: Long, pageName: String?,
        isUpdate: Boolean, event: String?, callback: String?
    ) {
        // The payload is built on the caller's thread. org.json drops a key whose value is null,
        // so a null appName, page or callback is left out. isUpdate goes out as 1 or 0.
        val payload = JSONObject()
            .put("source", source)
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
                val resp = send(payload)
                MarketLog.infoWithTag(tag, "report $event $packageName -> ${resp?.errorCode}")
            } catch (e: Exception) {
                MarketLog.errorWithTag(tag, "report $event $packageName failed: ${e.message}")
            }
        }
    }

    /** The apps of a list that come from this channel. */
    fun report(list: List<AppInfoBto?>?, event: String?, pageName: String?) {
        val context = MarketApplication.getRootContext()
        // Null entries and apps of other adTypes are skipped. With adType 5, a list of apps typed
        // 5, 7 and 5 sends two reports.
        list?.filterNotNull()?.filter { it.adType == adType }?.forEach {
            report(it.name, it.packageName, it.versionCode, pageName,
                AppUtils.isInstalledVersionOlder(context, it.packageName, it.versionCode), event, it.dl_calback)
        }
    }

    /** The apps behind the images of a list. */
    fun reportImage(list: List<ImageAssInfoBto?>?, event: String?, pageName: String?) {
        // Images without an app map to null, and the list overload filters those out.
        report(list?.map { it?.adAppInfo }, event, pageName)
    }
}
