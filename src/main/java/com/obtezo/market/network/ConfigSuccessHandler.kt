/*
 * Applies a successful config response. It saves the whole response as JSON in preferences, passes
 * it to NetworkPolicy and ConfigResultDispatcher, and then copies its flags into global Constants
 * fields and into other managers. Constants.adPkgConfigInfo must be set before the ad preload at
 * the end reads it. Observers of MarketConfigManager.liveData get the hot-search list, or null if
 * any step throws, which is the same value the failure path posts.
 */
package com.obtezo.market.network

import android.content.Context

import policy.NetworkPolicy

import com.google.gson.Gson
import com.market.net.response.ApkInstallAndVerifyResp
import com.obtezo.common.constant.Constants
import com.obtezo.common.constant.Keys
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.SearchRecommendBiddingUtil
import com.obtezo.market.awaken.AwakenUtil
import com.obtezo.market.utils.InstallTipManager
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.utils.terminal.DeviceInfoCache
import displaymode.DisplayModeManager

import dispatch.ConfigResultDispatcher

internal class ConfigSuccessHandler(
    private val context: Context,
) : (ApkInstallAndVerifyResp) -> Unit {
    override fun invoke(resp: ApkInstallAndVerifyResp) {
        try {
            val dataTime = PreferenceManager.getInstance()
            // The full response is kept under the market config key so that it can be read back
            // later without a new request.
            val json = Gson().toJson(resp)
            dataTime.putString(AppUtils.getMarketConfigKey(), json, true)
            // Basic mode asks for no config: it shows the market page and applies the config kept from this answer.
            dataTime.putString(Keys.SP_BASIC_MODE_MARKET_FRAME_URL, resp.basicModeMarketFrameUrl, true)
            resp.basicModeMarketConfig?.let {
                dataTime.putString(Keys.SP_BASIC_MODE_MARKET_CONFIG_INFO, Gson().toJson(it), true)
            }
            NetworkPolicy.getInstance().update(resp)
            ConfigResultDispatcher.getInstance().onConfigLoaded(resp)
            Constants.UPDATE_APP_LIST = resp.osAppUpdate
            Constants.ENABLE_NEW_APP_INSTALLER = resp.isNewInstall
            Constants.ENABLE_ZIP_CHECK = resp.enableZipCheck
            Constants.mIsScreenOffKill = resp.isScreenOffKill()
            Constants.adPkgConfigInfo = resp.getAdPkgConfig()
            // The switch fields are only overwritten when the response carries the switch object;
            // otherwise they keep their earlier values.
            if (resp.getCsjDspSwitch() != null) {
                Constants.csjDspHomeFirstSwitch = resp.getCsjDspSwitch().isHomeFirst()
                Constants.csjDspDetailJqcxSwitch = resp.getCsjDspSwitch().isDetailJqcx()
                Constants.csjDspSearchPreSwitch = resp.getCsjDspSwitch().isSearchPre()
                Constants.csjDspSearchHomeSwitch = resp.getCsjDspSwitch().isSearchHome()
                Constants.csjDspSearchResultSwitch = resp.getCsjDspSwitch().isSearchResult()
            }
            // The first matching app check decides which certificate URL is used. If none match,
            // OAID_CERT_PEM_URL keeps its earlier value.
            if (AppUtils.isMarketApp()) {
                Constants.OAID_CERT_PEM_URL = resp.oaidCertUrl
            } else if (AppUtils.isAppStore()) {
                Constants.OAID_CERT_PEM_URL = resp.oaidNewCertUrl
            } else if (AppUtils.isAppMarket()) {
                Constants.OAID_CERT_PEM_URL = resp.oaidAppMarketCertUrl
            } else if (AppUtils.isPadApp()) {
                Constants.OAID_CERT_PEM_URL = resp.oaidPadCertUrl
            } else if (AppUtils.isCoolpadApp()) {
                Constants.OAID_CERT_PEM_URL = resp.oaidCoolPadCertUrl
            }
            // Message is built but never logged
            "New Old Pkg (OAID Url)>>>>> ${Constants.OAID_CERT_PEM_URL}"
            DeviceInfoCache.checkCert()
            // A server value applies only while the user has not touched this setting. appUpNotify
            // of 1 turns notifications on, and any other value turns them off.
            if (!PreferenceManager.getInstance().getBoolean("sp_is_click_setting_notify_app_update", false)) {
                DisplayModeManager.setUpdateNotifyEnabled(if (resp.getAppUpNotify() == 1) true else false)
            }
            MarketLog.e(
                MarketConfigManager.TAG,
                "marketUpOneKey = ${resp.getMarketUpOneKey()}  appUpNotify = ${resp.getAppUpNotify()}"
            )
            AwakenUtil.saveConfig(resp)
            MarketFrameInfoManager.saveFrameInfoToLocal(resp.getClientFrameConf(), context)
            Constants.COOL_PAD_CHECK_NEW_SYS_DAY = resp.getCoolPadCheckUpdateTime()
            MarketLog.e(MarketConfigManager.TAG, "coolPadCheckUpdateTime: ${resp.getCoolPadCheckUpdateTime()}")
            MarketConfigManager.liveData?.postValue(resp.getHotSearchList())
            // The deadline is set only once, while no positive time is stored (the default is -1),
            // so later configs do not move it.
            if (PreferenceManager.getInstance().getLong("onekey_show_time", -1L) <= 0 && resp.getOneKeyShowTm() > 0) {
                MarketLog.i(
                    MarketConfigManager.TAG,
                    "getMarketConfig oneKeyShow saveTime oneKeyShowTm: ${resp.getOneKeyShowTm()}"
                )
                // oneKeyShowTm is counted in days and turned into milliseconds; for example, 3
                // days adds 259,200,000 ms to the current time.
                val time = System.currentTimeMillis() + resp.getOneKeyShowTm() * 24 * 60 * 60 * 1000
                PreferenceManager.getInstance().putLong("onekey_show_time", time, true)
            }
            InstallTipManager.savePullJob(resp.getPullJob())
            Constants.ylhDetailSwitch = resp.isYlhDetailSwitch()
            Constants.isShowMemoryView = resp.isShowMemoryView()
            // Manual bidding data is cleared before the preload so that the new list replaces it.
            // searchHome comes from the adPkgConfigInfo set earlier in this method.
            SearchRecommendBiddingUtil.clearManualData()
            SearchRecommendBiddingUtil.preloadHomeManualAdList(
                context = context,
                blockId = "e6a057b6b0",
                searchHome = Constants.adPkgConfigInfo?.getSearchHome()
            )
            MarketLog.e(MarketConfigManager.TAG, "Get Config Success>>>>>")
        } catch (e: Exception) {
            e.printStackTrace()
            MarketConfigManager.liveData?.postValue(null)
        }
    }
}
