/*
 * Lists download tasks and finished downloads. initData restores the stored tasks, puts four
 * placeholder rows for the recommendation and ad blocks into the list it shares with
 * InstallManageAdapter, then fills the downloading and finished rows. Every state event that
 * reaches the activity through DownloadCallBackInterface flushes DownloadStorage and rebuilds both
 * groups; progress events only redraw one row. The adapter's row buttons come back here through
 * DownloadController, which resumes, pauses or cancels tasks via DownloadTaskManager and the base
 * activity. restoreDownloadTasks runs before the first flush and refresh, so the first refresh
 * already has the stored tasks.
 */
package com.obtezo.market.activity.mine

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import com.obtezo.appstore.R
import com.obtezo.market.adapter.mine.InstallManageAdapter
import com.obtezo.market.appManage.download.DownloadController
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.bean.mine.InstallManageBean
import com.obtezo.market.databinding.ActivityInstallManageBinding
import com.obtezo.market.databinding.ViewInstallManageBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.viewModel.InstallManageViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import download.DownloadManager
import java.lang.ref.WeakReference

/**
 * The download manager: the tasks still downloading and the downloaded APKs, with continue,
 * pause, install, open and delete on each row.
 */
class InstallManageActivity : DownloadBaseActivity<ActivityInstallManageBinding>(), DownloadController,
    DownloadCallBackInterface {

    private var adapter: InstallManageAdapter? = null
    /**
     * The same list instance is handed to the adapter, whose refresh methods work on it; assigning
     * a new list here would cut the adapter off from it.
     */
    private val data: MutableList<InstallManageBean> = ArrayList()

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE = BaseVBActivity.TOPBAR_STYLE.TOP

    override fun getActivityTitle(): String = getString(R.string.install_manage_title)

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {}

    override fun initView() {
        // Inflated straight into the fl container with attachToParent true, so the view is not
        // added a second time.
        val list = ViewInstallManageBinding.inflate(LayoutInflater.from(this), binding.fl, true)
        list.rv.layoutManager = LinearLayoutManager(this)
        // The activity goes in strongly as DownloadController and again in two WeakReferences; the
        // view model is scoped to this activity.
        adapter = InstallManageAdapter(
            list.rv, data, this, ViewModelProvider(this)[InstallManageViewModel::class.java],
            DownloadStorage.getInstance(), WeakReference(this), WeakReference(this)
        )
        list.rv.adapter = adapter
        list.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Besides each resume, reportHorizontal also runs whenever the list comes to rest
                // after scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) adapter?.reportHorizontal()
            }
        })
    }

    override fun initData() {
        // Persisted tasks are loaded before anything reads DownloadStorage.
        DownloadStorage.getInstance().restoreDownloadTasks()
        binding.loadingView.visibility = android.view.View.GONE
        // Between the downloading rows (put first) and the finished ones (put last) stand, in the order of
        // their item types, the first ad row (101AWH001), the template ad, the picks (101AWH002) and the second ad row.
        for (type in intArrayOf(
            InstallManageAdapter.ITEM_TYPE_FIX1, InstallManageAdapter.ITEM_TYPE_TEMPLATE_AD,
            InstallManageAdapter.ITEM_TYPE_HORIZONTAL_1, InstallManageAdapter.ITEM_TYPE_FIX2
        )) {
            // Placeholder beans with no app and no task; only the item type is set, and it picks
            // the kind of row.
            data.add(InstallManageBean(null, null, false, type))
        }
        refreshAll()
    }

    /**
     * Used for every state change: flushes DownloadStorage, then rebuilds the downloading group
     * before the finished group.
     */
    private fun refreshAll() {
        DownloadStorage.getInstance().flush()
        adapter?.refreshDownloading()
        adapter?.refreshDownloadComplete()
        // asks for new picks when the first finished downloads have changed
        adapter?.getHorizontal1()
    }

    /** A download or install event: the rows of its package in the recommendation rows follow it too. */
    private fun refreshAll(eventInfo: DownloadEventInfo?) {
        refreshAll()
        // With a null eventInfo, the package name passed on is null too.
        adapter?.refreshFixAndHorizontal(eventInfo?.pkgName)
    }

    override fun onResume() {
        super.onResume()
        // On every return to the screen, the picks are requested again and their reporting is
        // reset before it runs.
        adapter?.onResume()
        adapter?.getHorizontal1()
        adapter?.resetHorizontal()
        adapter?.reportHorizontal()
    }

    override fun onPause() {
        // The adapter is paused before the activity, and destroyed before super.onDestroy.
        adapter?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        adapter?.onDestroy()
        super.onDestroy()
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo?) {
        // Progress updates redraw only the task's own row and its package in the recommendation
        // rows, without the flush and rebuild that the state events below perform.
        adapter?.refreshDownloadingItem(eventInfo)
        adapter?.refreshFixAndHorizontal(eventInfo?.pkgName)
    }

    /**
     * Every download or install state change takes the full refresh plus the recommendation rows
     * of its package.
     */
    override fun onApkDownloading(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onDownloadPaused(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onDownloadComplete(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onDownloadHttpError(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onSdcardLost(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onFileNotFound(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onFileBeDeleted(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onInstalling(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onInstallSuccess(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)
    override fun onInstallFailed(eventInfo: DownloadEventInfo?) = refreshAll(eventInfo)

    override fun onFileNotMatch(eventInfo: DownloadEventInfo?) {
        // The base activity's own handling of a mismatched file runs first, then the list is
        // rebuilt.
        super.onFileNotMatch(eventInfo)
        refreshAll(eventInfo)
    }

    override fun onDownloadServiceBind() {
        // The flag is cleared before continuing, so a later bind does not continue the downloads a
        // second time.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            adapter?.teenagerContinueDownload()
        }
    }

    /** Continues the stored task. */
    override fun downloadStart(
        appName: String?, pkgName: String?, adType: Int, totalSize: String?, versionCode: Long, fromType: Int
    ) {
        // Nothing happens when DownloadManager has no stored event for this package and version.
        val info = DownloadManager.getInstance().getDownloadEvent(pkgName, versionCode) ?: return
        // A fromType of 1 limits the resumed task to Wi-Fi; any other value sets the flag to
        // false.
        info.isOnlyDownInWifi = fromType == 1
        DownloadTaskManager.resumeDownload(this, pkgName, versionCode)
    }

    override fun downloadPause(pkgName: String?, versionCode: Long): Boolean =
        pauseDownloadApk(pkgName, versionCode)

    override fun downloadDeleteItem(
        appName: String?, pkgName: String?, adType: Int, totalSize: String?, versionCode: Long, fileExist: Boolean
    ) {
        // Cancels by package name alone, whatever the version.
        DownloadTaskManager.cancelDownload(this, pkgName)
    }

    override fun downloadDeleteAll(pkgNames: List<String>?, versionCodes: List<Long>?, fileExist: Boolean) {
        // If either list is null, nothing is cancelled; otherwise every listed package is
        // cancelled in order.
        if (pkgNames == null || versionCodes == null) return
        for (i in pkgNames.indices) {
            DownloadTaskManager.cancelDownload(this, pkgNames[i])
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

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Adds no flag, so context should be an activity; startFromAnyContext covers the other
            // contexts.
            context.startActivity(Intent(context, InstallManageActivity::class.java))
        }

        /** Starts it from any context (a new task when that context is not an activity). */
        @JvmStatic
        fun startFromAnyContext(context: Context) {
            val intent = Intent(context, InstallManageActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
