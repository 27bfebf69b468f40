/*
 * Shows the list of apps under one detail tag and keeps its rows in step with download events.
 * start packs the tag code, block id and search-button flag into the intent, and initData reads
 * them back. initData then reports a show event, sets up the toolbar and places an
 * AppDetailTagView into ll_container. The download event callbacks and regaining window focus all
 * go through updateDataView to refresh the list. Lifecycle hooks wrap their super calls in page
 * tracing, call entryView on resume and exitView on pause, and a broadcast receiver lets another
 * screen close this one.
 */
package com.obtezo.market.activity.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.widget.LinearLayout
import app.download.task.DownloadEventInfo
import com.efs.sdk.launch.LaunchManager
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.detail.AppDetailTagView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

class AppDetailTagActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface {
    /**
     * Null until initData creates it. The lifecycle and callback methods use safe calls and do
     * nothing before then, but initData and the event observer assert that it is set.
     */
    private var view: AppDetailTagView? = null
    override fun getActivityTitle(): String {
        return ""
    }

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        // The receiver is registered here and unregistered only in onDestroy, so the two must stay
        // paired.
        val filter = IntentFilter()
        filter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, filter)
    }

    override fun initView() {
        // The top padding equals the status bar height, which keeps the content below the status
        // bar because the base top bar is turned off.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
        binding?.zyToolbar?.clLeft?.setOnClickListener { finish() }
    }

    override fun initData() {
        // With no intent there is no toolbar setup and no view creation, so view stays null for
        // the whole life of the activity.
        if (intent == null) {
            return
        }
        val tagCode = intent!!.getStringExtra("intent_detail_tag")
        val blockId = intent!!.getStringExtra("blockId")
        // Builds a report scene for this page and sends a "show" event that carries the tag code.
        val scene = UnifyReportUtil.getTitleScene(null, "应用详情标签", null, -1, null, true)
        UnifyReportManager.get().reportClickAppDetailTag("show", scene, 1, tagCode)
        binding?.zyToolbar?.tvTitle?.text = tagCode
        // The extra defaults to false, so callers that leave it out get a hidden search button
        // with no click handler.
        val isShowSearchButton = intent!!.getBooleanExtra("intent_is_show_search_button", false)
        binding?.zyToolbar?.ivRight2?.visibility = if (isShowSearchButton) View.VISIBLE else View.GONE
        if (isShowSearchButton) {
            binding?.zyToolbar?.ivRight2?.setOnClickListener { SearchActivity.start(this@AppDetailTagActivity) }
        }

        // The view's root is attached to ll_container before entryView runs. onResume calls
        // entryView again on every return to the screen.
        view = AppDetailTagView(this, this, tagCode, blockId)
        view!!.setBlockId(blockId)
        val llContainer = findViewById<LinearLayout>(R.id.ll_container)
        llContainer.addView(view!!.rootView)
        view!!.entryView()
        // Only Int payloads reach the Int overload of notifyDataSetChanged. Any other value is
        // logged and then ignored.
        XEventBus.observe(this, "refresh_list_reserve_status", false) { status: Any ->
            MarketLog.errorWithTag(TAG, "Reserve>>>>>refresh=$status")
            if (status is Int) {
                view!!.notifyDataSetChanged(status)
            }
        }
    }

    override fun onDestroy() {
        // Frees the view's resources before super.onDestroy, while the activity is still intact.
        view?.freeViewResource()
        if (finishReceiver != null) {
            // The field is set to null after unregistering so that the null check blocks a second
            // unregister call.
            unregisterReceiver(finishReceiver)
            finishReceiver = null
        }
        super.onDestroy()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        // The begin mark comes before super and the end mark after it, so the trace covers the
        // base class's work. onResume, onPause and onCreate use the same pattern.
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        view?.entryView()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        view?.exitView()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Passes null instead of a package name, so the refresh is not tied to any single app.
            updateDataView(null)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /*recylerview 显示刷新*/
    fun updateDataView(packageName: String?) {
        view?.notifyDataSetChanged(packageName)
    }

    override fun startDownloadApp(
        pkgName: String?, appName: String?,
        iconUrl: String?, versionName: String?,
        filemd5: String?, patchUrl: String?,
        fileSize: Long, versionCode: Int,
        patchSize: Long, patchmd5: String?,
        isPatch: Int, sectionName: String?,
        pricingModel: Int, price: Int,
        accountType: Int,
        refMd: String?, refPage: String?,
        refModule: String?, islocal: String?,
        traceId: String?, pos: Int,
        downloadUrl: String?, diffMd5: String?,
        scene: String?, blockId: String?,
        strategyId: String?
    ) {
        try {
            // If addDownloadApk throws RemoteException, the updateDataView call inside the try is
            // skipped. The notify after the catch still runs for pkgName in both cases.
            addDownloadApk(
                pkgName, appName, versionName,
                filemd5, patchUrl, fileSize,
                versionCode, patchSize, patchmd5,
                isPatch, sectionName, pricingModel, price,
                accountType, refMd, refPage,
                refModule, islocal, traceId,
                pos, downloadUrl, diffMd5,
                scene, blockId, strategyId
            )
            updateDataView(pkgName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        view?.notifyDataSetChanged(pkgName)
    }

    /**
     * Returns false both when the pause is refused and when pauseDownloadApk throws
     * RemoteException.
     */
    override fun downloadPause(packageName: String?, versionCode: Long): Boolean {
        var result = false
        try {
            result = pauseDownloadApk(packageName, versionCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return result
    }

    override fun onInstalling(downloadEventInfo: DownloadEventInfo?) {
        // This callback and the event callbacks below it all refresh by the event's package name.
        // A null event gives a null name, the same argument the focus refresh uses.
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onFileNotUsable(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onFileNotMatch(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadProgressUpdate(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onApkDownloading(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadPaused(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadComplete(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onInstallFailed(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onInstallSuccess(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onNoEnoughSpace(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onFileNotFound(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onSdcardLost(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadHttpError(downloadEventInfo: DownloadEventInfo?) {
        updateDataView(downloadEventInfo?.getPkgName())
    }

    override fun onDownloadServiceBind() {
        // The flag is cleared before the view resumes the download. A single set of the flag
        // therefore leads to at most one continue call per service bind.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            view?.teenagerContinueDownload()
        }
    }

    /**
     * A property initializer runs at construction, so the receiver already exists by the time
     * initStatusBarAfter registers it.
     */
    private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Checks the action again, so the receiver only closes the activity for this one
            // broadcast.
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                finish()
            }
        }
    }

    companion object {
        fun start(context: Context, detailTagCode: String?, blockId: String?, isShowSearchButton: Boolean) {
            val intent = Intent(context, AppDetailTagActivity::class.java)
            intent.putExtra("intent_detail_tag", detailTagCode)
            intent.putExtra("blockId", blockId)
            intent.putExtra("intent_is_show_search_button", isShowSearchButton)
            // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP removes any
            // activities above an existing instance of this screen in its task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
