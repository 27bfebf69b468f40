/*
 * Starts an unattended install for one update and records the outcome on the download task:
 * silent-installing when the start succeeded, install failed otherwise.
 */
package com.obtezo.market.installer

import com.market.download.updates.AppUpdateInfo
import download.DownloadManager

/**
 * Installs the APKs that the auto-update of installed apps downloaded, without asking, through
 * MarketInstaller; a task whose install cannot start is marked failed.
 */
class AutoUpdateInstaller private constructor() {

    fun doSilentInstall(info: AppUpdateInfo?): Boolean {
        info ?: return false
        // The boolean arguments are passed as they are; only the returned started flag decides
        // which mark is made and what is returned.
        val started = MarketInstaller.get().doSilentInstall(info, "auto_update", true, false, false)
        if (started) {
            DownloadManager.getInstance().markSilentInstalling(info)
        } else {
            DownloadManager.getInstance().markInstallFailed(info)
        }
        return started
    }

    companion object {
        private val instance by lazy { AutoUpdateInstaller() }

        @JvmStatic
        fun get(): AutoUpdateInstaller = instance
    }
}
