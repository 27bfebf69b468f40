/*
 * Maps an app-detail response to an integer button state and turns clicks into reservation,
 * download, pause or launch actions. The state comes from getAppDownState, which combines
 * reservation data, installed-package checks and the DownloadManager event for the package.
 * Download progress is turned into JSON and posted on one shared MutableLiveData, which observers
 * reach through getAppDownStatusLiveData. startDownload fetches details asynchronously with
 * getAppInfo, and processDownLoadEvent then enqueues only when the state is 0. The other shared
 * state is pkgNameMap: once a package is flagged true there, downloadCallBack with an event drops
 * that package's events.
 */
package com.market.download.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.autoupdate.AutoUpdateConfigProvider
import helper.ButtonClickHelper
import com.market.net.data.AppDetailInfoBto
import com.market.net.request.AppDetailReq
import com.market.net.response.AppDetailResp
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.desktopplaceholder.DesktopPlaceholderManager
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.setting.config.FlowInstallConfig
import displaymode.DisplayModeManager
import download.DownloadManager
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object SlientDownloadUtils {
    private val TAG = "ExternalDownloadUtils : "
    /**
     * Per-package flag written only through saveAppDeleteStatus; a true entry makes the event
     * overload of downloadCallBack return early, and that overload writes false only after the
     * check, so a true entry stays until saveAppDeleteStatus(pkg, false) is called.
     */
    private val pkgNameMap: MutableMap<String, Boolean> = HashMap()

    /**
     * 监听APP下载状态
     */
    fun getAppDownStatusLiveData(): LiveData<String> {
        // Hands out the same instance as appDownStatusLiveData, typed read-only, so observers see
        // every value posted by downloadCallBack.
        return appDownStatusLiveData
    }

    /**
     * Carries JSON strings built by getDownStatusJson; values are set with postValue, so any
     * thread may post, and an observer sees only the latest of several quick posts.
     */
    var appDownStatusLiveData = MutableLiveData<String>()

    /**
     * 下载
     */
    private fun downloadTask(
        context: Context?, downUrl: String?, pkgName: String?, apkName: String?, md5: String?,
        downloadType: Int,
        verCode: Long, apkId: Int, iconUrl: String?, position: Int,
        fileSize: Long, adType: Int,
        scene: String?,
        dlCallback: String?,
        hot: Int,
        businessType: Int,
        trackUrl: String?,
        trackData: String?,
        isPullJob: Int,
        installNotifyDesc: String?, installNotifyImg: String?,
        adClickUrl: String?
    ) {
        // Forwards every argument unchanged except downloadType, which becomes a String; both
        // callers in this object pass -1, so the task receives "-1".
        DownloadTaskManager.addDownloadTask(
            context, downUrl,
            pkgName,
            apkName,
            md5,
            downloadType.toString(),
            verCode,
            apkId,
            iconUrl,
            position,
            fileSize,
            adType,
            scene,
            dlCallback,
            hot,
            businessType,
            trackUrl,
            trackData,
            isPullJob,
            installNotifyDesc,
            installNotifyImg,
            adClickUrl
        )
    }

    /**
     * True only for a non-null event in state 6 while AutoUpdateConfigProvider is enabled;
     * getAppDownState then reports 6 ahead of any file or download-state checks.
     */
    private fun isApkInstalling(downloadEvent: DownloadEventInfo?): Boolean {
        return (downloadEvent != null
                && downloadEvent.state == 6 && AutoUpdateConfigProvider.isEnabled())
    }

    /**
     * 点击按钮下载
     *
     * @param activity
     * @param resp      apk信息
     * @param scene     场景
     */

    fun clickAppButton(
        owner: LifecycleOwner?,
        activity: Activity?,
        resp: AppDetailResp?,
        scene: String,
        listener: ReserveOperationManager.ReserveResultListener
    ) {
        // Any Throwable from here, including a failed FragmentActivity cast in the reservation
        // branch, is logged at info level and the click is dropped.
        try {
            if (activity == null) {
                MarketLog.e(TAG, "startDownload context = null")
                return
            }
            if (resp == null || resp.getAppDetailInfo() == null) {
                MarketLog.e(TAG, "startDownload resp = null")
                return
            }

            val detailInfoBto = resp.getAppDetailInfo()
            // Recomputed on every click, so the action always matches the current install and
            // download situation rather than a cached state.
            val state = getAppDownState(activity, resp)
            MarketLog.e(
                TAG, detailInfoBto.apkName + " state = "
                        + state
            )
            when (state) {
                // States 11 and 12 come only from the reservation branch of getAppDownState; the
                // cast throws for an Activity that is not a FragmentActivity, and the catch below
                // absorbs it.
                11, 12 -> ReserveOperationManager.get()
                    .reserveOperation(
                        state,
                        owner,
                        activity as FragmentActivity,
                        detailInfoBto.apkId,
                        object : ReserveOperationManager.ReserveResultListener {
                            override fun onSuccess(status: Int) {
                                // Status 0 shows the subscribe-failure toast and status 3 the
                                // timeout toast; in both cases the caller's listener is not
                                // notified.
                                if (status == 0 || status == 3) {
                                    ToastUtil.showToast(
                                        if (status == 0) R.string.zy_subscribe_fail else R.string.zy_subscribe_timeout,
                                        1
                                    )
                                } else {
                                    if (status == 2) {
                                        // Only status 2 is reported as reserveSuccess; the fourth
                                        // argument is 1 when AppUtils.isUpdateApp sees an older
                                        // installed version and 0 otherwise.
                                        UnifyReportManager.get().reportApp(
                                            "reserveSuccess",
                                            scene,
                                            detailInfoBto.trackData,
                                            if (AppUtils.isUpdateApp(
                                                    activity,
                                                    detailInfoBto.getpName(),
                                                    detailInfoBto.verCode
                                                )
                                            ) 1 else 0,
                                            "",
                                            -1,
                                            null,
                                            null
                                        )
                                    }
                                    // The caller's listener receives every status except 0 and 3,
                                    // with status 2 reported first.
                                    listener.onSuccess(status)
                                }
                            }
                        })

                // These states start or resume a download; -1, 6 and any unlisted state fall to
                // the empty else branch and do nothing.
                0, 4, 5, 8, 9 -> {
                    // A network type of -1 shows the no-network toast and stops before any
                    // download is queued.
                    if (AppUtils.getNetworkType(activity) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error)
                        return
                    }
                    if (TextUtils.isEmpty(detailInfoBto.getpName())) {
                        return
                    }

                    // When the check returns false, this method stops; the download then starts
                    // only if one of the callbacks below runs. When it returns true, the download
                    // starts right away with position 0.
                    if (!AppDownloadUtil.checkNetworkAndDownload(
                            activity,
                            null,
                            object : ButtonClickHelper.ContinueDownloadCallback {
                                override fun onContinueDownload(view: View?) {
                                    // Same path as the direct download below, with
                                    // clickAndDownloadPosition 0.
                                    smartDownLoad(
                                        activity,
                                        detailInfoBto,
                                        0,
                                        state, scene
                                    )
                                }

                                override fun onDownloadDownload(view: View?) {
                                    // Differs from onContinueDownload only in passing 1 as
                                    // clickAndDownloadPosition.
                                    smartDownLoad(
                                        activity,
                                        detailInfoBto,
                                        1,
                                        state, scene
                                    )
                                }
                            },
                            detailInfoBto.getpName(),
                            detailInfoBto.verCode
                        )
                    ) {
                        return
                    }
                    smartDownLoad(
                        activity,
                        detailInfoBto,
                        0, state, scene
                    )
                }

                // States 2 and 10 come from download states 1 and 0, so a second click pauses the
                // running task for this package and version.
                2, 10 -> {
                    if (TextUtils.isEmpty(detailInfoBto.getpName())) {
                        return
                    }
                    DownloadTaskManager.pauseDownload(
                        activity,
                        detailInfoBto.getpName(), detailInfoBto.verCode
                    )
                }

                // State 7 is returned when the package is installed at verCode or newer, or is an
                // installed reservation game; the click opens it.
                7 -> {
                    if (TextUtils.isEmpty(detailInfoBto.getpName())) {
                        return
                    }
                    AppUtils.launchApp(activity, detailInfoBto.getpName())
                }

                else -> {}
            }
        } catch (throwable: Throwable) {
            MarketLog.i(TAG, "startDownload Throwable = " + throwable.message)
        }
    }

    /**
     * Shared by the click path and by the network-check callbacks; the caller decides
     * clickAndDownloadPosition.
     */
    fun smartDownLoad(
        context: Context?,
        detailInfoBto: AppDetailInfoBto,
        clickAndDownloadPosition: Int, state: Int, scene: String
    ) {
        // Posts status 10 at progress 0 before the task exists, so observers can update at once;
        // for state 0 the JSON carries downloadStatus 10 and progress "0.0%". State 5 skips this
        // post.
        if (state != 5) {
            downloadCallBack(detailInfoBto.getpName(), detailInfoBto.verCode, 10, 0f)
        }
        // Reports clickButton with flag 1 when isUpdateApp is true, then enqueues with
        // downloadType -1 and the caller's scene.
        UnifyReportManager.get().reportApp(
            "clickButton",
            scene,
            detailInfoBto.trackData,
            (if (AppUtils.isUpdateApp(
                    context,
                    detailInfoBto.getpName(),
                    detailInfoBto.verCode
                )
            ) 1 else 0),
            "",
            1,
            null,
            null
        )
        downloadTask(
            context, detailInfoBto.downUrl, detailInfoBto.getpName(),
            detailInfoBto.apkName, detailInfoBto.md5,
            -1,
            detailInfoBto.verCode, detailInfoBto.apkId,
            detailInfoBto.iconUrl, clickAndDownloadPosition,
            detailInfoBto.fileSize, detailInfoBto.adType,
            scene,
            detailInfoBto.dl_calback,
            detailInfoBto.hot,
            detailInfoBto.getBusinessType(),
            detailInfoBto.trackUrl,
            detailInfoBto.trackData,
            detailInfoBto.isPullJob,
            detailInfoBto.installNotifyDesc, detailInfoBto.installNotifyImg,
            detailInfoBto.adClickUrl
        )
    }

    /**
     * 获取APP信息
     *
     * @param pkgName 应用包名
     */
    fun getAppInfo(
        context: Context?, pkgName: String?, pageTraceData: String?,
        marketPageTag: String?, listener: GetAppInfoListener?
    ) {
        // Runs asynchronously through GlobalRequestManager; the result reaches the caller only
        // through listener, so this method returns before any callback.
        MarketLog.e(TAG, "start getAppInfo pkgName = $pkgName")
        val req = AppDetailReq()
        req.packageName = pkgName
        req.trackData = pageTraceData
        req.source = marketPageTag
        GlobalRequestManager.getAppDetail(null, context, req, { resp ->
            if (resp != null) {
                listener?.onSuccess(resp)
            }
        }) { errorCode: Int, errorMessage: String ->
            if (listener != null) {
                listener.onError(errorCode, errorMessage)
            }
            MarketLog.e(
                TAG, "getAppInfo errorBack errorCode= " + errorCode
                        + " errorMessage= " + errorMessage
            )
        }
    }

    /**
     * 获取APP信息
     *
     * @param bto apk信息
     */
    fun getAppInfoJson(context: Context?, bto: AppDetailInfoBto?): String {
        // Builds the JSON shown for an app; with org.json, putting a null value removes the key,
        // so a null bto yields only appType 1, marketSelfVer and filingNumber when context is
        // present.
        try {
            val appObject = JSONObject()
            appObject.put("iconUrl", bto?.iconUrl)
            appObject.put("apkName", bto?.apkName)
            appObject.put("packageName", bto?.getpName())
            appObject.put("verName", bto?.verName)
            appObject.put("company", bto?.company)
            // Uses brief unless it is empty, falling back to desc; for example, an empty brief and
            // desc "abc" give desc "abc".
            appObject.put("desc", if ((TextUtils.isEmpty(bto?.brief))) bto?.desc else bto?.brief)
            appObject.put("privacyAgreement", bto?.privacyAgreement)
            appObject.put("permission", bto?.permission)
// 游戏预约信息
            if (bto != null && bto.getProType() == 7 && bto.getOrderInfo() != null && (bto.getOrderInfo().status == 1 || bto.getOrderInfo().status == 2)) {
                appObject.put("appType", 2)
                appObject.put(
                    "reserveTime",
                    bto.getOrderInfo().onlineTm
                )
            } else {
                appObject.put("appType", 1)
            }
            appObject.put(
                "marketSelfVer",
                2169
            )
            // Uses the ICP value when it is non-empty, otherwise the localized no-filing string;
            // with a null context and no ICP the key is left out.
            appObject.put(
                "filingNumber",
                if (!TextUtils.isEmpty(bto?.getIcp())
                ) (if ((bto != null)) bto.getIcp() else null)
                else  (context?.getString(R.string.no_filing_number))
            )
            return appObject.toString()
        } catch (e: Exception) {
            MarketLog.e(TAG, "getAppInfoJson Exception = " + e.message)
        }
        // Reached only after an exception, so callers get an empty string instead of partial JSON.
        return ""
    }

    /**
     * 获取APP下载信息
     *
     * @param resp
     *
     * @return
     */
    fun getDownStatusJson(context: Context?, resp: AppDetailResp?): String {
        // Returns an empty string for any missing input rather than building JSON from defaults.
        if (context == null || resp == null || resp.appDetailInfo == null) {
            return ""
        }
        val pkgName = resp.appDetailInfo.getpName()
        // Combines the computed button state with the live download progress for the same package
        // into one JSON snapshot.
        return getDownStatusJson(
            pkgName,
            resp.appDetailInfo.verCode,
            getAppDownState(context, resp),
            getAppProgress(resp)
        )
    }

    /**
     * 获取APP下载信息
     *
     * @param packageName 应用包名
     * @param versionCode versionCode
     * @param status      当前下载状态
     * @param progress    当前下载进度
     *
     * @return
     */
    fun getDownStatusJson(
        packageName: String,
        versionCode: Long,
        status: Int,
        progress: Float
    ): String {
        try {
            val appObject = JSONObject()
            appObject.put(
                "pName",
                packageName
            )
            appObject.put("verCode", versionCode)
            // Status 1 with negative progress is sent as 10; for example, status 1 with progress
            // -1 gives downloadStatus 10 and progress "0.0%".
            appObject.put("downloadStatus", if ((progress < 0 && status == 1)) 10 else status)
            // One decimal place with a percent sign, so 12.34 gives "12.3%"; String.format uses
            // the default locale, so the decimal separator follows the device locale.
            appObject.put(
                "progress",
                java.lang.String.format("%.1f", if (progress < 0) 0f else progress) + "%"
            )
            return appObject.toString()
        } catch (e: Exception) {
            MarketLog.e(TAG, "getDownStatusJson Exception = " + e.message)
        }
        return ""
    }

    /**
     * 获取APP下载状态
     *
     * @param resp
     */
    fun getAppDownState(context: Context, resp: AppDetailResp?): Int {
        // -1 means no usable state; clickAppButton ignores it and getDownStatusJson passes it
        // through.
        if (resp == null) {
            return -1
        }
        try {
            val detailInfoBto = resp.appDetailInfo
                ?: return -1
            val verCode = detailInfoBto.verCode
            val isInstalled = AppUtils.hasPackage(context, detailInfoBto.getpName())
            val isVersionInstalled = AppUtils.isVersionAtLeast(context, "" + verCode, detailInfoBto.getpName())
            // The reservation check runs before the empty-package check, so a reservation app with
            // a blank package name still gets 11, 12 or 7.
            if (detailInfoBto.proType == 7
                && detailInfoBto.getOrderInfo() != null
                && (detailInfoBto.getOrderInfo().status == 1 || detailInfoBto.getOrderInfo().status == 2)
            ) {
                return if (!isInstalled) {
                    // A locally stored reservation status wins: false gives 11 and true gives 12;
                    // with no local record, order status 2 gives 12 and status 1 gives 11.
                    val reserveStatus = AppDownloadUtil.getReserveStatus(detailInfoBto.apkId)
                    if ((reserveStatus != null)) {
                        if (!reserveStatus) {
                            11
                        } else {
                            12
                        }
                    } else {
                        if (detailInfoBto.getOrderInfo().status != 2) 11 else 12
                    }
                } else {
                    7
                }
            }
            if (TextUtils.isEmpty(detailInfoBto.getpName())) {
                return -1
            }
            // Installed at verCode or newer gives 7 before any download event is read; an older
            // installed version continues to the checks below.
            if (isInstalled && isVersionInstalled) {
                return 7
            }
            val downloadEvent = DownloadManager.getInstance().getDownloadEvent(detailInfoBto.getpName())
            // No event means nothing is queued for this package, so 0 makes a click start a fresh
            // download.
            if (downloadEvent == null) {
                MarketLog.e(TAG, "downloadEvent == null")
                return 0
            }
            if (isApkInstalling(downloadEvent)) {
                return 6
            }
            // A downloaded APK on disk for an app that is not installed gives 5; smartDownLoad
            // then skips its early status-10 post.
            if (!isInstalled && downloadEvent.getApkFile().exists()) {
                return 5
            }
            // Download state 0 gives 10, 1 gives 2, 2 gives 4 and 4 gives 5; for example, an older
            // installed version whose event is in state 1 gives 2, and a click pauses it. Any
            // other state gives 0.
            when (downloadEvent.getDownloadState()) {
                0 -> return 10
                1 -> return 2
                2 -> return 4
                4 -> return 5
            }
            return 0
        } catch (e: Exception) {
            MarketLog.e(TAG, "getAppDownState = " + e.message)
        }
        return -1
    }

    /**
     * Returns 0 when there is no response, package or event, so getDownStatusJson shows "0.0%" for
     * an app that is not downloading.
     */
    fun getAppProgress(resp: AppDetailResp?): Float {
        if (resp == null) {
            return 0.0f
        }
        val detailInfoBto = resp.appDetailInfo ?: return 0.0f
        if (TextUtils.isEmpty(detailInfoBto.getpName())) {
            return 0.0f
        }
        val downloadEvent = DownloadManager.getInstance().getDownloadEvent(detailInfoBto.getpName())
        return if ((downloadEvent == null)) 0.0f else AppUtils.getDownloadProgress(downloadEvent)
    }

    /**
     * 下载apk
     *
     * @param pkgName       应用包名
     * @param pageTraceData 页面跟踪数据
     * @param marketPageTag 场景
     */
    fun startDownload(
        context: Context?, pkgName: String?, pageTraceData: String?,
        marketPageTag: String?
    ) {
        try {
            if (context == null) {
                MarketLog.e(TAG, "startDownload context = null")
                return
            }
            // Passed on as the position argument of processDownLoadEvent, so the queued task gets
            // 1 only when this branch sets it.
            var isOnlyDownloadWifi = 0

            // With no available network and flow install off, the download is still requested with
            // the flag set, and a feedback broadcast with code 2 is sent for the package first.
            if (!AppUtils.isNetworkAvailable() && DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF) {
                MarketLog.e(TAG, "startDownload select wifi")
                isOnlyDownloadWifi = 1
                AppUtils.sendFeedbackBroadcast(
                    context,
                    pkgName,
                    2
                )
            }
            MarketLog.e(TAG, "startDownload isOnlyDownloadWifi = $isOnlyDownloadWifi")
            val isInstalled = AppUtils.hasPackage(context, pkgName)
            // Nothing happens for an empty package name or one already installed, apart from the
            // log below.
            if (!TextUtils.isEmpty(pkgName) && !isInstalled) {
                // The detail request always uses "DeepLink" as its source, while the caller's
                // marketPageTag becomes the task's scene.
                getAppInfo(
                    context, pkgName, pageTraceData, "DeepLink",
                    object : GetAppInfoListener {
                        // Request errors are ignored here, so a failed lookup leaves no trace
                        // beyond getAppInfo's log.
                        override fun onError(errorCode: Int, errorMessage: String?) {
                        }

                        override fun onSuccess(resp: AppDetailResp) {
                            // The state is recomputed from the fresh response, and the track URL
                            // comes from the response's detail info.
                            processDownLoadEvent(
                                context,
                                resp,
                                getAppDownState(context, resp),
                                -1,
                                resp.appDetailInfo?.trackUrl,
                                marketPageTag,
                                isOnlyDownloadWifi
                            )
                        }
                    }
                )
            } else {
                MarketLog.e(TAG, "startDownload getAppInfo install status ")
            }
        } catch (throwable: Throwable) {
            MarketLog.i(TAG, "startDownload Throwable = " + throwable.message)
        }
    }

    /**
     * 处理下载事件
     *
     * @param context
     * @param resp    apk详情
     * @param state   apk状态
     */
    private fun processDownLoadEvent(
        context: Context,
        resp: AppDetailResp?,
        state: Int,
        downloadType: Int,
        trackUrl: String?,
        scene: String?,
        position: Int
    ) {
        // Exceptions are logged and swallowed, so a failed enqueue is not reported to
        // startDownload.
        try {
            if (resp == null) {
                MarketLog.e(TAG, "processDownLoadEvent getApkDetailResp == null ")
                return
            }
            val detailInfoBto = resp.appDetailInfo
            if (resp.appDetailInfo == null || TextUtils.isEmpty(resp.appDetailInfo.getpName())) {
                MarketLog.e(
                    TAG,
                    "processDownLoadEvent getApkDetailResp.appDetailInfo == null || detailInfoBto.getpName()==null"
                )
                return
            }
            // A blank download path stops the enqueue before any network check.
            val sdPath: String = Constants.DOWNLOAD_PATH
            if (TextUtils.isEmpty(detailInfoBto.getpName())) {
                MarketLog.e(TAG, "processDownLoadEvent detailInfoBto.getpName() = null")
                return
            }
            if (TextUtils.isEmpty(sdPath)) {
                MarketLog.e(TAG, "processDownLoadEvent sdPath = null")
                return
            }
            // Unlike clickAppButton, a network type of -1 here only logs, with no toast.
            if (AppUtils.getNetworkType(context) == -1) {
                MarketLog.e(TAG, "processDownLoadEvent MarketUtils.getAPNType(context) == -1")
                return
            }
            MarketLog.e(
                TAG, detailInfoBto.apkName + " processDownLoadEvent state = "
                        + state
            )
            // Only state 0 enqueues; an app already downloading, paused, downloaded, installing or
            // reserved is left as it is.
            when (state) {
                0 -> downloadTask(
                    context,
                    detailInfoBto.downUrl, detailInfoBto.getpName(),
                    detailInfoBto.apkName,
                    detailInfoBto.md5,
                    downloadType,
                    detailInfoBto.verCode, detailInfoBto.apkId,
                    detailInfoBto.iconUrl,
                    position,
                    detailInfoBto.fileSize,
                    detailInfoBto.adType,
                    scene,
                    detailInfoBto.dl_calback,
                    detailInfoBto.hot,
                    detailInfoBto.getBusinessType(),
                    trackUrl,
                    detailInfoBto.trackData,
                    detailInfoBto.isPullJob,
                    detailInfoBto.installNotifyDesc, detailInfoBto.installNotifyImg,
                    detailInfoBto.adClickUrl
                )
            }
        } catch (e: Exception) {
            MarketLog.e(TAG, "processDownLoadEvent Exception = " + e.message)
        }
    }

    /**
     * 下载回调，才能知道当前下载的状态
     *
     * @param packageName 应用包名
     * @param versionCode 版本号
     * @param status      当前状态
     * @param progress    当前进度
     */
    fun downloadCallBack(
        packageName: String, versionCode: Long, status: Int,
        progress: Float
    ) {
        // Every status update, from smartDownLoad or download events, reaches observers through
        // this single post.
        appDownStatusLiveData.postValue(getDownStatusJson(packageName, versionCode, status, progress))
    }

    /**
     * 通知系统下载状态的变化
     *
     * @param eventInfo                 下载信息
     *
     * @param isCanceledInAppUpdateCase 是否已取消下载
     */
    fun downloadCallBack(
        eventInfo: DownloadEventInfo, isCanceledInAppUpdateCase: Boolean, reallyInstalling: Boolean
    ) {
        try {
            // Drops the event when the package is flagged true; an absent or false entry
            // continues.
            if (pkgNameMap[eventInfo.pkgName] != null && pkgNameMap[eventInfo.pkgName] == true) {
                return
            }
            // Records the package as not deleted only after the check passes, so a true flag is
            // never cleared here.
            saveAppDeleteStatus(
                eventInfo.pkgName,
                false
            )
            //取消下载单独处理
            val progress = AppUtils.getDownloadProgress(eventInfo)
            var downloadStatus = eventInfo.state
            // A cancel during an in-app update overrides the event state with 9, so observers and
            // the placeholder both see 9.
            if (isCanceledInAppUpdateCase) {
                downloadStatus = 9
            }
            MarketLog.d(
                (TAG + eventInfo.appName + "  downloadStatus: "
                        + downloadStatus + " progress: " + eventInfo.pkgName + " verCode: "
                        + eventInfo.versionCode)
            )
            // Launched on GlobalScope without waiting, so the LiveData post below can happen
            // before the placeholder update finishes.
            GlobalScope.launch(Dispatchers.IO) {
                if (downloadStatus == 9) {
                    DesktopPlaceholderManager.get().postCancelDownload(eventInfo)
                } else {
                    // 其余状态通知开始下载
                    DesktopPlaceholderManager.get()
                        .postStartDownload(eventInfo, downloadStatus, reallyInstalling)
                }
            }
            // Posts the possibly overridden status with the progress computed from the event.
            downloadCallBack(eventInfo.pkgName, eventInfo.versionCode, downloadStatus, progress)
        } catch (e: Exception) {
            MarketLog.e(TAG, "downloadCallBack Exception = " + e.message)
        }
    }


    /**
     * A null package name is ignored; true suppresses later download events for the package, and
     * false lets them through again.
     */
    fun saveAppDeleteStatus(pkgName: String?, isDelete: Boolean) {
        if (pkgName != null) {
            pkgNameMap[pkgName] = isDelete
        }
    }

    /**
     * getAppInfo calls onSuccess only with a non-null response and onError with the request's code
     * and message.
     */
    interface GetAppInfoListener {
        fun onError(errorCode: Int, errorMessage: String?)

        /**
         * 获取APP信息成功
         *
         * @param resp apk详情
         */
        fun onSuccess(resp: AppDetailResp)
    }
}
