/*
 * Decides whether RuntimeService runs and sends it events. saveConfig stores the server's isServer
 * flag and starts or stops the service to match. startRuntimeService starts the service only while
 * that stored flag is on. update starts it with an event extra and doesn't read the flag. Failures
 * of Context.startService are logged and swallowed, so callers never see an exception.
 */
package com.obtezo.market.awaken

import android.content.Context
import android.content.Intent
import com.market.download.service.RuntimeService
import com.market.net.response.ApkInstallAndVerifyResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.PreferenceManager

/**
 * Starts the market's background RuntimeService (downloads, auto-update triggers) when the server
 * config allows it ("isServer", kept across restarts), and passes it the auto-update trigger.
 */
object AwakenUtil {
    private const val TAG = "AwakenUtil"
    /**
     * Read with a default of true, so the service is allowed until a server answer has been
     * stored.
     */
    private const val KEY_RUNTIME_ALLOWED = "awaken_runtime_service"

    @JvmStatic
    fun startRuntimeService(context: Context) {
        if (!PreferenceManager.getInstance().getBoolean(KEY_RUNTIME_ALLOWED, true)) {
            MarketLog.e(TAG, "runtime service is off by config")
            return
        }
        // startService can throw, for example when the app is in the background on newer Android
        // versions, so the error is only logged.
        try {
            context.startService(Intent(context, RuntimeService::class.java))
        } catch (e: Exception) {
            MarketLog.e(TAG, "startRuntimeService failed: " + e.message)
        }
    }

    /** Stores whether the runtime service may run, and starts or stops it accordingly. */
    @JvmStatic
    fun saveConfig(resp: ApkInstallAndVerifyResp?) {
        resp ?: return
        PreferenceManager.getInstance().putBoolean(KEY_RUNTIME_ALLOWED, resp.isServer, true)
        val context = MarketApplication.getRootContext()
        if (resp.isServer) {
            startRuntimeService(context)
        } else {
            context.stopService(Intent(context, RuntimeService::class.java))
        }
    }

    /** Asks RuntimeService to run the auto-update of installed apps now (the screen-off trigger). */
    @JvmStatic
    fun update(context: Context, reason: String?) {
        MarketLog.e(TAG, "update from $reason")
        try {
            // Unlike startRuntimeService, this starts the service even when the stored flag is
            // off; the event number rides on the start intent as the extraEventKey extra.
            context.startService(Intent(context, RuntimeService::class.java).putExtra("extraEventKey", 9))
        } catch (e: Exception) {
            MarketLog.e(TAG, "update failed: " + e.message)
        }
    }
}
