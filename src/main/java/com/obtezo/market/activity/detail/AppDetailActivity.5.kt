package com.obtezo.market.activity.detail

import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import helper.ButtonClickHelper
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import displaymode.DisplayModeManager
import imageloader.ImageLoader

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener,
    ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {
    // 应用详情数据
    internal var mAppDetailInfo: AppDetailInfoBto? = null
    private var isDeepLinkOpen = false // 是否是深度链接打开
    private var easyUi = false
    private var recommendFragment: AppDetailRecommendFragment? = null
    private var appDetailFragment: AppDetailFragment? = null
    private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null
    private var mEventInfo: DownloadEventInfo? = null

    private var isTryGame = false
    private var detailScene: String? = null
    private var changeStatusBarColor1 = true

    /**
     * 注册广播接收器
     */
    private fun registerAllReceiver() {
        // Each receiver gets its own filter, so finishReceiver never receives connectivity
        // changes.
        var intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(receiver, intentFilter)
        intentFilter = IntentFilter()
        intentFilter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, intentFilter)
    }

    /**
     * 预约操作
     */
    private fun reserveOperation(opt: Int) {
        // Returns early when no detail is loaded, so nothing is reserved or refreshed.
        if (mAppDetailInfo == null) {
            MarketLog.errorWithTag(TAG, "reserveOperation mAppDetailInfo = null")
            return
        }
        ReserveOperationManager.get().reserveOperation(
            opt,
            this,
            this,
            mAppDetailInfo?.apkId!!,
            object :
                ReserveOperationManager.ReserveResultListener {
                override fun onSuccess(status: Int) {
                    // Status 0 (failed) and 3 (timeout) only toast. The stored order status, the
                    // list and the button stay unchanged.
                    if (status == 0 || status == 3) {
                        //预约失败或超时，只提示，不刷新当前界面
                        ToastUtil.showToast(
                            if (status == 0) R.string.zy_subscribe_fail else R.string.zy_subscribe_timeout,
                            1
                        )
                        return
                    }
                    // Any other status is stored on the order, saved by apkId, broadcast to lists
                    // and redrawn. Only status 2 also reports and toasts.
                    mAppDetailInfo?.orderInfo?.status = status
                    AppDownloadUtil.putReserveStatus(mAppDetailInfo?.apkId!!, status)
                    if (status == 2) {
                        UnifyReportManager.get().reportApp(
                            "reserveSuccess",
                            detailScene,
                            mAppDetailInfo?.trackData, if (AppUtils.isNeedUpdate(
                                    this@AppDetailActivity,
                                    mAppDetailInfo?.getpName(),
                                    mAppDetailInfo?.verCode!!
                                )
                            ) 1 else 0, "", -1, null, null
                        )
                        ToastUtil.showToast(R.string.zy_subscribe_tip_content, 1)
                    }
                    XEventBus.post(
                        "refresh_list_reserve_status",
                        mAppDetailInfo?.apkId!!
                    )
                    setInstallButton()
                }
            })
    }

    /**
     * 恢复视图
     */
    private fun resumeViews() {
        // Download state 7 makes the button clickable again when the page resumes.
        if (binding?.llDownload?.btnDownload?.downLoadState == 7) {
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        // Deep-link and easy-UI pages hold a single fragment. Otherwise both the detail and
        // recommend lists are refreshed.
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.notifyAdapter(null)
        } else {
            appDetailFragment?.notifyAdapter(null)
            recommendFragment?.notifyAdapter(null)
        }
        // The video restarts on resume only while changeStatusBarColor1 is false.
        if (!changeStatusBarColor1) {
            playVideo()
        }
    }

    /**
     * 设置下载按钮宽度
     */
    private fun setDownloadButtonWidth(isWide: Boolean) {
        // 300dp when wide, otherwise 264dp. Only the width is changed.
        binding?.llDownload?.llScanning?.layoutParams?.width =
            if (isWide) ResourcesUtil.getDimensionPixelSize(this, R.dimen.dp_300) else ResourcesUtil.getDimensionPixelSize(
                this,
                R.dimen.dp_264
            )
    }

    /**
     * 更新页面下载状态
     */
    private fun setInstallButton() {
        if (mAppDetailInfo != null) {
            val verCode = mAppDetailInfo!!.verCode
            val installed = AppUtils.isAppInstalled(
                this,
                mAppDetailInfo!!.getpName()
            )
            val versionSame = AppUtils.isSameVersionInstalled(
                this,
                verCode.toString() + "",
                mAppDetailInfo!!.getpName()
            )
            // Without a version code there is no download record, so the button is treated as
            // never downloaded.
            mEventInfo = if (verCode != null) DownloadTaskManager.getDownloadInfo(
                this,
                mAppDetailInfo!!.getpName(),
                verCode.toLong()
            ) else null
            // A record whose APK file is gone is kept only in states 7, 2, 0 or 1. Any other state
            // is dropped, so the button falls back to the initial download state instead of
            // offering an install of a missing file. The check is skipped when the app is
            // installed.
            if (mEventInfo != null && !installed) {
                val apkFile = mEventInfo!!.getApkFile()
                val exists = apkFile!!.exists()
                if (!exists) {
                    val state = mEventInfo!!.getDownloadState()
                    // 安装包已不存在，只保留这几种下载状态的记录
                    if (state != 7 && state != 2 && state != 0 && state != 1) {
                        mEventInfo = null
                    }
                }
            }
            //预约游戏按预约状态判断
            if (mAppDetailInfo!!.proType == 7 && mAppDetailInfo!!.orderInfo != null && mAppDetailInfo!!.orderInfo.status == 1) {
                //可预约
                val btnDownload: DownLoadProgressButton? = binding?.llDownload?.btnDownload
                if (!installed) {
                    btnDownload?.setStateReserve()
                } else {
                    btnDownload?.setStateOpen()
                }
                return
            }
            //已预约状态
            if (mAppDetailInfo!!.proType == 7 && mAppDetailInfo!!.orderInfo != null && mAppDetailInfo!!.orderInfo.status == 2) {
                val btnDownload: DownLoadProgressButton? = binding?.llDownload?.btnDownload
                if (!installed) {
                    btnDownload?.setStateReserved()
                } else {
                    btnDownload?.setStateOpen()
                }
                return
            }
            when {
                // Order matters in this `when`: the first match wins. An empty package name leaves
                // the button untouched, and installing is checked before a finished file, which is
                // checked before "installed and same version".
                TextUtils.isEmpty(mAppDetailInfo!!.getpName()) -> {
                }
                isApkInstalling() -> {
                    //正在安装
                    binding?.llDownload?.btnDownload?.setStateInstalling()
                }
                // This relies on the pruning above. A record that survives with a missing file
                // never reaches here, so only an existing APK shows "install".
                !installed && mEventInfo != null && mEventInfo!!.getApkFile()!!
                    .exists() -> {
                    //下载完成，apk安装
                    binding?.llDownload?.btnDownload?.setStateInstall(true)
                }
                installed && versionSame -> {
                    //已安装，打开
                    binding?.llDownload?.btnDownload?.setStateOpen()
                }
                mEventInfo == null -> {
                    //初始化下载状态
                    val currentModeType = DisplayModeManager.getSelectModeConfig()
                    // In basic mode an installed app shows "open" even when the installed version
                    // differs.
                    if (installed && currentModeType == SelectModeConfig.BASIC_MODE) {
                        //已安装，基础版打开
                        binding?.llDownload?.btnDownload?.setStateOpen()
                    } else {
                        //下载状态
                        binding?.llDownload?.btnDownload?.setStateInitial(installed, isTryGame)
                    }
                }
                mEventInfo!!.getDownloadState() == 2 -> {
                    //下载暂停
                    binding?.llDownload?.btnDownload?.setStatePaused(
                        AppUtils.getDownloadProgress(
                            mEventInfo!!
                        )
                    )
                }
                mEventInfo!!.getDownloadState() == 1 -> {
                    //正在下载
                    binding?.llDownload?.btnDownload?.setStateProgress(
                        AppUtils.getDownloadProgress(
                            mEventInfo!!
                        )
                    )
                }
                mEventInfo!!.getDownloadState() == 0 -> {
                    //排队中
                    binding?.llDownload?.btnDownload?.setStateWaiting(
                        AppUtils.getDownloadProgress(
                            mEventInfo!!
                        )
                    )
                }
                mEventInfo!!.getDownloadState() == 4 -> {
                    binding?.llDownload?.btnDownload?.setStateInstall(true)
                }
                // For download state 7, only inner states 4 and 8 change the button. Any other
                // inner state leaves it as it was.
                mEventInfo!!.getDownloadState() == 7 -> {
                    //验证校验
                    if (mEventInfo!!.getState() == 4) {
                        binding?.llDownload?.btnDownload?.setStateCheckFailed()
                    } else if (mEventInfo!!.getState() == 8) {
                        binding?.llDownload?.btnDownload?.setStateChecking()
                    }
                }
                else -> {
                    binding?.llDownload?.btnDownload?.setStateInitial(installed, isTryGame)
                }
            }
        }
    }

    /**
     * 设置顶部 app 信息背景颜色
     */
    private fun setTopAppInfoBackgroundColor(isBlackWhite: Boolean) {
        // In black-and-white mode the icon is loaded together with the app-info background.
        // Otherwise only a rounded icon is loaded.
        if (isBlackWhite) {
            ImageLoader.getInstance().loadIconWithBackground(
                this,
                mAppDetailInfo?.iconUrl,
                binding?.ivIcon,
                binding?.clAppInfo,
                ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_17),
                R.drawable.ic_app_logo
            )
        } else {
            ImageLoader.getInstance().loadRoundImage(
                this,
                binding?.ivIcon,
                mAppDetailInfo?.iconUrl,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_17),
                R.drawable.ic_app_logo
            )
        }
        // The green-protect badge needs both green == 1 and protection switched on. This line
        // requires mAppDetailInfo to be non-null.
        if (mAppDetailInfo!!.green == 1 && AppUtils.isGreenProtectOpen()) {
            binding?.ivGreenProtect?.visible()
        } else {
            binding?.ivGreenProtect?.gone()
        }

    }

}
