/*
 * Holds one process-wide setup of the Alibaba Cloud FeedbackAPI and a way to open its feedback
 * screen. init registers an error logger, initializes the SDK with the application, and styles the
 * feedback activity. It then calls setPermissionInterrupt, which hooks the SDK's camera and album
 * actions so that the app's PermissionHelper asks for the matching runtime permission first. Each
 * entry point catches and logs its own exceptions.
 */
package com.obtezo.market.appManage

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.dialog.splash.PermissionTipDialogFragment
import com.obtezo.market.listener.IPermissionListener
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.manage.PermissionHelper

class AliCloudFeedBacktManager private constructor(){

    companion object {
        private var mInstance: AliCloudFeedBacktManager? = null
        val TAG: String? = AliCloudFeedBacktManager::class.simpleName

        /**
         * Synchronized lazy creation, so concurrent first calls still share one instance.
         */
        @Synchronized
        fun get(): AliCloudFeedBacktManager {
            if (mInstance == null) {
                mInstance = AliCloudFeedBacktManager()
            }
            return mInstance!!
        }
    }

    private var mDialog: PermissionTipDialogFragment? = null

    fun init() {
        // All steps share one try, so an exception part-way through skips every later step,
        // including the permission hooks.
        try {
            //Error callback
            FeedbackAPI.addErrorCallback { context, message, code ->
                MarketLog.errorWithTag(TAG, "code = $code errorMessage = $message")
            }

            //Initialize with the app key and secret
            FeedbackAPI.init(MarketApplication.getInstance(), "YOUR_APP_KEY", "YOUR_APP_SECRET")
            //Use a white status bar on the feedback activity
            FeedbackAPI.setActivityCallback { activity: Activity? ->
                ImmersionBarUtil.whiteStatusBar(
                    activity
                )
            }
            // The translucent flag and the back icon both apply to the SDK-hosted feedback
            // activity.
            FeedbackAPI.setTranslucent(true)
            //Back button icon of the feedback activity
            FeedbackAPI.setBackIcon(R.drawable.ic_back_black)
            //History text size
            FeedbackAPI.setHistoryTextSize(15f)
            //Set permission interception
            setPermissionInterrupt()
        } catch (e: java.lang.Exception) {
            MarketLog.infoWithTag(TAG, "init Exception = ${e.message}")
        }
    }

    /**
     * Opens the feedback activity
     */
    fun intentFeedBack() {
        try{
            FeedbackAPI.openFeedbackActivity()
        }catch (e: java.lang.Exception){
            MarketLog.infoWithTag(TAG, "intentFeedBack Exception = ${e.message}")
        }
    }

    /**
     * In both hooks the SDK continues its camera or album request only through
     * callback.goOnRequest after the permission is granted. On refusal nothing is called, so that
     * request stays stopped.
     */
    fun setPermissionInterrupt() {
        try{
            //Request the camera permission before the feedback page uses the camera
            FeedbackAPI.setPermissionInterrupt("camera") { context, taskId, permissions, callback ->
                if (context !is Activity || isActivityNoOk(context)) return@setPermissionInterrupt
                PermissionHelper.request("AliCloud", arrayOf(Manifest.permission.CAMERA), object : IPermissionListener{
                    override fun onAllowed() {
                        callback.goOnRequest()
                    }
                    override fun onRefused(deniedList: List<String>) {}
                })
            }

            //Request the storage or image permission before the feedback page opens the album
            if (SDK_INT >= Build.VERSION_CODES.R && SDK_INT < Build.VERSION_CODES.TIRAMISU && Environment.isExternalStorageManager()) {
                MarketLog.infoWithTag(TAG, "setPermissionInterrupt isExternalStorageManager = true")
                return
            }
            FeedbackAPI.setPermissionInterrupt("album") { context, taskId, permissions, callback ->
                if (context !is Activity || isActivityNoOk(context)) return@setPermissionInterrupt
                // Below Android 13 it asks for WRITE_EXTERNAL_STORAGE, and from 13 on for
                // READ_MEDIA_IMAGES; for example, API 31 without all-files access gets the storage
                // permission.
                val per = if (SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                else
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                PermissionHelper.request("AliCloud", per, object : IPermissionListener{
                    override fun onAllowed() {
                        callback.goOnRequest()
                    }
                    override fun onRefused(deniedList: List<String>) {}
                })
            }
        }catch (e: Exception){
            MarketLog.errorWithTag(TAG, "setPermissionInterrupt Exception = ${e.message}")
        }
    }
}
