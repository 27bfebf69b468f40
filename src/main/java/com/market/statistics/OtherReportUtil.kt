/*
 * Routes ad-related click, exposure, download and install events to report managers, choosing the
 * manager from the item's adType. Each entry point first returns silently on a null context, a
 * null item or, for most, a blank page name, and then switches on adType. A value that matches no
 * branch, such as 1006, reports nothing. List exposures are not split by adType: the whole list
 * goes to several managers at once. The object holds no state, and YybReportManager callbacks are
 * ignored except in the download and install finish paths, where they are only logged.
 */
package com.market.statistics

import android.content.Context
import com.market.download.updates.UpdateAppInfo
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.data.AppOneKeyBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.retrofit.DataCallBack
import com.market.statistics.bdadx.BdAdxReportManager
import com.market.statistics.hwapi.HwApiReportManager
import com.market.statistics.popularizeapi.PopularizeReportManager
import com.market.statistics.tencentGame.TencentGameReportManager
import com.market.statistics.yingyongbao.GetYybReportResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.beans.TrackNode
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.utils.ListUtil
import app.autoupdate.DownBaseInfo
import app.download.task.DownloadEventInfo
import yyb.YybReportManager

object OtherReportUtil {

    /**
     * adType 1005 or 1007 goes to YybReportManager, 1008 to HwApiReportManager, 1009 to
     * PopularizeReportManager only when isExposureApp is true, and 1010 to
     * TencentGameReportManager. For the last two, the result of AppUtils.isInstalledVersionOlder
     * for the package and versionCode is passed along with the event name "click_app".
     */
    fun reportClickApp_App(context: Context?, appInfoBto: AppInfoBto?, pageOriName: String?, isExposureApp: Boolean, extra: String? = null) {
        if (context == null) return
        if (appInfoBto == null) return
        if (pageOriName.isNullEmptyOrBlank()) return
        MarketLog.i("OtherReportUtil", "reportClickApp_App appName = " + appInfoBto.name + " adType = " + appInfoBto.adType)
        when (appInfoBto.adType) {
            1005, 1007 -> YybReportManager.getInstance().reportClickApp(pageOriName, context, appInfoBto, null, 200, object : DataCallBack<GetYybReportResp> {
                override fun onDataFail(errorCode: Int, message: String?) {}

                override fun onDataSuccess(data: GetYybReportResp?) {}
            })
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(appInfoBto, "click", pageOriName)
            1009 ->
                    if (isExposureApp) {
                        com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appInfoBto.name, appInfoBto.packageName, appInfoBto.versionCode, pageOriName, AppUtils.isInstalledVersionOlder(context, appInfoBto.packageName, appInfoBto.versionCode), "click_app", appInfoBto.dl_calback)
                    }
            1010 -> TencentGameReportManager.get().report(appInfoBto.name, appInfoBto.packageName, appInfoBto.versionCode, pageOriName, AppUtils.isInstalledVersionOlder(context, appInfoBto.packageName, appInfoBto.versionCode), "click_app", appInfoBto.dl_calback)
        }
    }

    fun reportClickApp_AppDetail(context: Context?, appInfoBto: AppDetailInfoBto?, pageOriName: String?) {
        // Only adType 1005 is reported. The passed context is checked for null, but the Yyb call
        // receives MarketApplication.getRootContext(). Unlike most entry points, pageOriName is
        // not checked for blankness here.
        if (appInfoBto == null) return
        if (context == null || appInfoBto.adType != 1005) return
        YybReportManager.getInstance().reportClickAppDetail(pageOriName, MarketApplication.getRootContext(), appInfoBto, null, 200, object : DataCallBack<GetYybReportResp> {
            override fun onDataFail(errorCode: Int, message: String?) {}

            override fun onDataSuccess(data: GetYybReportResp?) {}
        })
    }

    fun reportClickApp_Download(context: Context?, eventInfo: DownloadEventInfo?) {
        // Uses the same routing as reportClickApp_App but reads DownloadEventInfo fields. Here
        // 1009 is reported unconditionally, and the Hw call gets a literal true where
        // reportDownloadStart passes eventInfo.isUpdateNone.
        if (context == null) return
        if (eventInfo == null) return
        when (eventInfo.adType) {
            1005, 1007 -> YybReportManager.getInstance().reportDownloadEvent(eventInfo.pageName, context, eventInfo, null, 200, object : DataCallBack<GetYybReportResp> {
                override fun onDataFail(errorCode: Int, message: String?) {}

                override fun onDataSuccess(data: GetYybReportResp?) {}
            })
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.totalSize, eventInfo.pageName, true, eventInfo.trackUrl, eventInfo.dlCallback, "click")
            1009 ->
                    com.market.statistics.popularizeapi.PopularizeReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.pageName, AppUtils.isInstalledVersionOlder(context, eventInfo.packageName, eventInfo.versionCode), "click_app", eventInfo.dlCallback)
            1010 -> TencentGameReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.pageName, AppUtils.isInstalledVersionOlder(context, eventInfo.packageName, eventInfo.versionCode), "click_app", eventInfo.dlCallback)
        }
    }

    fun reportClickApp_UpdateManage(context: Context?, eventInfo: UpdateAppInfo?) {
        // The page name is fixed to "UpdateMana". Only adType 1005 and 1008 have branches, so a
        // 1007 item that reportClickApp_Download would send to Yyb produces nothing here.
        if (context == null) return
        if (eventInfo == null) return
        when (eventInfo.adType) {
            1005 -> YybReportManager.getInstance().reportClickUpdateApp("UpdateMana", context, eventInfo, null, 200, object : DataCallBack<GetYybReportResp> {
                override fun onDataFail(errorCode: Int, message: String?) {}

                override fun onDataSuccess(data: GetYybReportResp?) {}
            })
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.totalSize, "UpdateMana", true, eventInfo.trackUrl, eventInfo.dlCallback, "click")
        }
    }


    /**
     * 点击按钮
     */
    fun reportClickButton(context: Context?, viewType: Int, pageOriName: String?, onClickParam: List<TrackNode>?, trace: String?) {
        // Only viewType 1014 reaches BdAdxReportManager, with the event "clickButton"; any other
        // viewType returns without reporting.
        if (context == null) return
        if (pageOriName.isNullEmptyOrBlank()) return
        if (viewType === 1014) {
            com.market.statistics.bdadx.BdAdxReportManager.get().report(pageOriName, "clickButton")
        }
    }

    /**
     * 下载失败
     */
    fun reportDownloadFail(downBaseInfo: DownBaseInfo?) {
        if (downBaseInfo == null) return
        when (downBaseInfo.adType) {
        }
    }

    /**
     * 下载开始
     */
    fun reportDownloadStart(context: Context?, eventInfo: DownloadEventInfo?) {
        // Logs before the null checks, so a null eventInfo still produces a log line. The Yyb call
        // gets 900 where the click path gets 200 for the same reportDownloadEvent. For 1008 to
        // 1010 the flag passed is eventInfo.isUpdateNone rather than a new
        // AppUtils.isInstalledVersionOlder lookup, and 1009 and 1010 use the event
        // "click_download".
        MarketLog.e("OtherReportUtil", eventInfo?.toLogString())
        if (context == null) return
        if (eventInfo == null) return
        when (eventInfo.adType) {
            1005, 1007 -> YybReportManager.getInstance().reportDownloadEvent(eventInfo.pageName, context, eventInfo, null, 900, object : DataCallBack<GetYybReportResp> {
                override fun onDataFail(errorCode: Int, message: String?) {}

                override fun onDataSuccess(data: GetYybReportResp?) {}
            })
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.totalSize, eventInfo.pageName, eventInfo.isUpdateNone, eventInfo.trackUrl, eventInfo.dlCallback, "downloadStart")
            1009 ->
                    com.market.statistics.popularizeapi.PopularizeReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.pageName, eventInfo.isUpdateNone, "click_download", eventInfo.dlCallback)
            1010 -> TencentGameReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.pageName, eventInfo.isUpdateNone, "click_download", eventInfo.dlCallback)
        }
    }

    /**
     * 下载完成
     */
    fun reportDownloadComplete(context: Context?, downBaseInfo: DownBaseInfo?, downloadSource: Int, appName: String?, pkgName: String?, downloadedSize: Long, versionName: String?, pageName: String?) {
        if (context == null) return
        if (downBaseInfo == null) return
        // This is the only report path in this object wrapped in try/catch. An exception from any
        // manager is logged with its message and not rethrown.
        try {
            when (downBaseInfo.adType) {
                // updateType 0 sends "update", and any other value, for example 1, sends "first".
                // The callback only logs the outcome under the tag "ls_yyb".
                1005, 1007 -> YybReportManager.getInstance().reportDownloadFinish(downBaseInfo.adType,
                        downloadSource, context, appName, pkgName, downloadedSize, versionName,
                        null, pageName
                        , if (downBaseInfo.updateType == 0) "update" else "first",
                        object : DataCallBack<GetYybReportResp> {
                            override fun onDataFail(errorCode: Int, message: String?) {
                                MarketLog.e("ls_yyb", "YYB Download Finish onDataFail errorCode -> $errorCode message -> $message")
                            }

                            override fun onDataSuccess(data: GetYybReportResp?) {
                                MarketLog.e("ls_yyb", "YYB Download Finish onDataSuccess -> $appName ${downBaseInfo.adType}")
                            }
                        })
                // Hw receives "downloadFinish", while Popularize and Tencent receive
                // "download_complete" for the same event.
                1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(appName, pkgName, downloadedSize, downBaseInfo.totalSize, pageName, downBaseInfo.isUpdateNone, downBaseInfo.trackUrl, versionName, "downloadFinish")
                1009 -> com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appName, pkgName, downloadedSize, pageName, downBaseInfo.isUpdateNone, "download_complete", versionName)
                1010 -> TencentGameReportManager.get().report(appName, pkgName, downloadedSize, pageName, downBaseInfo.isUpdateNone, "download_complete", versionName)
            }
        } catch (ex: Exception) {
            MarketLog.e("OtherReportUtil", "reportDownloadComplete Exception = " + ex.message)
        }
    }

    /**
     * 安装失败
     */
    fun reportInstallFail(downBaseInfo: DownBaseInfo?) {
    }

    /**
     * Install start is reported only for adType 1008, with the event "installStart"; every other
     * type produces nothing.
     */
    fun reportInstallStart(context: Context?, eventInfo: DownloadEventInfo?) {
        if (context == null) return
        if (eventInfo == null) return
        when (eventInfo.adType) {
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(eventInfo.appName, eventInfo.packageName, eventInfo.versionCode, eventInfo.totalSize, eventInfo.pageName, eventInfo.isUpdateNone, eventInfo.trackUrl, eventInfo.dlCallback, "installStart")
        }
    }

    /**
     * 安装完成
     */
    fun reportInstallComplete(context: Context?, downBaseInfo: DownBaseInfo?, downloadSource: Int, appName: String?, pkgName: String?, downloadedSize: Long, totalSize: Long, versionName: String?, pageName: String?) {
        // Like reportDownloadStart, this logs before the null checks. Unlike
        // reportDownloadComplete, it has no try/catch, so an exception from a manager reaches the
        // caller.
        MarketLog.e("OtherReportUtil", "report install complete $downBaseInfo")
        if (context == null) return
        if (downBaseInfo == null) return
        when (downBaseInfo.adType) {
            // Yyb receives both downBaseInfo.totalSize and the totalSize parameter. It also gets
            // the same updateType rule as the download-finish path: 0 gives "update" and anything
            // else gives "first".
            1005, 1007 -> YybReportManager.getInstance().reportInstallFinish(downBaseInfo.adType,
                    downloadSource, context, appName, pkgName, downloadedSize, downBaseInfo.totalSize, totalSize, versionName,
                    null, pageName, if (downBaseInfo.updateType == 0) "update" else "first",
                    object : DataCallBack<GetYybReportResp> {
                        override fun onDataFail(errorCode: Int, message: String) {
                            MarketLog.e("ls_yyb", "YYB Install Finish onDataFail errorCode -> $errorCode message -> $message")
                        }

                        override fun onDataSuccess(data: GetYybReportResp?) {
                            MarketLog.e("ls_yyb", "YYB Install Finish onDataSuccess -> $appName ${downBaseInfo.adType}")
                        }
                    }
            )
            // Install finish uses the event "installFinish" for Hw and "install_complete" for
            // Popularize and Tencent.
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(appName, pkgName, downloadedSize, downBaseInfo.totalSize, pageName, downBaseInfo.isUpdateNone, downBaseInfo.trackUrl, versionName, "installFinish")
            1009 -> com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appName, pkgName, downloadedSize, pageName, downBaseInfo.isUpdateNone, "install_complete", versionName)
            1010 -> TencentGameReportManager.get().report(appName, pkgName, downloadedSize, pageName, downBaseInfo.isUpdateNone, "install_complete", versionName)
        }
    }

    /**
     * 普通列表--应用
     */
    fun reportExposure_AppList(context: Context?, appInfoBtoList: List<AppInfoBto?>?, pageOriName: String?, isExposureApp: Boolean, extra: String? = null) {
        // There is no adType switch here. The list, whose entries may be null, goes to Yyb, Hw,
        // Tencent and BdAdx on every call, and to Popularize only when isExposureApp is true.
        // ListUtil.isEmpty is the only check made on the list in this method.
        if (context == null) return
        if (ListUtil.isEmpty(appInfoBtoList)) return
        if (pageOriName.isNullEmptyOrBlank()) return
        YybReportManager.getInstance().reportExposureAppList(pageOriName, context, appInfoBtoList, false, null)
        // Hw is sent the event "show", while Popularize and Tencent below are sent "exposure" for
        // the same list.
        com.market.statistics.hwapi.HwApiReportManager.get().report(appInfoBtoList, "show", pageOriName)

        if (isExposureApp) {
            com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appInfoBtoList, "exposure", pageOriName)
        }
        //腾讯游戏上报
        TencentGameReportManager.get().report(appInfoBtoList, "exposure", pageOriName)
        com.market.statistics.bdadx.BdAdxReportManager.get().report(appInfoBtoList)
    }

    /**
     * 曝光上报--应用详情
     */
    fun reportExposure_AppDetail(context: Context?, appDetailBto: AppDetailInfoBto?, pageOriName: String?, dlId: String?, refId: String?, pos: String?, from: String?) {
        // For 1005 or 1007, dlId goes to Yyb. For 1008, refId and pos go to Hw along with the file
        // size. For 1009 and 1010, pageOriName is replaced by the fixed page "Detail".
        // AppDetailInfoBto supplies apkName, pName and verCode where AppInfoBto supplies name,
        // packageName and versionCode.
        if (context == null) return
        if (appDetailBto == null) return
        if (pageOriName.isNullEmptyOrBlank()) return
        when (appDetailBto.adType) {
            1005, 1007 -> YybReportManager.getInstance().reportExposureAppDetail(pageOriName, context, appDetailBto, dlId)
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(appDetailBto.apkName, appDetailBto.pName, appDetailBto.verCode, appDetailBto.fileSize, pageOriName, AppUtils.isInstalledVersionOlder(context, appDetailBto.pName, appDetailBto.verCode), refId, pos, "show")
            1009 -> com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appDetailBto.apkName, appDetailBto.pName, appDetailBto.verCode, "Detail", AppUtils.isInstalledVersionOlder(context, appDetailBto.pName, appDetailBto.verCode), "exposure", appDetailBto.dl_calback)
            1010 -> TencentGameReportManager.get().report(appDetailBto.apkName, appDetailBto.pName, appDetailBto.verCode, "Detail", AppUtils.isInstalledVersionOlder(context, appDetailBto.pName, appDetailBto.verCode), "exposure", appDetailBto.dl_calback)
        }
    }

    /**
     * 曝光上报--应用卡片--应用信息
     *
     * @param appInfoBto
     */
    fun reportExposure_App(context: Context?, appInfoBto: AppInfoBto?, pageOriName: String?, extra: String? = null) {
        // For 1005 or 1007, the Yyb report is sent only when dl_calback is non-blank, so such an
        // item without it is skipped silently. Unlike reportClickApp_App, 1009 is not gated by any
        // flag, and the event is "exposure".
        if (context == null) return
        if (appInfoBto == null) return
        if (pageOriName.isNullEmptyOrBlank()) return
        when (appInfoBto.adType) {
            1005, 1007 -> if (!appInfoBto.dl_calback.isNullEmptyOrBlank()) YybReportManager.getInstance().reportExposureApp(pageOriName, appInfoBto, object : DataCallBack<GetYybReportResp> {
                override fun onDataFail(errorCode: Int, message: String?) {}

                override fun onDataSuccess(data: GetYybReportResp?) {}
            })
            1008 -> com.market.statistics.hwapi.HwApiReportManager.get().report(appInfoBto, "show", pageOriName)
            1009 -> com.market.statistics.popularizeapi.PopularizeReportManager.get().report(appInfoBto.name, appInfoBto.packageName, appInfoBto.versionCode, pageOriName, AppUtils.isInstalledVersionOlder(context, appInfoBto.packageName, appInfoBto.versionCode), "exposure", appInfoBto.dl_calback)
            1010 -> TencentGameReportManager.get().report(appInfoBto.name, appInfoBto.packageName, appInfoBto.versionCode, pageOriName, AppUtils.isInstalledVersionOlder(context, appInfoBto.packageName, appInfoBto.versionCode), "exposure", appInfoBto.dl_calback)
        }
    }

    /**
     * 普通列表--图片
     */
    fun reportExposure_ImageList(context: Context?, appImageList: List<ImageAssInfoBto?>?, pageOriName: String?, isExposureApp: Boolean) {
        // Mirrors reportExposure_AppList for image items through each manager's reportImage entry,
        // but BdAdxReportManager is not called.
        if (context == null) return
        if (ListUtil.isEmpty(appImageList)) return
        if (pageOriName.isNullEmptyOrBlank()) return
        YybReportManager.getInstance().reportExposureImageList(pageOriName, context, appImageList, false, null)
        com.market.statistics.hwapi.HwApiReportManager.get().reportImage(appImageList, "show", pageOriName)
        if (isExposureApp) {
            com.market.statistics.popularizeapi.PopularizeReportManager.get().reportImage(appImageList, "exposure", pageOriName)
        }
        //腾讯游戏上报
        TencentGameReportManager.get().reportImage(appImageList, "exposure", pageOriName)
    }

    /**
     * 曝光上报--应用卡片--一键安装
     *
     * @param context
     * @param appOneKeyBtoList
     */
    fun reportExposure_OneKeyInstall(context: Context?, appOneKeyBtoList: List<AppOneKeyBto?>?) {
        // The page name is fixed to "OneKeyInstall", and no page check applies. Only Yyb, Hw and
        // Tencent receive the list, with Hw sent "show" and Tencent sent "exposure".
        if (context == null) return
        if (ListUtil.isEmpty(appOneKeyBtoList)) return
        YybReportManager.getInstance().reportExposureOneKeyList("OneKeyInstall", context, appOneKeyBtoList, false, null)
        com.market.statistics.hwapi.HwApiReportManager.get().reportOneKeyList(appOneKeyBtoList, "show", "OneKeyInstall")
        //腾讯游戏上报
        TencentGameReportManager.get().reportOneKeyInstall(appOneKeyBtoList, "exposure", "OneKeyInstall")
    }

    fun reportExposure_UpdateManage(context: Context?, updateAppInfoList: List<UpdateAppInfo?>?, isShow: Boolean) {
        // isShow gates only the Yyb report; HwApiReportManager.reportUpdateList runs for any list
        // that passes the emptiness check, with the fixed page "UpdateMana".
        if (context == null) return
        if (ListUtil.isEmpty(updateAppInfoList)) return
        if (isShow) YybReportManager.getInstance().reportExposureUpdateList("UpdateMana", context, updateAppInfoList, null)
        com.market.statistics.hwapi.HwApiReportManager.get().reportUpdateList(updateAppInfoList, "show", "UpdateMana")
    }
}
