/*
 * Shows a full-screen, bottom-anchored update prompt built from values in the launching intent,
 * chiefly an update type (1 or 2) and an MD5. onCreate reads those extras, reports an exposure
 * event, sets button texts by checking whether a verified APK is already on disk, and then
 * registers a connectivity receiver that onDestroy unregisters. The right button's text also acts
 * as state: the "install now" text means a verified APK exists, and the click handler and the
 * receiver both branch on it. For type 1, the left button closes every activity; for other types,
 * the right button posts a message that passes the intent values to
 * SelfUpdateLauncher.reportUpdateEvent.
 */
package com.market.updateSelf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.market.statistics.StatisticsReporter
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ActivityStack
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.PreferenceManager
import app.autoupdate.DownBaseInfo
import download.DownloadManager
import java.io.File
import java.util.Random

/**
 * @description: 自更新主界面
 */
class SelfUpdateActivity : Activity(), View.OnClickListener {
    /**
     * Message code used both to post the update request and to cancel it in onDestroy; it stays 0.
     */
    private var SELF_UPDATE: Int = 0
    private var mTitle: TextView? = null
    private var mSubTitleContent: TextView? = null
    private var mTxtBody: TextView? = null
    private var mNetworkTip: TextView? = null
    private var tvLeft: AppCompatTextView? = null
    private var tvRight: AppCompatTextView? = null

    /**
     * Stays -1 when the extra is missing; only 1 and 2 change the button texts or pick an APK
     * check.
     */
    private var mUpdateType = -1
    private var mVersionCode: Long = 0
    private var mDownloadUrl: String? = null
    private var mContent: String? = null
    private var mMd5: String? = null
    private var mTotalSize: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusNavigationBar()
        setContentView(R.layout.dialog_self_update)
        // Stretches the window to the full screen while keeping its content anchored to the
        // bottom.
        window.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            attributes = layoutParams
        }
        // The order matters: views must exist and the extras must be read before reportExposure
        // (uses mVersionCode) and initSelfUpdateDialogView (uses mUpdateType, mMd5, mContent).
        initView()
        intIntent()
        reportExposure()
        initSelfUpdateDialogView()
        // onDestroy unregisters this receiver unconditionally, so it relies on onCreate having
        // reached this call.
        initReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending update request so handleMessage does not run against this activity after
        // it is destroyed.
        if (mHandler.hasMessages(SELF_UPDATE)) {
            mHandler.removeMessages(SELF_UPDATE)
        }
        unregisterReceiver(mNetworkChangeReceiver)
    }

    override fun onBackPressed() {
        // Back is ignored while this dialog is shown
    }

    /**
     * Consumes Back by returning true; every other key gets the default handling.
     */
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
    }

    /** 通过网络状态来判断是否显示网络提示 */
    private val mNetworkChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.action)) {
                // When the right button already offers "install now", the APK is local, so the
                // network hint is hidden whatever the connectivity.
                if (TextUtils.equals(tvRight?.text.toString(), resources.getString(R.string.zy_now_install))) {
                    showNetWorkTip(false)
                    return
                }
                showNetWorkTip(!AppUtils.isNetworkAvailable())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initSelfUpdateDialogView() {
        // Any other type keeps the left button text from the layout.
        if (mUpdateType == 1) {
            tvLeft?.setText(R.string.zy_exit_app)
        } else if (mUpdateType == 2) {
            tvLeft?.setText(R.string.self_update_no_update)
        }
        // Type 1 checks the cached background download against its own stored MD5; type 2 checks
        // the download manager's entry against the MD5 from the intent.
        if ((mUpdateType == 1 && isBackgroundApkFileExists())
            || (mUpdateType == 2 && isInstallListApkFileExists())
        ) {
            tvRight?.setText(R.string.zy_now_install)
            showNetWorkTip(false)
        } else {
            // No verified APK is present, so the label depends on whether direct or silent install
            // is supported and the network hint reflects current connectivity.
            tvRight?.setText(if (AppUtils.supportsDirectInstall() || AppUtils.supportsSilentInstall()) R.string.zy_download_and_install else R.string.zy_app_download)
            showNetWorkTip(!AppUtils.isNetworkAvailable())
        }
        // The displayed percentage is random but fixed: when the stored value is -1, nextInt(15) +
        // 80 picks a value from 80 to 94 (e.g. 7 gives 87) and saves it, so later prompts show the
        // same number.
        var progress = PreferenceManager.getInstance().getInt("updated_progress")
        if (progress == -1) {
            progress = Random().nextInt(15) + 80
            PreferenceManager.getInstance().putInt("updated_progress", progress, true)
        }
        mSubTitleContent?.text = getString(R.string.zy_self_udpate_progress_content, progress.toString() + "%")
        mTxtBody?.text = mContent
    }

    /**
     * Looks up the download record keyed by this app's package name; it returns true only when the
     * file exists and its MD5 is non-empty and equal to mMd5, so a null mMd5 always gives false.
     */
    private fun isInstallListApkFileExists(): Boolean {
        val downBaseInfo: DownBaseInfo? =
            DownloadManager.getInstance().getDownloadEvent(MarketApplication.getRootContext().packageName)
        if (downBaseInfo == null) {
            return false
        }
        val apkFile: File? = downBaseInfo.apkFile
        if (apkFile != null && apkFile.exists()) {
            val currentMd5: String? = DownloadStorage.fileMd5(apkFile.absolutePath)
            return !TextUtils.isEmpty(currentMd5) && TextUtils.equals(currentMd5, mMd5)
        }
        return false
    }

    private fun initView() {
        mTitle = findViewById(R.id.zy_update_dialog_title)
        mSubTitleContent = findViewById(R.id.zy_dialog_sub_title_content)
        mTxtBody = findViewById(R.id.zy_self_update_tip)
        mNetworkTip = findViewById(R.id.zy_dialog_network_tip)
        tvLeft = findViewById(R.id.tv_left)
        tvRight = findViewById(R.id.tv_right)
        mTxtBody?.movementMethod = ScrollingMovementMethod.getInstance()
        tvLeft?.setOnClickListener(this)
        tvRight?.setOnClickListener(this)
    }

    private fun intIntent() {
        mUpdateType = intent.getIntExtra("SELF_UPDATE_TYPE", -1)
        mVersionCode = intent.getLongExtra("SELF_UPDATE_VERSION_CODE", 0)
        mDownloadUrl = intent.getStringExtra("SELF_UPDATE_DOWNLOAD_URL")
        mContent = intent.getStringExtra("SELF_UPDATE_CONTENT")
        mMd5 = intent.getStringExtra("SELF_UPDATE_MD5")
        mTotalSize = intent.getLongExtra("SELF_UPDATE_TOTAL_SIZE", 0)
    }

    /**
     * Reads the cached update with the flag set to true; the file counts only if it exists and its
     * computed MD5 is non-null and equal to the cache's own md5.
     */
    private fun isBackgroundApkFileExists(): Boolean {
        val cachedUpdate: UpdateInfo? =
            UpdateCacheStore.loadCachedUpdate(MarketApplication.getRootContext(), true)
        if (cachedUpdate == null) {
            return false
        }
        val file: File = cachedUpdate.file
        if (file.exists()) {
            val currentMd5: String? = DownloadStorage.fileMd5(file.absolutePath)
            if (currentMd5 != null && currentMd5 == cachedUpdate.md5) {
                return true
            }
        }
        return false
    }

    private fun reportExposure() {
        StatisticsReporter.getInstance().reportSelfUpdateOperation(
            "event_self_update_dialog_exposure",
            2169L,
            mVersionCode,
            null
        )
    }

    /**
     * Builds the expected path
     * <DOWNLOAD_PATH><download_dir_name>/UpdateSelf/Update_<md5>_<versionCode>.apk; for example,
     * md5 "ab" and version 5 give Update_ab_5.apk, and the hint toast appears only when that file
     * is absent.
     */
    private fun showToastIfNecessary() {
        val fileName = "Update_" + mMd5 + "_" + mVersionCode
        val path = Constants.DOWNLOAD_PATH + Constants.download_dir_name + File.separator + "UpdateSelf"
        val file = File(path, "$fileName.apk")
        if (!file.exists()) {
            ToastUtil.showToast(R.string.zy_setting_download_update_apk_hint)
        }
    }

    fun initStatusNavigationBar() {
        ImmersionBarUtil.apply {
            reset(this@SelfUpdateActivity)
            setStatusBar(
                this@SelfUpdateActivity,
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

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_left -> {// 退出应用/暂不更新
                StatisticsReporter.getInstance().reportSelfUpdateOperation(
                    "event_self_update_dialog_clickbutton_close",
                    2169L,
                    mVersionCode,
                    null
                )
                // The activity finishes first; for type 1 the whole activity stack is then closed
                // as well.
                finish()
                if (mUpdateType == 1) {
                    // 退出APP所有的activity
                    ActivityStack.getInstance().finishAll()
                }
            }

            R.id.tv_right -> {// 下载并安装/立即安装
                val text = tvRight?.text?.toString()
                // The label decides which statistics event is sent, so both branches report
                // exactly one click.
                if (TextUtils.equals(text, this.getString(R.string.zy_now_install))) {
                    StatisticsReporter.getInstance().reportSelfUpdateOperation(
                        "event_self_update_pop_install_now",
                        2169L,
                        mVersionCode,
                        null
                    )
                } else {
                    StatisticsReporter.getInstance().reportSelfUpdateOperation(
                        "event_self_update_dialog_clickbutton_update",
                        2169L,
                        mVersionCode,
                        null
                    )
                }
                // For type 1, "install now" goes straight to the legacy install path, and
                // otherwise the downloading dialog opens. Other types show the toast if needed and
                // post the request to the handler.
                if (mUpdateType == 1) {
                    if (TextUtils.equals(tvRight?.text?.toString(), this.getString(R.string.zy_now_install))) {
                        SelfUpdateLauncher.startLegacyAutoUpdate(MarketApplication.getRootContext())
                    } else {
                        val intent = Intent(this, SelfUpdateDownloadingActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    showToastIfNecessary()
                    mHandler.sendEmptyMessage(SELF_UPDATE)
                }
                // Every right-button branch ends by closing this prompt.
                finish()
            }
        }
    }

    /**
     * Handles only SELF_UPDATE, forwarding the URL, MD5, version code and size read in intIntent.
     */
    @SuppressLint("HandlerLeak")
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SELF_UPDATE) {
                SelfUpdateLauncher.reportUpdateEvent(this@SelfUpdateActivity, mDownloadUrl, mMd5, mVersionCode, mTotalSize)
            }
        }
    }

    /**
     * Logs every call; when the tip view is missing it logs again and returns without changing
     * anything.
     */
    fun showNetWorkTip(isShow: Boolean) {
        MarketLog.errorWithTag("ls_self_update", "showNetWorkTip isShow = $isShow")
        if (mNetworkTip == null) {
            MarketLog.errorWithTag("ls_self_update", "showNetWorkTip mNetworkTip == null")
            return
        }
        if (isShow) {
            mNetworkTip?.visible()
        } else {
            mNetworkTip?.gone()
        }
    }
}
