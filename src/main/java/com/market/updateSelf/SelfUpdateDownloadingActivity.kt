/*
 * Shows a bottom download dialog with a progress bar, a network/status tip and a single bottom
 * button whose text acts as the download state: pause, continue, retry or install. Status arrives
 * through a non-exported app broadcast carrying a tip type and an optional progress, while
 * connectivity broadcasts re-run netWorkType. isPause records a user pause, so network checks
 * change the texts but do not restart the update service. onCreate registers both receivers and
 * onDestroy unregisters both.
 */
package com.market.updateSelf

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.utils.ImmersionBarUtil

/**
 * @description: 自更新下载过程中的界面
 */
class SelfUpdateDownloadingActivity : Activity(), View.OnClickListener {
    private var mCloseBtn: ImageView? = null
    private var mProceedUpdateBtn: TextView? = null
    private var mUpdateProgress: ProgressBar? = null
    private var mNetworkTip: TextView? = null
    /**
     * Set when the user pauses and cleared on continue or retry. While it is true, netWorkType
     * skips restarting the service and a downloading tip keeps the continue label.
     */
    private var isPause = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusNavigationBar()
        setContentView(R.layout.dialog_self_update_downloading)
        window.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // Full width but only as tall as its content, anchored to the bottom.
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM
            attributes = layoutParams
        }
        initView()
        initReceiver()
        // On the first check, a connected-but-unavailable network still takes the downloading
        // branch and starts the update service; only network type -1 stops it.
        netWorkType(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mNetworkChangeReceiver)
        unregisterReceiver(mUpdateDownloadAndFailReceiver)
    }

    override fun onBackPressed() {
        // Back is ignored while downloading
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mNetworkChangeReceiver, intentFilter)

        val intentFilter1 = IntentFilter()
        intentFilter1.addAction("com.obtezo.market.update_downloading_and_fail.action")
        // On API 33 and above the receiver is marked not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUpdateDownloadAndFailReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mUpdateDownloadAndFailReceiver, intentFilter1)
        }
    }

    /** 通过网络状态来判断是否显示网络提示 */
    private val mNetworkChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Once the install label is shown, connectivity changes are ignored so that the label
            // is not overwritten.
            if (mProceedUpdateBtn?.text == getString(R.string.zy_app_install)) return
            netWorkType(false)
        }
    }

    /** 判断下载成功和失败的提示语和按钮内容 */
    private val mUpdateDownloadAndFailReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing tip type reads as 0. A missing progress reads as -1 and is skipped, so
            // only values of 0 and above move the bar.
            val tipType = intent.getIntExtra("SELF_UPDATEING_TYPE", 0)
            showTipContentAndButton(tipType)
            val progress = intent.getIntExtra("SELF_UPDATEING_PROGRESS", -1)
            if (progress > -1) {
                showDownloadProgress(progress)
            }
        }
    }

    private fun initView() {
        mCloseBtn = findViewById(R.id.zy_updateing_close_button)
        mUpdateProgress = findViewById(R.id.zy_updateing_progress)
        mProceedUpdateBtn = findViewById(R.id.tv_bottom)
        mNetworkTip = findViewById(R.id.zy_updateing_network_tip)
        mCloseBtn?.setOnClickListener(this)
        // Starts in the downloading state, so the first tap on the bottom button pauses.
        mProceedUpdateBtn?.setText(R.string.zy_download_pause)
        mProceedUpdateBtn?.setOnClickListener(this)
    }

    fun initStatusNavigationBar() {
        ImmersionBarUtil.apply {
            reset(this@SelfUpdateDownloadingActivity)
            setStatusBar(
                this@SelfUpdateDownloadingActivity,
                true,
                true,
                android.R.color.transparent,
                false,
                true,
                com.fenvezo.sdk.union.R.color.white,
                false
            )
        }
    }

    /** 检查网络连接状态 */
    fun netWorkType(isFirstTime: Boolean) {
        // Network type -1 means outage. Otherwise, a later check with no available network shows
        // the mobile-network tip, and any other case shows downloading and restarts the service
        // unless paused.
        when (AppUtils.getNetworkType(this)) {
            -1 -> {
                showTipContentAndButton(SelfUpdateingType.TIP_NETWORK_OUTAGE)
            }

            else -> {
                if (!AppUtils.isNetworkAvailable() && !isFirstTime) {
                    showTipContentAndButton(SelfUpdateingType.TIP_MOBILE_NETWORK)// 移动网络提示
                } else {
                    showTipContentAndButton(SelfUpdateingType.TIP_DOWNLOADING)
                    // When paused, only the tip and label are refreshed; the service is not
                    // restarted.
                    if (isPause) return
                    SelfUpdateLauncher.startUpdateCheckService(MarketApplication.getRootContext())
                }
            }
        }
    }

    fun showTipContentAndButton(tipType: Int) {
        // Both the tip and the bottom button are required; if either is missing, it logs and
        // returns without changing the UI.
        if (mNetworkTip == null) {
            MarketLog.errorWithTag("ls_self_update", "showNetWorkTip mNetworkTip == null")
            return
        }
        if (mProceedUpdateBtn == null) {
            MarketLog.errorWithTag("ls_self_update", "showNetWorkTip mProceedUpdateBtn == null")
            return
        }
        MarketLog.errorWithTag("ls_self_update", "showTipContentAndButton tipType = $tipType")
        if (tipType == SelfUpdateingType.TIP_DOWNLOADING) {
            // The tip is cleared only when the network is available, and the pause label is
            // restored only when not paused.
            if (AppUtils.isNetworkAvailable()) {
                mNetworkTip?.text = ""
            }
            if (!isPause) mProceedUpdateBtn?.setText(R.string.zy_download_pause)
        } else if (tipType == SelfUpdateingType.TIP_PAUSE_DOWNLOAD) {
            mProceedUpdateBtn?.setText(R.string.zy_app_continue)
        } else if (tipType == SelfUpdateingType.TIP_MOBILE_NETWORK) {
            mNetworkTip?.setText(R.string.zy_self_udpate_network_tip)
            mProceedUpdateBtn?.setText(R.string.zy_app_continue)
        } else if (tipType == SelfUpdateingType.TIP_DOWNLOAD_FAIL_RETRY) {
            mNetworkTip?.setText(R.string.zy_download_fail_retry)
            mProceedUpdateBtn?.setText(R.string.zy_dialog_network_retry)
        } else if (tipType == SelfUpdateingType.TIP_NETWORK_OUTAGE) {
            mNetworkTip?.setText(R.string.zy_no_network_error)
            mProceedUpdateBtn?.setText(R.string.zy_app_continue)
            ToastUtil.showToast(R.string.zy_no_network_error)
        } else if (tipType == SelfUpdateingType.TIP_OUT_OF_MEMORY) {
            mNetworkTip?.setText(R.string.zy_out_of_memory_tip)
            mProceedUpdateBtn?.setText(R.string.zy_app_continue)
            ToastUtil.showToast(R.string.zy_out_of_memory_tip1)
        } else if (tipType == SelfUpdateingType.TIP_DOWNLOAD_COMPLETE) {
            // On completion the bottom button offers install and the close button is hidden, so
            // install is the only action left.
            mProceedUpdateBtn?.setText(R.string.zy_app_install)
            mCloseBtn?.setVisibility(View.GONE)
        }
    }

    fun showDownloadProgress(progress: Int) {
        mUpdateProgress?.setProgress(progress)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.zy_updateing_close_button -> {// 关闭按钮
                // Closing runs the same launcher call as pause, then hands over to the exit dialog
                // and finishes this one.
                SelfUpdateLauncher.startInstallFlow(MarketApplication.getRootContext())
                startActivity(Intent(this, SelfUpdateDownloadExitActivity::class.java))
                finish()
            }

            R.id.tv_bottom -> {// 底部按钮
                // Both retry and continue restart the update service and clear the pause flag.
                if (mProceedUpdateBtn?.text == getString(R.string.zy_dialog_network_retry) ||
                    mProceedUpdateBtn?.text == getString(R.string.zy_app_continue)
                ) {//重试或继续下载
                    SelfUpdateLauncher.startUpdateCheckService(MarketApplication.getRootContext())
                    isPause = false
                } else if (mProceedUpdateBtn?.text == getString(R.string.zy_download_pause)) {//暂停下载
                    // Pausing calls startInstallFlow and sets isPause, so later network checks do
                    // not restart the download.
                    SelfUpdateLauncher.startInstallFlow(MarketApplication.getRootContext())
                    isPause = true
                } else if (mProceedUpdateBtn?.text == getString(R.string.zy_app_install)) {
                    SelfUpdateLauncher.startLegacyAutoUpdate(MarketApplication.getRootContext())
                }
            }
        }
    }
}
