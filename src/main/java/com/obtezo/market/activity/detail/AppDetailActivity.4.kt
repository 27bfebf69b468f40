package com.obtezo.market.activity.detail

import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import helper.ButtonClickHelper
import com.market.net.data.AppDetailInfoBto
import com.market.net.response.SendFlumeBean
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface, OnTeenagerContinueDownloadListener,
    ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {

    private var mPackageName: String? = null
    private var fromPage: String? = null
    internal var mAppDetailInfo: AppDetailInfoBto? = null
    private var isPausing = false
    private var mEventInfo: DownloadEventInfo? = null
    private var detailScene: String? = null
    internal var blockId: String? = null
    private var trackUrl: String? = null
    /**
     * 1002 skips the package-name check, and 1005 marks reports as 应用宝.
     */
    private var mAdType = 0
    private var lastClickView: View? = null
    private var isDeepLinkOpen = false
    private var mRefId = 0
    private var inputPasswordDialog: TeenagerInputPasswordDialog? = null
    private val mViewPageDataList: MutableList<Fragment> = ArrayList()


    // 根据下载按钮的状态进行下载、暂停、继续、打开应用或预约操作
    private fun processDownLoadEvent(v: View?) {
        // Without detail info a click does nothing, not even a toast.
        if (mAppDetailInfo == null) {
            return
        }
        //检测下载路径是否可用
        val filePath = Constants.DOWNLOAD_PATH
        // An empty download path blocks every button action, including opening an installed app
        // and reservation.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(resources.getString(R.string.download_error_not_find_sd_card))
            return
        }
        // States 11 and 12 skip every check below, the network check included, and go straight to
        // reserveOperation at the end. The download path check above still applies to them.
        if (binding?.llDownload?.btnDownload?.downLoadState != 11 &&
            binding?.llDownload?.btnDownload?.downLoadState != 12
        ) {
            // Ad type 1002 never needs a package name. With an empty package name, an mRefId of -1
            // ends with a toast, and any other mRefId carries on with the empty name.
            if (mAdType != 1002 && (TextUtils.isEmpty(mAppDetailInfo?.getpName()))) {
                if (mRefId == -1) {
                    if (TextUtils.isEmpty(mAppDetailInfo?.getpName())) {
                        ToastUtil.showToast(resources.getString(R.string.zy_no_data_errors))
                        return
                    }
                }

                if (mAppDetailInfo == null) {
                    ToastUtil.showToast(resources.getString(R.string.zy_no_data_errors))
                    return
                }
            }

            // Only state 5 can set this. It is true when a task for this package and version is
            // found and its APK file still exists.
            var isInstallOnOtherCard = false
            if (binding?.llDownload?.btnDownload?.downLoadState == 5) {
                val info = DownloadTaskManager.getDownloadInfo(
                    this,
                    mAppDetailInfo?.getpName(),
                    mAppDetailInfo?.verCode!!
                )
                isInstallOnOtherCard = info != null && info.apkFile.exists()
            } else {
                // States 5 and 7 skip the network check. Every other state stops here when the
                // network type is -1.
                if (binding?.llDownload?.btnDownload?.downLoadState != 7) {
                    //如果当前是无网络并且下载状态不是继续下载的弹框
                    if (AppUtils.getNetworkType(this) == -1) {
                        ToastUtil.showToastById(R.string.zy_no_network_error)
                        return
                    }
                }
            }

            // States 1, 2, 7 and any state not listed here are handled inside this block and
            // return at its end. So startDownloadEntry is only reached from states 0, 4, 5, 8 and
            // 9.
            if (binding?.llDownload?.btnDownload?.downLoadState != 4 &&
                binding?.llDownload?.btnDownload?.downLoadState != 0 &&
                binding?.llDownload?.btnDownload?.downLoadState != 5 &&
                binding?.llDownload?.btnDownload?.downLoadState != 8 &&
                binding?.llDownload?.btnDownload?.downLoadState != 9
            ) {
                if (binding?.llDownload?.btnDownload?.downLoadState == 2 ||
                    binding?.llDownload?.btnDownload?.downLoadState == 1
                ) {
                    //暂停下载
                    try {
                        // Set before the pause call, so it stays true even when the call throws
                        // RemoteException. Only RemoteException is caught, so a null verCode
                        // throws past this block.
                        isPausing = true
                        pauseDownloadApk(
                            mAppDetailInfo?.getpName(),
                            mAppDetailInfo?.verCode!!
                        )

                        val params: MutableMap<String, String> = HashMap()
                        if (mAppDetailInfo != null && mAppDetailInfo!!.getApkName() != null) {
                            params["app_name"] = mAppDetailInfo!!.getApkName()
                        }
                        if (mAppDetailInfo != null && mAppDetailInfo!!.getpName() != null) {
                            params["p_name"] = mAppDetailInfo!!.getpName()
                        }
                        // Type 1005 is reported as 应用宝 and every other type as 市场应用. The same test
                        // sets the yyb flag on the flume reports below.
                        params["app_type"] =
                            if (mAdType == 1005) "应用宝" else "市场应用"
                        // A null fileSize is written as the text "null".
                        params["app_totalSize"] = mAppDetailInfo?.fileSize.toString()
                        UnifyReportManager.get().reportApp(
                            "downloadPause",
                            detailScene,
                            mAppDetailInfo?.trackData,
                            if (AppUtils.isInstalledVersionOlder(
                                    this,
                                    mPackageName,
                                    mAppDetailInfo?.verCode!!
                                )
                            ) 1 else 0,
                            "",
                            -1,
                            null,
                            null
                        )
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                } else if (binding?.llDownload?.btnDownload?.downLoadState == 7) {
                    //打开、运行
                    if (mAppDetailInfo?.isLaHuoApp!!) {
                        // This local hides the isDeepLinkOpen field. It only picks the
                        // dpLiveSuccess or dpLiveFail event below, while the deeplink_report check
                        // further down reads the field, not this result.
                        val isDeepLinkOpen = AppUtils.openDeepLink(mAppDetailInfo?.getAdClickUrl(), this)
                        if (!isDeepLinkOpen) {
                            AppUtils.launchApp(this, mAppDetailInfo?.getpName())
                        }

                        UnifyReportManager.get().reportApp(
                            if (isDeepLinkOpen) "dpLiveSuccess" else "dpLiveFail",
                            detailScene,
                            mAppDetailInfo?.trackData,
                            if (AppUtils.isInstalledVersionOlder(
                                    this,
                                    mPackageName,
                                    mAppDetailInfo?.verCode!!
                                )
                            ) 1 else 0,
                            "",
                            -1,
                            null,
                            null
                        )
                    } else {
                        AppUtils.launchApp(this, mAppDetailInfo?.getpName())
                    }

                    // Sent for every open. For a LaHuo app it comes after the dpLive event.
                    UnifyReportManager.get().reportApp(
                        "open",
                        detailScene,
                        mAppDetailInfo?.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                this,
                                mPackageName,
                                mAppDetailInfo?.verCode!!
                            )
                        ) 1 else 0,
                        "",
                        -1,
                        null,
                        null
                    )

                    //deeplink详情页进行下载 打开
                    if (isDeepLinkOpen) {
                        val deeplinkReportList: MutableList<SendFlumeBean?> =
                            ArrayList()
                        val deeplinkReportBean = SendFlumeBean()
                        deeplinkReportBean.apkName = mAppDetailInfo?.getApkName()
                        deeplinkReportBean.apkPackName = mAppDetailInfo?.getpName()
                        deeplinkReportBean.deeplinkSelfPkgName = Constants.saveDeeplinkSelfPkgName
                        deeplinkReportBean.apkV = mAppDetailInfo?.verCode.toString()
                        deeplinkReportBean.setFromPage("deeplink_open_appdetails")
                        deeplinkReportBean.setYyb(mAdType == 1005)
                        deeplinkReportBean.setReportType("open_app")
                        deeplinkReportList.add(deeplinkReportBean)
                        StatisticsReporter.getInstance(this)
                            .sendM1Report(deeplinkReportList, "deeplink_report")
                    }

                    //page特刊页进行下载 打开
                    if (!TextUtils.isEmpty(fromPage)) {
                        if (TextUtils.equals(fromPage, "from_pageassembly_app")) {
                            val pageReportList: MutableList<SendFlumeBean?> =
                                ArrayList()
                            val pageReportBean = SendFlumeBean()
                            pageReportBean.apkName = mAppDetailInfo?.getApkName()
                            pageReportBean.apkPackName = (mAppDetailInfo?.getpName())
                            pageReportBean.apkV = mAppDetailInfo?.verCode.toString()
                            pageReportBean.setFromPage("deeplink_open_pageassembly")
                            pageReportBean.setYyb(mAdType == 1005)
                            pageReportBean.setReportType("open_app")
                            pageReportList.add(pageReportBean)
                            StatisticsReporter.getInstance(this)
                                .sendM1Report(pageReportList, "deeplink_report")
                        }
                    }
                } else if (mEventInfo != null && mEventInfo?.downloadState == 2 ||
                    mEventInfo != null && mEventInfo?.downloadState == 7
                ) {
                    // Only the shown state of mEventInfo is toggled here: 2 or 7 becomes paused
                    // (0), and 0 becomes waiting (2). No download call is made.
                    binding?.llDownload?.btnDownload?.setStatePaused(AppUtils.getDownloadProgress(mEventInfo))
                    mEventInfo?.downloadState = 0
                } else if (mEventInfo != null && mEventInfo?.downloadState == 0) {
                    binding?.llDownload?.btnDownload?.setStateWaiting(AppUtils.getDownloadProgress(mEventInfo))
                    mEventInfo?.downloadState = 2
                }
                return
            }

            // State 5 sends no report here. States 0, 8 and 9 send the click_download flume
            // reports, and 4 sends downloadResume.
            if (binding?.llDownload?.btnDownload?.downLoadState != 5) {
                if (binding?.llDownload?.btnDownload?.downLoadState == 0 ||
                    binding?.llDownload?.btnDownload?.downLoadState == 8 ||
                    binding?.llDownload?.btnDownload?.downLoadState == 9
                ) {
                    if (isDeepLinkOpen) {
                        //report deeplink flume日志
                        val deeplinkReportList: MutableList<SendFlumeBean?> =
                            ArrayList()
                        val deeplinkReportBean = SendFlumeBean()
                        deeplinkReportBean.apkName = mAppDetailInfo?.getApkName()
                        deeplinkReportBean.apkPackName = mAppDetailInfo?.getpName()
                        deeplinkReportBean.deeplinkSelfPkgName = Constants.saveDeeplinkSelfPkgName
                        deeplinkReportBean.apkV = mAppDetailInfo?.verCode.toString()
                        deeplinkReportBean.setFromPage("deeplink_open_appdetails")
                        deeplinkReportBean.setYyb(mAdType == 1005)
                        deeplinkReportBean.setReportType("click_download")
                        deeplinkReportList.add(deeplinkReportBean)
                        StatisticsReporter.getInstance(this)
                            .sendM1Report(deeplinkReportList, "deeplink_report")
                    }

                    //page特刊页进行下载 打开
                    if (!TextUtils.isEmpty(fromPage) &&
                        TextUtils.equals(fromPage, "from_pageassembly_app")
                    ) {
                        val pageReportList: MutableList<SendFlumeBean?> =
                            ArrayList()
                        val pageReportBean = SendFlumeBean()
                        pageReportBean.apkName = mAppDetailInfo?.getApkName()
                        pageReportBean.apkPackName = mAppDetailInfo?.getpName()
                        pageReportBean.apkV = mAppDetailInfo?.verCode.toString()
                        pageReportBean.setFromPage("deeplink_open_pageassembly")
                        pageReportBean.setYyb(mAdType == 1005)
                        pageReportBean.setReportType("click_download")
                        pageReportList.add(pageReportBean)
                        StatisticsReporter.getInstance(this)
                            .sendM1Report(pageReportList, "deeplink_report")
                    }
                } else if (binding?.llDownload?.btnDownload?.downLoadState == 4) {
                    UnifyReportManager.get().reportApp(
                        "downloadResume",
                        detailScene,
                        mAppDetailInfo?.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                this,
                                mPackageName,
                                mAppDetailInfo?.verCode!!
                            )
                        ) 1 else 0,
                        "",
                        -1,
                        null,
                        null
                    )
                }
            }

            // Only states 0, 8 and 9 go through the clickButton report and the teenager check.
            // States 4 and 5 go straight to startDownloadEntry.
            if (binding?.llDownload?.btnDownload?.downLoadState == 0 ||
                binding?.llDownload?.btnDownload?.downLoadState == 8 ||
                binding?.llDownload?.btnDownload?.downLoadState == 9
            ) {
                MarketLog.errorWithTag(
                    "market_target", mAppDetailInfo?.getApkName() + "  Click Start Download"
                )
                UnifyReportManager.get().reportApp(
                    "clickButton",
                    detailScene,
                    mAppDetailInfo?.trackData,
                    if (AppUtils.isInstalledVersionOlder(
                            this,
                            mPackageName,
                            mAppDetailInfo?.verCode!!
                        )
                    ) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )

                OtherReportUtil.reportClickButton(
                    this,
                    mAdType,
                    mAppDetailInfo?.trackData,
                    mAppDetailInfo?.trackingList,
                    detailScene
                )
                //未安装，去下载
                AppUtils.isTeenagerModeEnabled()

                // All arguments, buildAndCacheTrackData included, are evaluated before the call,
                // so track data is built and cached even when the result stops the download.
                // isTeenagerCheck is passed negated.
                var result = AppUtils.handleTeenagerDownload(
                    this, inputPasswordDialog, this,
                    !mAppDetailInfo?.isTeenagerCheck!!,
                    mAppDetailInfo?.getApkName(),
                    mAppDetailInfo?.getpName(),
                    mAppDetailInfo?.verCode!!,
                    AppUtils.buildAndCacheTrackData(
                        mAppDetailInfo?.getpName(),
                        mAppDetailInfo?.verCode!!,
                        mAppDetailInfo?.getApkName(),
                        blockId,
                        mAppDetailInfo?.trackData,
                        trackUrl,
                        detailScene
                    ), false
                )

                // A result of 1 ends the click here without starting a download, and the clicked
                // view is kept in lastClickView.
                if (result == 1) {
                    lastClickView = v
                    return
                }

                //下载前先切换到最后一页并收起顶部栏
                val current =
                    binding?.vp?.currentItem == mViewPageDataList.size - 1
                // The pager moves to its last fragment (index 2 of 3) and the app bar collapses
                // only when the pager is not already on that fragment.
                if (!current) {
                    binding?.vp?.setCurrentItem(mViewPageDataList.size - 1)
                    binding?.abl?.setExpanded(false)
                }
            }
            // isInstallOnOtherCard is false for every state except 5.
            startDownloadEntry(isInstallOnOtherCard)
            return
        }
        // Reached only for states 11 and 12. The state is read with !!, so a missing binding or
        // button throws here.
        reserveOperation(binding?.llDownload?.btnDownload?.downLoadState!!)
    }

}
