/*
 * Singleton that runs update checks on its own IO coroutine scope. requestUpdateApps blocks
 * overlapping checks with the requesting flag. In the background it stores the server's list in
 * UpdateIgnoreManager and prunes it with refresh(), feeds each entry to AutoUpdateManager when
 * auto update is on, then broadcasts and notifies if asked. The flag is cleared in finally, so a
 * failed check never blocks the next one.
 */
package com.market.download.updates

import android.content.Context
import android.content.Intent
import app.autoupdate.AutoUpdateConfigProvider
import com.market.net.request.GetAppsUpdateReq
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.MarketLog
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.network.source.Repository
import com.obtezo.market.utils.NotifyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks the market server which installed apps have a newer version (API 101134, with the installed
 * package list), keeps the answer in UpdateIgnoreManager, tells the screens ("com.market.update.refresh")
 * and, when asked, shows the update notification.
 */
class AppUpdateManager private constructor() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later requests can still
     * run; Dispatchers.IO keeps the network call off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * @param showNotify show the notification of available updates
     * @param force ask even while an earlier request runs
     */
    fun requestUpdateApps(context: Context, showNotify: Boolean, force: Boolean) {
        // The check and the set happen under one lock, so two callers without force cannot both
        // start a request; with force the guard is skipped.
        synchronized(this) {
            if (requesting && !force) return
            requesting = true
        }
        // Only the application context goes into the coroutine, so a screen passed in is not kept
        // alive by a long request.
        val appContext = context.applicationContext
        scope.launch {
            try {
                val req = GetAppsUpdateReq()
                // A copy, so later edits to the shared installed list do not change the request
                // being sent.
                req.appList = ArrayList(Constants.installedAppList)
                val resp = Repository.getUpdateApps(req)
                // A null response or null list gives an empty list, which still replaces the
                // stored one and so clears earlier updates.
                val list = resp?.appLst?.filterNotNull()?.map { UpdateAppInfo(it) } ?: emptyList()
                UpdateIgnoreManager.setUpdateList(list)
                // Pruning runs before any screen is told, so the broadcast and the notification
                // see only updates that refresh() kept.
                UpdateIgnoreManager.refresh()
                if (AutoUpdateConfigProvider.isEnabled()) {
                    for (bto in resp?.appLst?.filterNotNull() ?: emptyList()) {
                        // The arguments follow the DownloadEventInfo constructor AppUpdateInfo hands them to.
                        AutoUpdateManager.getInstance().addAppUpdateEvent(
                            AppUpdateInfo(
                                bto.packageName, bto.name, bto.md5, bto.downUrl, false,
                                AutoUpdateConfigProvider.getAutoUpdateConfig() == AutoUpdateConfig.AUTO_UPDATE_WIFI,
                                0, bto.versionCode, bto.appId, bto.versionName, bto.imgUrl, bto.hot, "auto_update",
                                bto.trackData, bto.commerce, null, bto.installNotifyDesc, bto.installNotifyImg, bto.adClickUrl
                            )
                        )
                    }
                }
                // setPackage limits the broadcast to this app's own receivers.
                appContext.sendBroadcast(Intent("com.market.update.refresh").setPackage(appContext.packageName))
                if (showNotify) {
                    // getUpdateList leaves out ignored packages, so the notification shows only
                    // what the update list shows.
                    NotifyUtil.notifyUpdateApps(UpdateIgnoreManager.getUpdateList())
                }
            } catch (e: Exception) {
                MarketLog.e(TAG, "requestUpdateApps failed: " + e.message)
            } finally {
                synchronized(this@AppUpdateManager) { requesting = false }
            }
        }
    }

    @Volatile
    private var requesting = false

    companion object {
        private const val TAG = "AppUpdateManager"
        private val instance by lazy { AppUpdateManager() }

        @JvmStatic
        fun get(): AppUpdateManager = instance
    }
}
