/*
 * Runs the one-time "one-key install" request and keeps the list of apps it returns for
 * OneKeyInstallActivity. getOneKeyInstallData sets isReqOneKey so a second call does nothing until
 * release() clears the flag and the list. When the request fails or returns no apps,
 * sendOneKeyInstallFinish broadcasts the interstitial-ad and finish actions instead of opening the
 * screen. isReqOneKeyInstall decides eligibility from a stored preference and the app-mode checks
 * in AppUtils.
 */
package com.obtezo.market.utils.manage

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.market.net.data.AppOneKeyBto
import com.market.net.response.SendFlumeBean
import com.market.statistics.StatisticsReporter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.bean.home.CommonReq
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.ui.activity.main.OneKeyInstallActivity

/**
 * 一键安装管理类
 */
object OneKeyInstallManager {
    
    private val TAG: String = OneKeyInstallManager::class.java.simpleName
    
    /**
     * Stays true after the request ends, including when the activity check returns early, so only
     * release() allows another request.
     */
    var isReqOneKey = false

    /**
     * Replaced by the response list on success, not copied, so callers of getInstallAppList()
     * share that list.
     */
    var mInstallAppList: MutableList<AppOneKeyBto> = ArrayList()

    private fun reportOneKeyInstall(context: Context?) {
        val unifySend = ArrayList<SendFlumeBean>()
        val unifyReportData = SendFlumeBean()
        unifyReportData.setFromPage("splash_onekey_install")
        unifyReportData.setReportType("request")
        unifySend.add(unifyReportData)
        StatisticsReporter.getInstance(context).sendM1Report(unifySend, "onekey_install_report")
    }


    /**
     * 结束后发送广告广播，显示插屏广告
     */
    internal fun sendOneKeyInstallFinish(context: Context?) {
        val intent = Intent("com.obtezo.market.show_interstitial_ad")
        intent.putExtra("showNow", true)
        AppUtils.sendBroadcastSafely(context, intent)

        val it = Intent("com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH")
        it.putExtra("intent_request_self_update", true)
        AppUtils.sendBroadcastSafely(context, it)
    }


    /**
     * 清空一键安装列表集合
     */
    fun clearInstallAppList() {
        if (!ListUtil.isEmpty(mInstallAppList)) {
            mInstallAppList.clear()
        }
    }

    fun getTAG() = TAG

    /**
     * The preference defaults to true when unset, and setShowOnKeyInstall also writes true.
     */
    fun isReqOneKeyInstall() = PreferenceManager.getInstance().getBoolean(
        "first_145",
        true
    ) && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()

    fun getInstallAppList() = mInstallAppList


    /**
     * 获取一键安装数据，并跳转安装
     * @param activity Activity
     */
    fun getOneKeyInstallData(activity: Activity?) {
        MarketLog.errorWithTag(TAG, "Get One Key Install Start>>>>>")
        if (isReqOneKey) {
            return
        }
        isReqOneKey = true
        reportOneKeyInstall(activity)

        val commonReq = CommonReq("101AWA101")
        GlobalRequestManager.getOneKeyInstall(null, activity, commonReq, { rsp ->
            MarketLog.errorWithTag(TAG, "Get One Key Install Success>>>>>")
            // When the activity is no longer usable, the callbacks store nothing and send no
            // broadcasts.
            if (isActivityNoOk(activity)) {
                return@getOneKeyInstall
            }
            if (ListUtil.isEmpty(rsp.appList)) {
                sendOneKeyInstallFinish(activity)
                return@getOneKeyInstall
            }
            // Must be set before the activity starts, since the activity reads the list through
            // this object.
            mInstallAppList = rsp.appList

            OneKeyInstallActivity.start(activity)
        }) { errCode, errMsg ->
            MarketLog.errorWithTag(TAG, "Get One Key Install Fail>>>>>errorCode=${errCode}, errorMessage=${errMsg}")
            if (isActivityNoOk(activity)) {
                return@getOneKeyInstall
            }
            sendOneKeyInstallFinish(activity)
        }
    }


    fun setShowOnKeyInstall() {
        PreferenceManager.getInstance().putBoolean("first_145", true)
    }

    /**
     * Clears the list and reopens the request guard.
     */
    fun release(){
        clearInstallAppList()
        isReqOneKey = false
    }

}
