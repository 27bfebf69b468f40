/*
 * Screen that lists pending app updates and reacts to download and install events. initView builds
 * the UpdateManageView, which holds the list's storage and adapter, and puts its root into the
 * frame. initData then refreshes the view, requests fresh update data and, for a one-key launch,
 * starts updating everything. Every progress or state callback refreshes that task's row through
 * the adapter. A finished install refreshes the ignore manager and the whole view instead. Resume,
 * pause and destroy are passed on to the adapter.
 */
package com.obtezo.market.appManage.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.autoupdate.AutoUpdateConfigProvider
import app.download.task.DownloadEventInfo
import com.market.download.updates.AppUpdateManager
import com.market.download.updates.UpdateIgnoreManager
import com.market.statistics.OtherReportUtil
import com.obtezo.appstore.R
import com.obtezo.market.activity.mine.UpdateManageIgnoreActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.databinding.ActivityInstallManageBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.AutoUpdateConfig
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.view.mine.UpdateManageView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

/**
 * The update manager: the updates of installed apps (API 101134), update one or all, and the way
 * to the ignored updates. "oneKey" starts updating everything at once.
 */
class MarketUpdateActivity : DownloadBaseActivity<ActivityInstallManageBinding>(), DownloadCallBackInterface {
    /**
     * Null until initView runs, so every use goes through a safe call.
     */
    private var view: UpdateManageView? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE = BaseVBActivity.TOPBAR_STYLE.TOP

    override fun getActivityTitle(): String = getString(R.string.update_manage_title)

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {}

    override fun initView() {
        // The Wi-Fi tip is offered only when auto-update is not set to Wi-Fi and the user has not
        // dismissed the tip.
        val autoUpdateOff = AutoUpdateConfigProvider.getAutoUpdateConfig() != AutoUpdateConfig.AUTO_UPDATE_WIFI
        val updateView = UpdateManageView(
            this, this, autoUpdateOff && !UpdateStorage.isWifiTipIgnored(), intent.getStringExtra(EXTRA_SCENE)
        )
        view = updateView
        binding.fl.addView(updateView.getRootView())
    }

    override fun initData() {
        // The loading view is hidden before any data is requested.
        binding.loadingView.visibility = android.view.View.GONE
        refreshIgnore()
        view?.refresh()
        // The view is first refreshed with the data at hand, and only then is fresh update data
        // requested.
        AppUpdateManager.get().requestUpdateApps(this, false, true)
        // The one-key extra is set only by oneKeyUpdateStart; updateAll runs after the first
        // refresh, so it acts on a filled list.
        if (intent.getBooleanExtra(EXTRA_ONE_KEY, false)) {
            view?.updateAll()
        }
    }

    /** Shows how many updates are ignored; the menu opens their list. */
    fun refreshIgnore() {
        showTextMenu(R.string.update_ignored_menu)
        // The menu is always shown but enabled only while at least one update is ignored.
        setTextMenuEnable(UpdateIgnoreManager.getIgnoreCount() > 0)
    }

    override fun onTextMenuClick() {
        UpdateManageIgnoreActivity.start(this)
    }

    override fun onResume() {
        super.onResume()
        // The ignore count and the list are re-read on every return to the screen, not only on
        // creation.
        refreshIgnore()
        view?.refresh()
        view?.adapter?.onResume()
        view?.adapter?.reportHorizontal()
        // the update list shows: its partner apps' exposure
        OtherReportUtil.reportExposure_UpdateManage(this, view?.storage?.getUpdateList(), true)
    }

    override fun onPause() {
        // The adapter is paused before the activity's own pause runs.
        view?.adapter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The adapter is destroyed before the activity's own teardown runs.
        view?.adapter?.onDestroy()
        super.onDestroy()
    }

    /**
     * This and the progress and state events below take the same path: refreshRow updates the
     * task's update row and that package's rows in the fixed and horizontal parts.
     */
    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)

    override fun onApkDownloading(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    override fun onDownloadPaused(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    override fun onDownloadComplete(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    override fun onDownloadHttpError(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    override fun onInstallFailed(eventInfo: DownloadEventInfo?) = refreshRow(eventInfo)
    /**
     * The ignore manager is refreshed before the view, so the rebuilt list reads the updated
     * state.
     */
    override fun onInstallSuccess(eventInfo: DownloadEventInfo?) {
        UpdateIgnoreManager.refresh()
        view?.refresh()
        view?.adapter?.refreshFixAndHorizontal(eventInfo?.pkgName)
    }

    /** The event's update row, and its package's rows in the ad row and the picks. */
    private fun refreshRow(eventInfo: DownloadEventInfo?) {
        // A null event is passed on unchanged, and the package name is then null as well.
        view?.adapter?.refreshUpdateItem(eventInfo)
        view?.adapter?.refreshFixAndHorizontal(eventInfo?.pkgName)
    }

    override fun onDownloadServiceBind() {
        // The flag is cleared first, so a later service bind does not continue the downloads a
        // second time.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            view?.adapter?.teenagerContinueDownload()
        }
    }

    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, iconUrl: String?, downloadUrl: String?,
        apkMd5: String?, apkSize: Long, versionCode: Int, obbSize: Long, obbUrl: String?, categoryId: Int,
        categoryName: String?, downloadType: Int, source: Int, position: Int, extra1: String?, extra2: String?,
        extra3: String?, extra4: String?, extra5: String?, status: Int, tag1: String?, tag2: String?,
        tag3: String?, tag4: String?, tag5: String?
    ) {
        // As in IncludeDownloadBtnActivity, the third argument is dropped and the others are the
        // download's fields in addDownloadApk's order (md5, url, block id, version, apk id, size, ...).
        addDownloadApk(
            packageName, appName, iconUrl, downloadUrl, apkMd5, apkSize, versionCode, obbSize, obbUrl,
            categoryId, categoryName, downloadType, source, position, extra1, extra2, extra3, extra4, extra5,
            status, tag1, tag2, tag3, tag4, tag5
        )
    }

    override fun downloadPause(packageName: String?, categoryId: Long): Boolean =
        pauseDownloadApk(packageName, categoryId)

    companion object {
        // The scene extra is read in initView and the one-key extra in initData.
        private const val EXTRA_SCENE = "scene"
        private const val EXTRA_ONE_KEY = "one_key_update"
        private const val EXTRA_FROM_PACKAGE = "fromPackage"
        private const val EXTRA_DIRECT_BACK = "isDirectBack"

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MarketUpdateActivity::class.java))
        }

        @JvmStatic
        fun oneKeyUpdateStart(activity: Activity) {
            activity.startActivity(Intent(activity, MarketUpdateActivity::class.java).putExtra(EXTRA_ONE_KEY, true))
        }

        @JvmStatic
        fun schemeStart(context: Context, scene: String?) {
            // The defaults are no source package and no direct back.
            schemeStart(context, scene, null, false)
        }

        @JvmStatic
        fun schemeStart(context: Context, scene: String?, fromPackage: String?, isDirectBack: Boolean) {
            val intent = Intent(context, MarketUpdateActivity::class.java)
                .putExtra(EXTRA_SCENE, scene)
                .putExtra(EXTRA_FROM_PACKAGE, fromPackage)
                .putExtra(EXTRA_DIRECT_BACK, isDirectBack)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity, so the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
