/*
 * Streams a finished download's APK into a PackageInstaller session, commits it, and turns the
 * system's result broadcast back into the task's outcome. doSilentInstall records the task in
 * pending by package name and registers one process-wide receiver on its first call. The commit's
 * PendingIntent carries the package name back, and the receiver uses it to find the task again. On
 * success or failure the receiver tells DownloadManager, resets the desktop placeholder session
 * and frees SilentInstallManager's slot. A user-confirmation status instead keeps the task pending
 * and shows the system dialog.
 */
package com.obtezo.market.installer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import app.autoupdate.SilentInstallManager
import app.download.task.DownloadEventInfo
import com.obtezo.app.MarketApplication
import androidx.core.content.ContextCompat
import com.obtezo.common.util.MarketLog
import com.obtezo.market.desktopplaceholder.DesktopPlaceholderManager
import download.DownloadManager

/**
 * Installs a downloaded APK through a PackageInstaller session (the silent path; the system lets
 * it finish without asking only for privileged installers). The session's result marks the task
 * installed or failed.
 */
class MarketInstaller private constructor() {

    /**
     * Writes the APK into the task's session and commits it. Returns whether the install was started.
     * @param source who asked ("manual_download", "auto_update")
     * @param replace allow replacing an installed version
     * @param allowDowngrade allow a lower version
     * @param notify show the result notification
     */
    fun doSilentInstall(
        info: DownloadEventInfo?, source: String?, replace: Boolean, allowDowngrade: Boolean, notify: Boolean
    ): Boolean {
        // A null task, or one without an APK file, stops here before the receiver is registered or
        // anything is recorded.
        val apk = info?.apkFile ?: return false
        if (!apk.exists()) return false
        val context = MarketApplication.getRootContext()
        // Registered before the commit so that a result broadcast always finds a receiver; later
        // calls return at once.
        registerResultReceiver(context)
        // Recorded before the commit so the receiver can find it; a second install of the same
        // package replaces the earlier entry.
        pending[info.pkgName] = info
        return try {
            // the task's desktop placeholder session, or a new one kept on the task
            val sessionId = DesktopPlaceholderManager.get().getSessionId(info)
            context.packageManager.packageInstaller.openSession(sessionId).use { session ->
                session.openWrite("base.apk", 0, apk.length()).use { out ->
                    apk.inputStream().use { it.copyTo(out) }
                    // Flushes the written bytes to storage before the session is committed.
                    session.fsync(out)
                }
                // Made explicit to this app's package to match the receiver, which is not
                // exported; the receiver looks the task up by packageName alone.
                val result = Intent(ACTION_INSTALL_RESULT).setPackage(context.packageName)
                    .putExtra("packageName", info.pkgName)
                    .putExtra("versionCode", info.versionCode)
                    .putExtra("source", source)
                    .putExtra("notify", notify)
                // The session id is the request code, so each session gets its own PendingIntent;
                // FLAG_MUTABLE lets the installer add EXTRA_STATUS and the session id to the
                // broadcast.
                val pending = PendingIntent.getBroadcast(
                    context, sessionId, result, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                session.commit(pending.intentSender)
            }
            true
        } catch (e: Exception) {
            MarketLog.e(TAG, "doSilentInstall ${info.pkgName} failed: ${e.message}")
            // A session that could not be written or committed is handed back to the placeholder
            // manager with the id stored on the task.
            DesktopPlaceholderManager.get().installFailResetSessionId(info.pkgName, info.installSessionId)
            false
        }
    }

    /**
     * Tasks waiting for a result, keyed by package name; a concurrent map so install calls from
     * any thread and the receiver can share it.
     */
    private val pending = java.util.concurrent.ConcurrentHashMap<String, DownloadEventInfo>()
    /**
     * Read and set only inside the synchronized register method; once true, the receiver stays
     * registered for the life of the process.
     */
    private var registered = false

    @Synchronized
    private fun registerResultReceiver(context: Context) {
        if (registered) return
        registered = true
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // A broadcast without a package name, or for a package no longer pending, is
                // dropped; remove makes each final result act only once.
                val info = pending.remove(intent.getStringExtra("packageName") ?: return) ?: return
                // A missing status counts as failure and takes the else branch.
                val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                when (status) {
                    PackageInstaller.STATUS_SUCCESS -> {
                        DownloadManager.getInstance().onInstallSuccess(info)
                        DesktopPlaceholderManager.get().resetSessionId(info.pkgName, info.versionCode)
                    }
                    PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                        // Put back because the remove above took it out; the final broadcast that
                        // follows the user's choice still needs it.
                        pending[info.pkgName] = info
                        val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                        if (confirm != null) {
                            c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        // Returns before notifyInstallFinished, so the install slot stays taken
                        // until the user's choice produces a final status.
                        return
                    }
                    else -> {
                        DownloadManager.getInstance().onInstallFailed(info)
                        DesktopPlaceholderManager.get().installFailResetSessionId(
                            info.pkgName, intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)
                        )
                    }
                }
                // the silent install queue's slot is free for the next install
                SilentInstallManager.getInstance().notifyInstallFinished(info.pkgName)
            }
        }
        // Registered on the root context, so it lasts as long as the process; being not exported,
        // it gets only broadcasts sent by this app, its own PendingIntent included.
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(ACTION_INSTALL_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    companion object {
        private const val TAG = "MarketInstaller"
        const val ACTION_INSTALL_RESULT = "com.obtezo.market.action.SILENT_INSTALL_RESULT"
        /**
         * Created on the first get(), once per process, so every caller shares pending and
         * registered.
         */
        private val instance by lazy { MarketInstaller() }

        @JvmStatic
        fun get(): MarketInstaller = instance
    }
}
