/*
 * Hosts a screen that places a MyGiftPackView in the binding's flLayout container and passes
 * download and install events on to it. Each DownloadEventInfo callback, window focus gain and
 * resume goes through updateDataView. That method hands a key to the view's notifyDataSetChanged,
 * or does nothing while the view is still null. A broadcast receiver, created during construction
 * and registered in initView, closes the screen when the finish-other-activity action arrives, and
 * onDestroy unregisters it. The view is entered in initView and on each resume, exited on pause
 * and freed on destroy.
 */
package com.obtezo.market.activity.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.view.View

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.databinding.ActivityMyGiftPackBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.mine.MyGiftPackView
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

class MyGiftPackActivity : DownloadBaseActivity<ActivityMyGiftPackBinding>(), DownloadCallBackInterface {
    /**
     * The init block assigns this during construction, after this initializer runs, so it is
     * non-null by the time initView registers it. It is set back to null once onDestroy
     * unregisters it.
     */
    private var finishReceiver: BroadcastReceiver? = null
    /**
     * Stays null until initView creates it. Later uses check for null first, so events that arrive
     * before then change nothing.
     */
    private var view: MyGiftPackView? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        // Top padding equals the status bar height: a 72 px bar gives 72 px, which keeps the
        // content clear of the bar.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initData() {}

    override fun initView() {
        val filter = IntentFilter()
        filter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        // Registers the receiver built in init for the one action its onReceive checks. onDestroy
        // undoes this.
        registerReceiver(finishReceiver, filter)
        binding?.zyToolbar?.tvTitle?.text = getString(R.string.my_gift_pack)

        binding?.zyToolbar?.clLeft?.setOnClickListener { view: View? ->
            finish()
        }

        binding?.zyToolbar?.ivRight2?.visibility = View.VISIBLE
        binding?.zyToolbar?.ivRight2?.setOnClickListener { v: View? ->
            SearchActivity.start(this)
        }

        // The activity is passed as both constructor arguments.
        view = MyGiftPackView(this, this)
        binding!!.flLayout.addView(view!!.rootView)
        // entryView is also called from onResume.
        view!!.entryView()
    }

    /**
     * 下载监听
     */
    override fun onApkDownloading(info: DownloadEventInfo?) {
        // The event's package name is the key given to the view. A null info gives a null key.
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

    override fun downloadPause(packageName: String?, versionCode: Long): Boolean {
        try {
            // Any exception from pausing is printed and reported as false, so the caller sees a
            // failed pause instead of an exception.
            return pauseDownloadApk(packageName, versionCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onDownloadServiceBind() {
        // The flag is cleared before the view is asked to continue, so the teenager download
        // resumes at most once per flag set. If the view is still null, that resume is dropped and
        // the flag stays cleared.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            if (view != null) {
                view!!.teenagerContinueDownload()
            }
        }
    }

    override fun startDownloadApp(appId: String?, appName: String?, iconUrl: String?, apkUrl: String?, apkMd5: String?, packageName: String?, versionCode: Long, versionCodeOnline: Int, patchSize: Long, patchUrl: String?, currentVersion: Int, patchMd5_New: String?, appSize_New: Int, downloadType: Int, color: Int, fileDownloadPath: String?, fileMd5Path: String?, guideText: String?, adPath: String?, logPath: String?, appSource: Int, versionName: String?, appCode: String?, features: String?, isUpgrade: String?, isInterceptInstallationGuide: String?) {
        try {
            addDownloadApk(appId, appName, apkUrl, apkMd5, packageName, versionCode, versionCodeOnline, patchSize, patchUrl, currentVersion, patchMd5_New, appSize_New, downloadType, color, fileDownloadPath, fileMd5Path, guideText, adPath, logPath, appSource, versionName, appCode, features, isUpgrade, isInterceptInstallationGuide)
            // Here the refresh key is appId, while the download event callbacks key on the package
            // name. Only RemoteException is caught; any other exception leaves this method.
            updateDataView(appId)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Runs whether or not addDownloadApk threw RemoteException. After a success the view is
        // therefore notified twice with the same appId.
        if (view != null) {
            view!!.notifyDataSetChanged(appId)
        }
    }

    private fun updateDataView(id: String?) {
        if (view != null) {
            view!!.notifyDataSetChanged(id)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus refreshes with a null key; losing focus refreshes nothing.
            updateDataView(null)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        // The null check and the reset to null mean the receiver is unregistered only once.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver)
            finishReceiver = null
        }
        if (view != null) {
            view!!.freeViewResource()
        }
        super.onDestroy()
    }

    override fun onResume() {
        // The PageManger begin and end calls bracket both super.onResume and the view work, so the
        // traced span covers both.
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        if (view != null) {
            view!!.entryView()
        }
        // Refreshes with a null key after the view is re-entered, the same call that a window
        // focus gain makes.
        updateDataView(null)
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        if (view != null) {
            // exitView pairs with the entryView called in onResume.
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
            // A plain explicit intent with no extras and no flags.
            val intent = Intent(context, MyGiftPackActivity::class.java)
            context.startActivity(intent)
        }
    }

    init {
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Putting the constant first means a null action never matches; any other action
                // is ignored.
                if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                    finish()
                }
            }
        }
    }
}
