/*
 * Hosts a screen that places a MyReserveView in the ll_container layout and keeps it in step with
 * download and install events, a refresh bus event and the activity lifecycle. Setup is split
 * across three hooks. initView pads the container and wires the back button, and
 * initStatusBarAfter registers the finish receiver. initData sets the title and search button,
 * builds the view and subscribes to the bus. Each DownloadEventInfo callback goes through
 * updateDataView, which hands a key to the view's notifyDataSetChanged and does nothing while the
 * view is null. The view is entered on resume, exited on pause and freed on destroy.
 */
package com.obtezo.market.activity.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.widget.LinearLayout

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.reserve.MyReserveView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

/**
 * 预约历史记录
 */
class MyReserveActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface {
    /**
     * The init block fills this during construction, so it exists before initStatusBarAfter
     * registers it. It is cleared after onDestroy unregisters it.
     */
    private var finishReceiver: BroadcastReceiver? = null
    /**
     * Null until initData passes its intent check. If initData returns early, it stays null and
     * every guarded call on it does nothing.
     */
    private var view: MyReserveView? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun getActivityTitle(): String {
        return ""
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        val filter = IntentFilter()
        filter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        // The receiver is registered here, in the status bar hook; onDestroy unregisters it.
        registerReceiver(finishReceiver, filter)
    }

    override fun initView() {
        // The top padding is the status bar height: a 72 px bar gives 72 px, which places the
        // toolbar below the bar.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
        binding?.zyToolbar?.clLeft?.setOnClickListener { view: View? ->
            finish()
        }
    }

    override fun initData() {
        // With no intent, the method returns before the title, search button, view and bus
        // subscription are set up.
        if (intent == null) {
            return
        }
        binding?.zyToolbar?.tvTitle?.text = resources.getString(R.string.my_reserve)
        binding?.zyToolbar?.ivRight2?.visible()
        binding?.zyToolbar?.ivRight2?.setOnClickListener { v: View? ->
            SearchActivity.start(this)
        }

        view = MyReserveView(this, this)
        // The lookup goes by id instead of through binding. The layout must contain ll_container,
        // or the addView call below fails on a null container.
        val llContainer = findViewById<LinearLayout>(R.id.ll_container)
        llContainer.addView(view!!.rootView)
        view!!.entryView()

        // Only an Int payload triggers autoRefresh; any other payload is only logged. view is
        // non-null here because it was assigned a few lines above.
        XEventBus.observe<Any>(this, "refresh_list_reserve_status", false) { refresh ->
            MarketLog.errorWithTag(TAG, "Reserve>>>>>refresh=$refresh")
            if (refresh is Int) {
                view!!.autoRefresh()
            }
        }
    }

    /**
     * Public, so code outside this class can also push a key to the view. A null key is allowed
     * and is passed on as is.
     */
    fun updateDataView(id: String?) {
        if (view != null) {
            view!!.notifyDataSetChanged(id)
        }
    }

    /**
     * 下载监听
     */
    override fun onApkDownloading(info: DownloadEventInfo?) {
        // Forwards the package name that the event carries; a null event gives a null key.
        updateDataView(info?.pkgName)
    }

    override fun onDownloadComplete(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onDownloadHttpError(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onDownloadPaused(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onDownloadProgressUpdate(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onInstallFailed(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onInstallSuccess(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onInstalling(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onFileNotFound(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onSdcardLost(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onNoEnoughSpace(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * These two file-check events get the same refresh as the other download events.
     */
    override fun onFileNotMatch(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onFileNotUsable(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            // The flag is cleared before the call, so the teenager download resumes at most once
            // per flag set. If the view does not exist yet, the resume is dropped.
            teenagerAutoDownload = false
            if (view != null) {
                view!!.teenagerContinueDownload()
            }
        }
    }

    override fun startDownloadApp(appId: String?, appName: String?, iconUrl: String?, apkUrl: String?, apkMd5: String?, packageName: String?, versionCode: Long, versionCodeOnline: Int, patchSize: Long, patchUrl: String?, currentVersion: Int, patchMd5_New: String?, appSize_New: Int, downloadType: Int, color: Int, fileDownloadPath: String?, fileMd5Path: String?, guideText: String?, tags: String?, localLogPath: String?, appSource: Int, appCode: String?, autoInstallDirectly: String?, formatSize: String?, apkResName: String?, adPath: String?) {
        try {
            // The trailing arguments differ from the gift pack screen's call: tags, localLogPath,
            // autoInstallDirectly, formatSize and apkResName are forwarded here.
            addDownloadApk(appId, appName, apkUrl, apkMd5, packageName, versionCode, versionCodeOnline, patchSize, patchUrl, currentVersion, patchMd5_New, appSize_New, downloadType, color, fileDownloadPath, fileMd5Path, guideText, tags, localLogPath, appSource, appCode, autoInstallDirectly, formatSize, apkResName, adPath)
            // Keyed by appId, while the event callbacks key on the package name.
            updateDataView(appId)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Notifies with appId again whether or not addDownloadApk threw RemoteException. Other
        // exceptions propagate.
        if (view != null) {
            view!!.notifyDataSetChanged(appId)
        }
    }

    override fun downloadPause(packageName: String?, versionCode: Long): Boolean {
        try {
            // Only RemoteException turns into false here; other exceptions reach the caller.
            return pauseDownloadApk(packageName, versionCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus refreshes with a null key. This activity's onResume does not make that
            // call itself.
            updateDataView(null)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        // Here the view is freed before the receiver is unregistered.
        if (view != null) {
            view!!.freeViewResource()
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver)
            finishReceiver = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()

        // Re-enters the view on each resume; this pairs with exitView in onPause.
        if (view != null) {
            view!!.entryView()
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)

        super.onPause()
        if (view != null) {
            view!!.exitView()
        }
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)

        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)

        PageManger.onTracePageBegin(this, "onStart", true)

        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyReserveActivity::class.java)
            // NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP clears any
            // activities stacked above an existing instance in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    init {
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any other action is ignored, and putting the constant first handles a null
                // action.
                if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                    finish()
                }
            }
        }
    }
}
