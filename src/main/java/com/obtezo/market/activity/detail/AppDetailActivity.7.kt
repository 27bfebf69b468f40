package com.obtezo.market.activity.detail

import android.app.Dialog
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.market.net.data.AppDetailInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.network.AppDetailGlobalReqManager
import com.obtezo.market.setting.config.FlowInstallConfig
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import displaymode.DisplayModeManager
import app.download.task.DownloadEventInfo
import helper.ButtonClickHelper

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(), DownloadCallBackInterface, View.OnClickListener,
    OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback {

    private var appDetailFragment: AppDetailFragment? = null
    private var deeplinkSelfPkgName: String? = null
    private var detailScene: String? = null
    private var isDeepLinkOpen: Boolean = false
    private var isDirectBack: Boolean = false
    private var isFromOutside: Boolean = false
    private var lastInterfaceName: String? = null
    private var mAdType: Int = 0
    var mAppDetailInfo: AppDetailInfoBto? = null
    private var mDLCallBack: String? = null
    private var mDLDownloadUrl: String? = null
    private var mEventInfo: DownloadEventInfo? = null
    private var mIsAutoDownload: Boolean = false
    private var mPackageName: String? = null
    private var mPackageType: Int = 0
    private var mQueryAppName: String? = null
    private var mRefId: Int = 0
    private var trackData: String? = null

    private var mobilePlayVideoDialog: CommonDialogFragment? = null // 移动网络播放视频提示弹窗
    var isVideoDialogShow: Boolean = false
    var scene: String? = null

    private var trackUrl: String? = null
    private var fromPage: String? = null
    var blockId: String? = null

    /**
     * 移动网络widget弹窗
     */
    fun showMobilePlayVideoDialog(show: Boolean) {
        // The dialog is built once and reused on later calls.
        try {
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }
            //不拦截弹窗曝光的情况
            if (AppUtils.canShowDialog(this@AppDetailActivity, mobilePlayVideoDialog, Constants.TAG_VIDEO_TOP)) {
                mobilePlayVideoDialog!!.show(this@AppDetailActivity, Constants.TAG_VIDEO_TOP)
            }
            // This is set even when canShowDialog declines to show the dialog; only an exception
            // while building or showing clears it.
            isVideoDialogShow = true
        } catch (e: Exception) {
            e.printStackTrace()
            isVideoDialogShow = false
        }
    }

    /**
     * Requires mAppDetailInfo to be loaded: verCode, fileSize, hot, business type and isPullJob go
     * through !!, so a missing detail throws here.
     */
    private fun startDownload(extcaps: Int) {
        if (mAdType == -1) {
            startDownloadApp(
                mAppDetailInfo?.getpName(),
                mAppDetailInfo?.apkName,
                null,
                mAppDetailInfo?.md5,
                mAppDetailInfo?.downUrl,
                blockId,
                mAppDetailInfo?.verCode!!,
                mRefId,
                mAppDetailInfo?.fileSize!!,
                mAppDetailInfo?.dl_calback, mAdType,
                mAppDetailInfo?.iconUrl,
                extcaps,
                mAppDetailInfo?.hot!!,
                mAppDetailInfo?.getBusinessType()!!,
                trackUrl,
                fromPage,
                detailScene,
                mAppDetailInfo?.trackData,
                Constants.saveDeeplinkSelfPkgName, mAppDetailInfo?.isPullJob!!, mAppDetailInfo?.newLabelName,
                Gson().toJson(mAppDetailInfo?.trackingList), mAppDetailInfo?.installNotifyDesc,
                mAppDetailInfo?.installNotifyImg, mAppDetailInfo?.adClickUrl
            )
        } else {
            // Only in this branch does adType 1005 append the source interface to the callback.
            // For example, "cb" with the default interface becomes "cb;getRecommendADList". With
            // adType -1 the callback is passed unchanged.
            startDownloadApp(
                mAppDetailInfo?.getpName(),
                mAppDetailInfo?.apkName,
                null,
                mAppDetailInfo?.md5,
                mAppDetailInfo?.downUrl,
                blockId,
                mAppDetailInfo?.verCode!!,
                mRefId,
                mAppDetailInfo?.fileSize!!,
                if (mAdType == 1005) ("${mAppDetailInfo?.dl_calback};${lastInterfaceName}") else mAppDetailInfo?.dl_calback,
                mAdType,
                mAppDetailInfo?.iconUrl,
                extcaps,
                mAppDetailInfo?.hot!!,
                mAppDetailInfo?.getBusinessType()!!,
                trackUrl,
                fromPage,
                detailScene,
                mAppDetailInfo?.trackData,
                Constants.saveDeeplinkSelfPkgName, mAppDetailInfo?.isPullJob!!, mAppDetailInfo?.newLabelName,
                Gson().toJson(mAppDetailInfo?.trackingList),
                mAppDetailInfo?.installNotifyDesc,
                mAppDetailInfo?.installNotifyImg, mAppDetailInfo?.adClickUrl
            )
        }
    }

    /**
     * 开始下载应用
     *
     * @param permit 用户确认开始下载
     */
    private fun startDownloadEntry(permit: Boolean) {
        // A user-confirmed start skips the network check and the state reset below.
        if (permit) {
            startDownload(0)
            return
        }
        // 检查网络状态
        if (!AppUtils.isNetworkAvailable()) {
            // Each flow-install mode takes its own path. A mode other than these three starts
            // nothing.
            if (DisplayModeManager.flowInstallMode == FlowInstallConfig.FLOW_INSTALL_HINT
            ) {
                val buttonClickHelper: Dialog = ButtonClickHelper(this, this, null)

                //上下文当前是finish状态
                if (!isActivityNoOk()) {
                    buttonClickHelper.show()
                }
            } else if (DisplayModeManager.flowInstallMode == FlowInstallConfig.FLOW_INSTALL_OFF
            ) {
                onDownloadDownload(null)
                AppUtils.sendBroadcastSafely(this, Intent("com.obtezo.market.start.mobilenetwork.download"))
            } else if (DisplayModeManager.flowInstallMode == FlowInstallConfig.FLOW_INSTALL_ON
            ) {
                onContinueDownload(null)
                AppUtils.sendBroadcastSafely(this, Intent("com.obtezo.market.start.mobilenetwork.download"))

            }
        } else {
            if (mEventInfo != null) {
                // Download states 0, 2 and 7 are reset to 0 before restarting. Other states are
                // kept as they are.
                if (mEventInfo!!.getDownloadState() == 0
                    || mEventInfo!!.getDownloadState() == 2
                    || mEventInfo!!.getDownloadState() == 7
                ) {
                    mEventInfo?.setDownloadState(0)
                }
            }
            startDownload(0)
        }
    }

    override fun downloadPause(pName: String?, verCode: Long): Boolean {
        // A RemoteException from the pause call is reported as false rather than thrown.
        return try {
            pauseDownloadApk(pName, verCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initData() {
        // Deep-link opens skip the ad and list preloads, but getData runs in both cases.
        if (!isDeepLinkOpen) {
            AppDetailGlobalReqManager.preReqJQCXManualAd(this)
            AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX101")
            AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX103")
        } else {
            MarketLog.infoWithTag(TAG, "initData isDeepLinkOpen = true")
        }
        getData()
    }

    /**
     * 解析启动参数，缺少包名时返回false
     *
     * @return
     */
    override fun initIntent(): Boolean {
        val intent = intent ?: return false
        isFromOutside = intent.getBooleanExtra("isFromOutside", false)
        // A missing refId becomes -1, and that value is passed to every download.
        mRefId = intent.getIntExtra("refId", -1)
        isDirectBack = intent.getBooleanExtra("SCHEME_PARAM_IS_DIRECT_BACK", false)
        blockId = intent.getStringExtra("blockId")
        mDLCallBack = intent.getStringExtra("dl_calback")
        mDLDownloadUrl = intent.getStringExtra("dl_download_url")
        mAdType = intent.getIntExtra("adType", 0)
        mPackageName = intent.getStringExtra("package_name")
        mPackageType = intent.getIntExtra("packageType", 0)
        lastInterfaceName = intent.getStringExtra("last_interface_name")
        // This default also becomes the suffix appended for adType 1005 downloads.
        if (TextUtils.isEmpty(lastInterfaceName)) {
            lastInterfaceName = "getRecommendADList"
        }
        // With this action, "packageName" overrides the earlier "package_name". A deep link below
        // can override it again.
        if (!TextUtils.isEmpty(intent.action) && intent.action == "com.obtezo.appDetailInfo") {
            mPackageName = intent.getStringExtra("packageName")
        }
        trackUrl = intent.getStringExtra("intent_track_url")
        fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        trackData = intent.getStringExtra("trackData")
        isDeepLinkOpen = intent.getBooleanExtra("IS_FROM_SCHEME", false)
        if (isDeepLinkOpen) {
            val jumpUrl = intent.getStringExtra("SCHEME_PARAM_URL") ?: ""
            //直接打开
            val deeplinkOpen = jumpUrl.contains("obtezo_market://app_deatils:8888")
            val marketDetails = jumpUrl.contains("market://details")
            val searchByPname = jumpUrl.contains("market://search?q=pname:")
            val searchByPnames = jumpUrl.contains("market://search?q=pnames:")
            val searchByPub = jumpUrl.contains("market://search?q=pub:")
            val searchById = jumpUrl.contains("market://search?id=")
            if (deeplinkOpen) {
                mPackageName = intent.getStringExtra("SCHEME_PARAM_PACKAGE_NAME")
                if (TextUtils.isEmpty(mPackageName)) {
                    // A deep link without a package name fails the launch, even if "package_name"
                    // was set.
                    return false
                }
                mQueryAppName = intent.getStringExtra("SCHEME_PARAM_APP_NAME")
                deeplinkSelfPkgName = intent.getStringExtra("SCHEME_PARAM_SELF_PACKAGE_NAME")
                // The scheme ad type replaces the "adType" extra read above, defaulting to 0.
                mAdType = intent.getIntExtra("SCHEME_PARAM_AD_TYPE", 0)
                mIsAutoDownload = intent.getBooleanExtra("SCHEME_PARAM_IS_AUTO_DOWNLOAD", false)
            } else if (marketDetails) {
                mPackageName = intent.getStringExtra("SCHEME_PARAM_PACKAGE_NAME")
                if (TextUtils.isEmpty(mPackageName)) {
                    return false
                }
                mQueryAppName = intent.getStringExtra("SCHEME_PARAM_APP_NAME")
                deeplinkSelfPkgName = intent.getStringExtra("SCHEME_PARAM_SELF_PACKAGE_NAME")
                mAdType = intent.getIntExtra("SCHEME_PARAM_AD_TYPE", 0)
                // Only the app-details deep link honours the scheme auto-download flag. The other
                // deep links always force it off.
                mIsAutoDownload = false
            } else if (searchByPname || searchByPnames || searchByPub || searchById) {
                mPackageName = intent.getStringExtra("SCHEME_PARAM_PACKAGE_NAME")
                if (TextUtils.isEmpty(mPackageName)) {
                    return false
                }
                mAdType = intent.getIntExtra("SCHEME_PARAM_AD_TYPE", 0)
                mIsAutoDownload = false
            }
        } else {
            mIsAutoDownload = intent.getBooleanExtra("direct_is_auto_download", false)
        }
        // The global is only written when the value is non-blank, so an earlier deep link's value
        // stays in place otherwise. It is passed to every download from this screen.
        if (isDeepLinkOpen && !deeplinkSelfPkgName.isNullEmptyOrBlank()) {
            Constants.saveDeeplinkSelfPkgName = deeplinkSelfPkgName
            MarketLog.errorWithTag(TAG, "deeplinkSelfPkgName>>>>>$deeplinkSelfPkgName")
        }
        MarketLog.errorWithTag(TAG, "App Detail>>>>>\nadType=$mAdType\nscene=$scene")
        return true
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.noWhiteStatusBar(this)
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
        private set

}
