/*
 * Runs reservation network calls on a shared IO coroutine scope and reports results on the main
 * thread. reserveOperation turns a button state into opt 1 or 2, bounds the request by TIMEOUT_MS
 * and maps the response to a status code. It caches confirmed statuses through AppDownloadUtil and
 * then calls the listener. getReservedDowApp fetches released reservations and starts a silent
 * download for each, and reportReserveAppInstallFinish sends a report without a result. All three
 * log exceptions instead of throwing, and get() hands out one lazily created instance.
 */
package com.obtezo.market.reserve

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.market.download.util.SlientDownloadUtils
import com.market.net.request.BaseReq
import com.market.net.request.ReserveOperationReq
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reservations of games not yet released: reserve or cancel (API 101201), the released reserved
 * games, downloaded as soon as the market starts (101202), and the report that one of them was
 * installed (101203). The result of each reserve or cancel is cached per apkId.
 */
class ReserveOperationManager private constructor() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     * The scope is never cancelled, so work outlives the screen that started it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** status: 0 failed, 1 not reserved (cancelled), 2 reserved, 3 timed out. */
    fun interface ReserveResultListener {
        fun onSuccess(status: Int)
    }

    /**
     * @param btnState 11 reserve, 12 cancel the reservation
     */
    fun reserveOperation(
        btnState: Int, owner: LifecycleOwner?, activity: Activity?, apkId: Int, listener: ReserveResultListener?
    ) {
        // Any button state other than 11 is treated as a cancel, not only 12.
        val reserve = btnState == 11
        scope.launch {
            // Status 3 is produced only when withTimeoutOrNull returns null; an exception caught
            // inside gives 0.
            val status = withTimeoutOrNull(TIMEOUT_MS) {
                try {
                    val req = ReserveOperationReq()
                    req.appId = apkId
                    // opt follows reserve: 1 asks to reserve, 2 to cancel.
                    req.opt = if (reserve) 1 else 2
                    val resp = Repository.reserveReq(req)
                    when {
                        // A null response or any non-zero errorCode counts as failure (0),
                        // whichever direction was asked.
                        resp == null || resp.errorCode != 0 -> 0
                        reserve -> 2
                        else -> 1
                    }
                } catch (e: Exception) {
                    MarketLog.e(TAG, "reserveOperation failed: " + e.message)
                    0
                }
            } ?: 3
            // Only confirmed results are cached, so a failure or timeout leaves the cached status
            // for this apkId unchanged.
            if (status == 1 || status == 2) {
                AppDownloadUtil.putReserveStatus(apkId, status)
            }
            // The listener is optional and is called on the main thread for every outcome,
            // including 0 and 3.
            withContext(Dispatchers.Main) { listener?.onSuccess(status) }
        }
    }

    /** Downloads the reserved games the server reports as released. */
    fun getReservedDowApp(context: Context) {
        // Only the application context is captured, so the coroutine holds no reference to a
        // passed activity.
        val appContext = context.applicationContext
        scope.launch {
            try {
                val resp = Repository.getReservedDowApp(BaseReq())
                // A null response or a null list starts no downloads.
                for (app in resp?.appList.orEmpty()) {
                    // Each download starts on the main thread, one after another, in the server's
                    // list order.
                    withContext(Dispatchers.Main) {
                        SlientDownloadUtils.startDownload(appContext, app.packageName, app.trackData, "reserve")
                    }
                }
            } catch (e: Exception) {
                MarketLog.e(TAG, "getReservedDowApp failed: " + e.message)
            }
        }
    }

    /** Tells the server a reserved game was installed. */
    fun reportReserveAppInstallFinish(context: Context?, apkId: Int, pkgName: String?) {
        // Errors are only logged, nothing is retried, and the caller gets no result.
        scope.launch {
            try {
                val req = ReserveOperationReq()
                req.appId = apkId
                req.packageName = pkgName
                Repository.reportReserveAppInstallFinish(req)
            } catch (e: Exception) {
                MarketLog.e(TAG, "reportReserveAppInstallFinish failed: " + e.message)
            }
        }
    }

    companion object {
        private const val TAG = "ReserveOperationManager"
        /**
         * The reserve or cancel request is bounded at 10_000 ms, that is 10 s.
         */
        private const val TIMEOUT_MS = 10_000L
        /**
         * Created on the first get(). Kotlin's lazy is synchronized by default, so concurrent
         * first calls share one instance.
         */
        private val instance by lazy { ReserveOperationManager() }

        @JvmStatic
        fun get(): ReserveOperationManager = instance
    }
}
