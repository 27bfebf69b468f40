/*
 * getMarketWidgetData checks the network and an hourly limit, then records the attempt time in
 * both Constants.lastReqWidgetTime and preferences before fetching on an IO coroutine. A good
 * answer is serialised with Gson into preferences, and a REFRESH_DATA_ACTION broadcast tells the
 * widgets to reload it. A bad answer is only logged.
 */
package com.obtezo.market.widget

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.market.net.request.BaseReq
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.network.source.Repository
import com.obtezo.market.utils.PreferenceManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fetches what the home-screen widgets show (API 101148): the apps, images and entries the server picked.
 * The answer is kept as "sp_widget_config_data", and the widgets are told to redraw from it. A fetch runs
 * at most once an hour; the time of the last one is kept across starts.
 */
object MarketWidgetReqManager {
    private const val TAG = "MarketWidgetReqManager"
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private const val MIN_INTERVAL_MILLIS = 60 * 60 * 1000L

    @JvmStatic
    fun getMarketWidgetData(context: Context?) {
        // Only the application context is captured, since the coroutine can outlive the caller.
        val appContext = context?.applicationContext ?: return
        if (AppUtils.getNetworkType(appContext) == -1) {
            return
        }
        val now = System.currentTimeMillis()
        // The limit applies only when the stored time lies between 1 and now. 0 (never fetched) or
        // a time in the future lets the fetch through. For example, a fetch 30 minutes ago gives
        // 1,800,000 < 3,600,000 ms, so nothing is sent.
        if (Constants.lastReqWidgetTime in 1..now && now - Constants.lastReqWidgetTime < MIN_INTERVAL_MILLIS) {
            return
        }
        // The time is stamped before the request. A failed fetch therefore also holds off the next
        // one for an hour.
        Constants.lastReqWidgetTime = now
        PreferenceManager.getInstance().putLong("sp_last_req_market_widget_time", now, true)
        // GlobalScope ties the work to no screen. The handler logs any exception thrown by the
        // repository call instead of letting it crash the app.
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            MarketLog.errorWithTag(TAG, "getMarketWidgetData Exception = " + throwable.message)
        }) {
            val resp = Repository.getMarketWidgetData(BaseReq())
            val widgetInfo = resp?.data
            // A null response, a non-zero errorCode or missing data all leave the stored config
            // untouched, and no broadcast is sent.
            if (resp == null || resp.errorCode != 0 || widgetInfo == null) {
                MarketLog.errorWithTag(TAG, "getMarketWidgetData no data")
                return@launch
            }
            // The whole data object is written as JSON over the previous value under the same key.
            PreferenceManager.getInstance().putString("sp_widget_config_data", Gson().toJson(widgetInfo), true)
            // Sent only after the new JSON is stored, so widgets that read on this broadcast get
            // the fresh data.
            AppUtils.sendBroadcastSafely(appContext, Intent("com.obtezo.market.widget.REFRESH_DATA_ACTION"))
        }
    }
}
