package com.obtezo.common.push

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.droi.remotepush.MessageCallBack
import com.droi.remotepush.RemotePush
import com.market.download.util.SlientDownloadUtils
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog.errorWithTag
import com.obtezo.market.awaken.AwakenUtil
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.PreferenceManager
import displaymode.DisplayModeManager
import org.json.JSONObject

class FreemeGoPushManager private constructor() {

    companion object {
        private val TAG: String = FreemeGoPushManager::class.java.simpleName

        private var mInstance: FreemeGoPushManager? = null

        @Synchronized
        fun get(): FreemeGoPushManager{
            if(mInstance == null){
                mInstance =
                    FreemeGoPushManager()
            }
            return mInstance!!
        }

        private const val GO_PUSH_PROCESS_KEY = "gopush"
    }

    private var isInitSdk: Boolean = false

    fun init(context: Context?){
        try {
            context?.let {
                RemotePush.init(it)
            }
            isInitSdk = true
        }catch (e: Exception){
            errorWithTag(TAG, "init Exception = ${e.message}")
        }
    }

    fun initGoPushReceive(processName: String?, application: Application?){
        try {
            errorWithTag(TAG, "initGoPushReceive processName = $processName")
            if (TextUtils.isEmpty(processName) || processName?.contains(GO_PUSH_PROCESS_KEY)  != true) {
                return
            }
            application?.apply {
                RemotePush.registTransmissionMessageCallback(application, object: MessageCallBack.Stub(){
                    override fun postMessage(message: String): Boolean {
                        errorWithTag(TAG, "initGoPushReceive postMessage json = $message")
                        if(TextUtils.isEmpty(message)){
                            errorWithTag(TAG, "initGoPushReceive message isEmpty")
                            return true
                        }
                        if(PreferenceManager.getInstance().isEnabled("IS_IGNORE_TIP")){
                            if(AppUtils.isTeenagerModeEnabled()){
                                errorWithTag(TAG, "initGoPushReceive isTeenagerOpen")
                                return true
                            }
                            if(AppUtils.isCareVersion()){
                                errorWithTag(TAG, "initGoPushReceive isMarketCareVer")
                                return true
                            }
                            val jsonObject = JSONObject(message)
                            try {
                                val msgType = jsonObject["msgType"] as String
                                if (TextUtils.equals(msgType, "autoUpdate")) {
                                    errorWithTag(TAG, "initGoPushReceive autoUpdate")
                                    if (AppUtils.isScreenOff(applicationContext)) {
                                        errorWithTag(
                                            TAG,
                                            "initGoPushReceive auto_update_gopush_update"
                                        )
                                        AwakenUtil.update(applicationContext, "auto_update_gopush_update")
                                    }
                                    return true
                                }
                            }catch(e: Exception){
                                e.printStackTrace()
                                errorWithTag(TAG, "initGoPushReceive Exception = ${e.message}")
                            }
                            val packageName = jsonObject["packageName"] as String
                            val trackData = jsonObject["trackData"] as String
                            if(TextUtils.isEmpty(packageName)){
                                errorWithTag(TAG, "initGoPushReceive packageName isEmpty")
                                return true
                            }
                            if(AppUtils.hasPackage(applicationContext, packageName)){
                                errorWithTag(TAG, "initGoPushReceive $packageName pInfoExist")
                                return true
                            }
                            val reportEntity = UnifyReportUtil.getTitleScene(null, "预约游戏推送下载", null,
                                -1, null, true)
                            errorWithTag(TAG, "initGoPushReceive startDownload")
                            SlientDownloadUtils.startDownload(applicationContext, packageName, trackData,
                                reportEntity)
                        } else {
                            errorWithTag(TAG, "initGoPushReceive IS_IGNORE_TIP = false")
                        }
                        return true
                    }
                })
            }
        }catch (e: Exception){
            errorWithTag(TAG, "initGoPushReceive Exception = ${e.message}")
        }
    }

    fun setPushSwitch(context: Context?){
        try {
            if (!isInitSdk) {
                errorWithTag(TAG, "setPushSwitch isInitSdk = false")
                return
            }
            val isPush = DisplayModeManager.isRadiomode && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE
                    &&  PreferenceManager.getInstance().isEnabled("IS_IGNORE_TIP") &&
                    !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
            if(!AppUtils.isTeenagerModeEnabled()){
                AppUtils.isCareVersion()
            }
            errorWithTag(TAG, "setPushSwitch isPush = $isPush")
            context?.let { RemotePush.pushSwitch(it, isPush) }
        }catch(e: Exception){
            errorWithTag(TAG, "setPushSwitch Exception = ${e.message}")
        }
    }
}
