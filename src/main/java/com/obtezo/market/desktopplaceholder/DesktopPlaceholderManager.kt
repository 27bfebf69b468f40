/*
 * Manages PackageInstaller sessions that act as home-screen placeholders for apps being
 * downloaded, keeping each session's id in the event's installSessionId, where -1 means no
 * session. get() builds the singleton and sets up the shared installer and one SessionParams that
 * every new session reuses. Label, icon and progress updates, cancels and resets run on an IO
 * coroutine scope and are serialized by a mutex, while session creation is guarded by
 * synchronized(this). abandonSession drops this app's sessions that no stored download event
 * refers to.
 */
package com.obtezo.market.desktopplaceholder

import android.annotation.SuppressLint
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.text.TextUtils
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.BitmapUtil
import download.DownloadManager
import app.download.task.DownloadEventInfo
import app.download.task.DownloadQueue
import app.download.task.DownloadTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Private constructor, so instances come only from get().
 */
class DesktopPlaceholderManager private constructor() {
    /**
     * SupervisorJob keeps one failing launch from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes every coroutine that reads or changes sessions or installSessionId, so updates
     * for one event apply in launch order.
     */
    private val mutex = Mutex()

    companion object {
        @Volatile
        private var cachedInstance: DesktopPlaceholderManager? = null
        // Both are set once inside get() and shared by all calls; sessionParams is changed before
        // each createSession.
        private var packageInstaller: PackageInstaller? = null
        private var sessionParams: PackageInstaller.SessionParams? = null
        val TAG: String? = DesktopPlaceholderManager::class.simpleName

        @JvmStatic
        fun get(): DesktopPlaceholderManager {
            // Double-checked locking on the volatile field, so later calls skip the lock once the
            // instance exists.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: DesktopPlaceholderManager().also {
                    this.cachedInstance = it
                    packageInstaller = MarketApplication.getRootContext().packageManager.packageInstaller
                    sessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
                }
            }
        }
    }

    /**
     * abandon Session，取消安装时调用
     */
    private fun abandon(session: PackageInstaller.Session?) {
        // A null session does nothing; failures are logged and not rethrown.
        session?.let {
            try {
                it.abandon()
            } catch (t: Throwable) {
                MarketLog.errorWithTag(TAG, "abandon Throwable: ${t.message}")
            }
        }
    }

    /**
     * 放弃不属于任何下载任务的Session
     */
    fun abandonSession() {
        scope.launch {
            mutex.withLock {
                try {
                    // mySessions lists only sessions created by this app's installer.
                    val sessionList = packageInstaller?.mySessions
                    if (sessionList.isNullOrEmpty()){
                        return@launch
                    }
                    val infoList = DownloadTaskManager.getEventInfoList(MarketApplication.getRootContext())
                    sessionList.forEach { session ->
                        val sessionId = session.sessionId
                        // If the stored event list is null, no session counts as referenced, so
                        // every listed session is abandoned.
                        val exists = infoList?.any { it.installSessionId == sessionId } == true
                        if (!exists){
                            packageInstaller?.abandonSession(sessionId)
                        }
                    }
                } catch (t: Throwable) {
                    MarketLog.errorWithTag(TAG, "abandonSession Throwable: ${t.message}")
                }
            }
        }
    }


    @SuppressLint("NewApi")
    fun getSessionId(downloadEventInfo: DownloadEventInfo?): Int {
        if (downloadEventInfo == null){
            return -1
        }

        if (downloadEventInfo.installSessionId != -1){
            return downloadEventInfo.installSessionId;
        }

        return synchronized(this){
            return@synchronized getSessionIdInternal(downloadEventInfo)
        }
    }

    /**
     * 创建PackageInstaller Session并返回其id
     */
    private fun getSessionIdInternal(downloadEventInfo: DownloadEventInfo): Int {
        // Checked again under the lock, so a second caller gets the id the first caller just
        // created instead of a duplicate session.
        var sessionId = downloadEventInfo.installSessionId
        if (sessionId != -1){
            return sessionId
        }

        try {
            // Sets the package name on the shared params before creating the session; the lock
            // keeps one event's package name from being applied to another event's session.
            sessionParams?.setAppPackageName(downloadEventInfo.pkgName)
            sessionParams?.setInstallReason(4)
            // A null installer gives -1; if createSession throws, sessionId stays -1 and the event
            // is left unchanged.
            sessionId = packageInstaller?.createSession(sessionParams!!) ?: -1
            downloadEventInfo.installSessionId = sessionId
            // Queues a status-0 update, which sets the waiting-download label; it runs once the
            // mutex is free.
            postStartDownload(downloadEventInfo, 0, false)
        } catch (t: Throwable) {
            MarketLog.errorWithTag(TAG, "getSessionId Throwable: ${t.message}")
        }
        return sessionId
    }

    /**
     * Clears the id on the event found by package name, or else on every stored event holding
     * sessionId; the session itself is not abandoned here.
     */
    fun installFailResetSessionId(packageName: String?, sessionId: Int) {
        scope.launch {
            mutex.withLock {
                try {
                    val downloadEventInfo = DownloadManager.getInstance().getDownloadEvent(packageName)
                    if (downloadEventInfo != null) {
                        downloadEventInfo.installSessionId = -1
                    } else {
                        val downloadEventInfos = DownloadTaskManager.getEventInfoList(MarketApplication.getRootContext())
                        downloadEventInfos?.forEach { info ->
                            if (info.installSessionId == sessionId) {
                                info.installSessionId = -1
                            }
                        }
                    }
                } catch (t: Throwable) {
                    MarketLog.errorWithTag(TAG, "installFailResetSessionId Throwable: ${t.message}")
                }
            }
        }
    }

    /**
     * 放弃占位Session并重置其id
     */
    fun postCancelDownload(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null){
            return
        }

        scope.launch {
            mutex.withLock {
                val sessionId = eventInfo.installSessionId
                if (sessionId == -1){
                    return@withLock
                }

                // If the session cannot be opened, installSessionId is left unchanged.
                val installSession = try {
                    packageInstaller?.openSession(sessionId)
                } catch (e: Exception) {
                    return@withLock
                }

                try {
                    abandon(installSession)
                    // The id is cleared only after the abandon call.
                    eventInfo.installSessionId = -1
                } catch (e: Exception) {
                    abandon(installSession)
                } finally {
                    try {
                        // Close failures are ignored so they cannot escape the coroutine.
                        installSession?.close()
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 重置下载任务的占位Session id
     */
    fun resetSessionId(packageName: String?, verCode: Long) {
        scope.launch {
            mutex.withLock {
                val key = DownloadQueue.getKey(packageName, verCode)
                // Looks up the event by package and version and clears its id without abandoning
                // the session.
                val downloadEventInfo = DownloadManager.getInstance().getDownloadEvent(packageName, verCode)
                if (downloadEventInfo != null) {
                    downloadEventInfo.installSessionId = -1
                }
            }
        }
    }

    /**
     * 更新安装占位Session的进度
     */
    fun postStartDownload(eventInfo: DownloadEventInfo?, downloadStatus: Int?, isReallyInstalling: Boolean) {
        // Null input, an empty package name or isUpdateNone events are logged and dropped, and no
        // session is created.
        if (eventInfo == null || TextUtils.isEmpty(eventInfo.pkgName) || eventInfo.isUpdateNone) {
            MarketLog.errorWithTag(TAG, "postStartDownload: Invalid params or is update")
            return
        }
        scope.launch {
            mutex.withLock {
                handleStartDownloadInternal(eventInfo, downloadStatus, isReallyInstalling)
            }
        }
    }

    /**
     * 更新安装占位Session的信息
     */
    private fun handleStartDownloadInternal(
        downloadEventInfo: DownloadEventInfo,
        downLoadStatus: Int?,
        isSilenceInstall: Boolean
    ) {
        // Creates the session first if the event has none; -1 means creation failed, so nothing is
        // updated.
        val sessionId = synchronized(this) { getSessionIdInternal(downloadEventInfo) }
        if (sessionId == -1) {
            return
        }
        var session: PackageInstaller.Session? = null
        try {
            session = packageInstaller?.openSession(sessionId)
            val resources = MarketApplication.getRootContext().resources
            // Status codes map to labels: 0, 2 and any unknown value give waiting-download; 1
            // gives downloading; 3 and 4 give paused; 5 and 6 give installing when the flag is
            // true, otherwise waiting-install; 7 gives the app name. For example, status 5 with
            // true gives the installing string.
            val labelName = when (downLoadStatus) {
                0, 2 ->
                    resources.getString(R.string.zy_desktop_placeholder_waiting_download)

                1 ->
                    resources.getString(R.string.zy_desktop_placeholder_downloading)

                3, 4 -> {
                    resources.getString(R.string.zy_desktop_placeholder_pause_download)
                }

                5, 6 -> {
                    if (isSilenceInstall)
                        resources.getString(R.string.zy_desktop_placeholder_installing)
                    else resources.getString(R.string.zy_desktop_placeholder_waiting_install)
                }
                7 -> {
                    downloadEventInfo.appName
                }
                // Status 8 abandons the session and returns without setting a label or clearing
                // installSessionId; finally still closes the session.
                8 ->{
                    abandon(session)
                    return
                }
                else -> resources.getString(R.string.zy_desktop_placeholder_waiting_download)
            }
            MarketLog.errorWithTag(TAG, "postStartDownload appName = ${downloadEventInfo.appName} status = $downLoadStatus labelName = $labelName")

            // The label is updated through the installer by id, not through the opened session.
            packageInstaller?.updateSessionAppLabel(sessionId, labelName)

            // isReady turns true only after a real bitmap is applied, so the icon is fetched again
            // on each update until one loads.
            if (!downloadEventInfo.isReady) {
                updateSessionAppIconInternal(downloadEventInfo, BitmapUtil.getBitmapFromUri(downloadEventInfo.imgUrl),sessionId)
            }
            // The percentage is divided by 100 for setStagingProgress, so 45 becomes 0.45.
            val progress: Float = AppUtils.getDownloadProgress(downloadEventInfo) / 100f
            session?.setStagingProgress(progress)
        } catch (t: Throwable) {
            MarketLog.errorWithTag(TAG, "postStartDownload Throwable: ${t.message}")
            // On any failure the session is abandoned, but installSessionId still holds the old
            // id.
            abandon(session)
        }finally {
            try {
                session?.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     *  更新安装占位Session的图标
     */
    private fun updateSessionAppIconInternal(
        downloadEventInfo: DownloadEventInfo,
        bitmap: Bitmap?,
        sessionId: Int
    ) {
        try {
            val context = MarketApplication.getRootContext()
            // Without a bitmap, the launcher icon is shown and isReady stays false, so a later
            // update tries the real image again.
            val iconBitmap = bitmap ?: BitmapUtil.drawable2Bitmap(context.getDrawable(R.drawable.ic_launcher))
            if (bitmap != null){
                downloadEventInfo.isReady = true
            }
            packageInstaller?.updateSessionAppIcon(sessionId, iconBitmap)
        } catch (t: Throwable) {
            MarketLog.errorWithTag(TAG, "updateSessionAppIcon Throwable: ${t.message}")
        }
    }
}
