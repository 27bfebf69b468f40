/*
 * A pass-through activity that opens the install-management screen and closes itself at once. When
 * launched with the "updateSelf" extra set to true, it first loads a cached self-update record and
 * passes that record's URL, checksum, version and size to SelfUpdateLauncher.reportUpdateEvent.
 * The lifecycle callbacks call two page-trace SDKs, some with begin and end calls around the super
 * call.
 */
package com.obtezo.market.appManage.download

import android.app.Activity
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.market.updateSelf.SelfUpdateLauncher
import com.market.updateSelf.UpdateCacheStore
import com.umeng.pagesdk.PageManger
import com.obtezo.market.activity.mine.InstallManageActivity

class StartDownloadActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(
                "updateSelf", false
            )
        ) {
            // When no cached record is returned, nothing is reported and the launch below still
            // happens.
            val cachedUpdate = UpdateCacheStore.loadCachedUpdate(applicationContext, true)
            if (cachedUpdate != null) {
                SelfUpdateLauncher.reportUpdateEvent(
                    applicationContext,
                    cachedUpdate.downloadUrl,
                    cachedUpdate.md5,
                    cachedUpdate.versionCode,
                    cachedUpdate.totalSize
                )
            }
        }
        // This runs whether or not the update branch ran.
        InstallManageActivity.startFromAnyContext(applicationContext)
        // finish() only schedules destruction, so the trace end call below still runs.
        finish()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
