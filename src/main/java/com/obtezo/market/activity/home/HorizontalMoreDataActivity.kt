/*
 * Shows one block's list in a HorizontalMoreDataView inside a plain activity, set up from the
 * intent extras that the companion start() writes. initView registers a broadcast receiver that
 * closes the page, and initData reads the extras, builds the view, adds it to ll_container and
 * subscribes to a reserve-status bus event. Download and install callbacks from the base class
 * send the event's package name to the view's notifyDataSetChanged. onResume and onPause call
 * entryView and exitView, and onDestroy frees the view and unregisters the receiver.
 */
package com.obtezo.market.activity.home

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
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.home.HorizontalMoreDataView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

class HorizontalMoreDataActivity : DownloadBaseActivity<ActivityMoreDataBinding>(),
        DownloadCallBackInterface {

    /**
     * Stays null until initData builds it. The non-null assertions in initData and in its bus
     * callback rely on this assignment coming first.
     */
    private var view: HorizontalMoreDataView? = null
    /**
     * Copied from the extras in initData and passed to the view's constructor.
     */
    private var scene: String? = null
    private var sceneExtra: String? = null
    private var isShowBottomButton: Boolean = false

    //主动监听activity是否finish
    private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        // Finishes this page when the broadcast's action matches the one registered in initView,
        // so one broadcast can close every open instance.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Putting the constant first means a null action compares as false instead of failing.
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == action) {
                //收到finish消息，自己也finish掉
                this@HorizontalMoreDataActivity.finish()
            }
        }
    }

    /**
     * Returns what pauseDownloadApk reports. A RemoteException is printed and treated as not
     * paused, so it returns false.
     */
    override fun downloadPause(appName: String?, downloadID: Long): Boolean {
        try {
            return pauseDownloadApk(appName, downloadID)
        } catch (e: RemoteException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * No base top bar is drawn. The title, back and search controls come from binding's zyToolbar.
     */
    override val topbarStyle = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initData() {

        // Without an intent, `view` stays null, so every later `view?.` call does nothing.
        intent ?: return

        binding?.zyToolbar?.tvTitle?.text = intent.getStringExtra("titleName")
        // Defaults to false, so a start without this extra hides the search icon and gives it no
        // click listener.
        val enableSearchButton = intent.getBooleanExtra("intent_is_show_search_button", false)
        binding?.zyToolbar?.ivRight2?.apply {
            visibility = if (enableSearchButton) View.VISIBLE else View.GONE
            if (enableSearchButton) {
                setOnClickListener { SearchActivity.start(this@HorizontalMoreDataActivity) }
            }
        }


        // These keys must match the ones written in start(). Any missing extra reads as null.
        val blockId = intent.getStringExtra("blockId")
        val fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        sceneExtra = intent.getStringExtra("scene_extra")

        isShowBottomButton = intent.getBooleanExtra("intent_is_show_bottom_button", false)
        val repeatDetailsPkgName = intent.getStringExtra("intent_repeat_details_pkgname")
        view = HorizontalMoreDataView(this, this, fromPage, scene, sceneExtra, blockId, isShowBottomButton, repeatDetailsPkgName)
        view!!.setBlockId(blockId)
        val llContainer = findViewById<LinearLayout>(R.id.ll_container)
        // The view's root is placed inside the layout's ll_container before entryView runs.
        llContainer.addView(view!!.rootView)
        view!!.entryView()

        // The subscription is tied to this activity. Only Int payloads reach the view, so a
        // payload of any other type is logged and then dropped.
        XEventBus.observe<Any>(this, "refresh_list_reserve_status", false) {
            MarketLog.errorWithTag(TAG, "Reserve>>>>>refresh=$it")
            if (it is Int) {
                view!!.notifyDataSetChanged(it)
            }
        }
    }

    /**
     * Top padding equal to the status bar height keeps the content below the status bar.
     */
    override fun initStatusBarAfter() {
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this@HorizontalMoreDataActivity), 0, 0)
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initView() {

        // The action string must match the one checked in onReceive. This registration is undone
        // in onDestroy.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, intentFilter)

        // The toolbar's left area acts as the back button.
        binding?.zyToolbar?.clLeft?.setOnClickListener { finish() }

    }

    /**
     * The download callbacks pass the event's package name as this key rather than an app id, and a null
     * event gives a null key.
     */
    private fun updateDataView(appID: String?) {
        view?.notifyDataSetChanged(appID)
    }

    /**
     * 下载中
     */
    override fun onApkDownloading(info: DownloadEventInfo?) {
        // Each download and install callback below works the same way: the event's package name
        // goes to the view, and a null event sends a null key.
        updateDataView(info?.pkgName)
    }

    override fun onDestroy() {
        if (view != null) {
            // The view's resources are released before the receiver is dropped and before the base
            // class is destroyed.
            view!!.freeViewResource()
        }
        finishReceiver?.let {
            // Clearing the field makes a second call skip unregistering, because unregistering a
            // receiver that is no longer registered throws IllegalArgumentException.
            unregisterReceiver(it)
            finishReceiver = null
        }
        super.onDestroy()
    }

    /**
     * 下载完成
     */
    override fun onDownloadComplete(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 下载失败
     */
    override fun onDownloadHttpError(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 下载安装 暂停了
     */
    override fun onDownloadPaused(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 下载进度更新
     */
    override fun onDownloadProgressUpdate(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onDownloadServiceBind() {
        // The flag is cleared before the view resumes downloading, so one set flag leads to only
        // one continuation per service bind.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            view?.teenagerContinueDownload()
        }
    }

    /**
     * 找不到文件
     */
    override fun onFileNotFound(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * md5 文件不匹配
     */
    override fun onFileNotMatch(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 文件不可用
     */
    override fun onFileNotUsable(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 安装失败
     */
    override fun onInstallFailed(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 安装成功
     */
    override fun onInstallSuccess(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    /**
     * 正在安装
     */
    override fun onInstalling(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onNoEnoughSpace(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onPause() {
        // The begin and end trace calls bracket the superclass call and the view's exitView.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        view?.exitView()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        // entryView runs again on every resume, including the first one right after initData
        // already called it.
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        view?.entryView()
        // A launch-trace event is recorded once the view has re-entered.
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onSdcardLost(info: DownloadEventInfo?) {
        updateDataView(info?.pkgName)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Regaining focus sends a null key to the view, the same value the callbacks send for
            // a null event.
            updateDataView(null)
        }
        // The superclass call comes after the refresh.
        super.onWindowFocusChanged(hasFocus)
    }

    override fun startDownloadApp(appID: String?, appName: String?, downloadHost: String?,
                                  downloadUrl: String?, imgUrl: String?, filename: String?,
                                  showCount: Long, appVersionCode: Int, totalSize: Long,
                                  interfaceInfo: String?,
                                  auth_type: Int, category: String?, order: Int, google_downloadType: Int,
                                  downloadType: Int, scene: String?, sceneExtra: String?,
                                  blockId: String?, fromPage: String?, pagesource: String?,
                                  needPermissions: Int,
                                  back_param: String?, back_url: String?, container_type: String?,
                                  backup_url: String?, backup_hosts: String?) {
        try {

            // downloadHost is accepted but not passed on. Every other field goes to addDownloadApk
            // in the order the signature lists them.
            addDownloadApk(appID, appName, downloadUrl, imgUrl, filename,
                    showCount, appVersionCode, totalSize, interfaceInfo, auth_type,
                    category, order, google_downloadType, downloadType, scene, sceneExtra, blockId,
                    fromPage, pagesource, needPermissions, back_param, back_url,
                    container_type, backup_url, backup_hosts)
            // Runs only when queuing succeeds. A RemoteException skips it and is only printed.
            updateDataView(appID)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        // Runs whether or not queuing threw, so a successful start refreshes the view twice for
        // the same appID.
        view?.notifyDataSetChanged(appID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch trace is recorded before the page-trace span that wraps super.onCreate.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        // Only a launch trace is recorded here, with no page-trace span.
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        // The page trace brackets super.onStart, as in onCreate.
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        // Only a launch trace is recorded before the superclass stop.
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        /**
         * @param context       上下文
         * @param name          页面title名字
         * @param id            分类id
         * @param enableSearch  是否启用搜索
         * @param pkgName       过滤的包名
         */
        fun start(context: Context, name: String?, id: String?, fromPage: String?, scene: String?,
                  sceneExtra: String?, enableSearch: Boolean, showAll: Boolean, pkgName: String?) {
            // This is an explicit intent with no added flags, so the caller should pass an
            // Activity context. showAll becomes the bottom-button flag and pkgName becomes the
            // repeat-details package name that initData reads back.
            val intent = Intent(context, HorizontalMoreDataActivity::class.java)
            intent.putExtra("titleName", name)
            intent.putExtra("blockId", id)
            intent.putExtra("fromPage", fromPage)
            intent.putExtra("scene", scene)
            intent.putExtra("scene_extra", sceneExtra)
            intent.putExtra("intent_is_show_search_button", enableSearch)
            intent.putExtra("intent_is_show_bottom_button", showAll)
            intent.putExtra("intent_repeat_details_pkgname", pkgName)
            context.startActivity(intent)
        }
    }
}
