/*
 * A process-wide singleton that wraps each event in a one-element "active" array. It posts the
 * payload through Repository.reportUnify on a background coroutine.
 */
package com.market.statistics.bdadx

import com.market.net.data.AppInfoBto
import com.obtezo.common.util.MarketLog
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reports the events of ADX apps (adType 1014) to the market server, through the unified report
 * (API 101106) with source "bdadx". Best effort: a failure is logged and dropped.
 */
class BdAdxReportManager private constructor() {

    /**
     * SupervisorJob keeps one failed report from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(pageName: String?, event: String?) {
        // reportTime is taken when report is called, not when the request is sent. The payload
        // reads {"source":"bdadx","active":[{"event":…,"scene":…,"ext":{"reportTime":…}}]}, and a
        // null event or pageName leaves that key out.
        val active = JSONObject()
            .put("event", event)
            .put("scene", pageName)
            .put("ext", JSONObject().put("reportTime", System.currentTimeMillis()))
        val payload = JSONObject()
            .put("source", "bdadx")
            .put("active", JSONArray().put(active))
            .toString()
        scope.launch {
            try {
                val resp = Repository.reportUnify(payload)
                MarketLog.infoWithTag(TAG, "report $event $pageName -> ${resp?.errorCode}")
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "report $event $pageName failed: ${e.message}")
            }
        }
    }

    /** An exposure of each ADX app of a list, under the app's package name. */
    fun report(list: List<AppInfoBto?>?) {
        // The package name is passed as pageName, so it lands in scene. Each matching app sends
        // one report.
        list?.filterNotNull()?.filter { it.adType == 1014 }?.forEach { report(it.packageName, "exposure") }
    }

    companion object {
        private const val TAG = "BdAdxReportManager"
        /**
         * lazy is synchronized by default, so concurrent first calls still create only one
         * instance.
         */
        private val instance by lazy { BdAdxReportManager() }

        fun get(): BdAdxReportManager = instance
    }
}
