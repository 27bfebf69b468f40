/*
 * Drives the download button of a screen that shows one AppDetailInfoBto. setInstallButton picks
 * the button state from whether the package is installed, the stored download record in mEventInfo
 * and the reservation info. processDownLoadEvent handles a click according to the button's numeric
 * state: it opens the app, pauses, reserves, or goes through startDownloadEntry, which checks the
 * network and the flow-install setting before startDownload passes the detail fields to
 * addDownloadApk. Download service callbacks then redraw the button, each ignoring events whose
 * package name or version code differ from mAppDetailInfo. A receiver registered in initView and
 * unregistered in onDestroy closes the screen on a broadcast action.
 */
package com.obtezo.ui.activity.baseactivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import app.autoupdate.AutoUpdateConfigProvider
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import com.google.gson.Gson
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.setting.config.FlowInstallConfig
import com.obtezo.market.setting.config.SelectModeConfig
import displaymode.DisplayModeManager
import helper.ButtonClickHelper

/**
 * 包含下载按钮的Activity
 */
abstract class IncludeDownloadBtnActivity<VB : ViewBinding> : DownloadBaseActivity<VB>(),
    DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback,
    View.OnClickListener {

    // 应用信息
    protected var mAppDetailInfo: AppDetailInfoBto? = null

    // 下载按钮
    protected var btnDownload: DownLoadProgressButton? = null

    /**
     * Set only when the teenager password check defers a start-download click.
     * onDownloadServiceBind treats a non-null value as a pending download, resumes it and clears
     * it. onDestroy clears it as well.
     */
    private var lastClickView: View? = null

    /**
     * Passed as the scene to every UnifyReportManager.reportApp call, to the cached track data and
     * to the download request.
     */
    protected var detailScene: String? = null // 用于统计上报

    /**
     * 是否试玩游戏
     */
    protected var isTryGame: Boolean = false

    /**
     * Set true when the user pauses and reset in startDownloadApp. While it is true,
     * onDownloadProgressUpdate and onApkDownloading do not redraw progress, so late progress
     * events cannot overwrite the paused look.
     */
    private var isPausing = false   // 是否暂停下载

    /**
     * Forwarded into the cached track data and into the download request; this class reads it but
     * never assigns it.
     */
    protected var blockId: String? = null

    protected var scene: String? = null

    /**
     * Download record for the current package and version, reloaded by setInstallButton. It is
     * null when no record exists, or when the apk file is gone and the record is outside the kept
     * states. processDownLoadEvent and startDownloadEntry change its downloadState in place.
     */
    private var mEventInfo: DownloadEventInfo? = null

    /**
     * Held in a nullable field so that onDestroy can unregister it once and then drop it.
     */
    private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent.action) {
                finish()
            }
        }
    }

    /**
     * Passed to AppUtils.handleTeenagerDownload; this class never assigns it.
     */
    private var inputPasswordDialog: TeenagerInputPasswordDialog? = null

    /**
     * Resumes a download that the teenager flow put off. teenagerAutoDownload comes from the base
     * class and is cleared first, so the resume runs at most once per flag, and only when a click
     * was recorded. In teenager mode the info is marked checked, and later clicks then pass false
     * as handleTeenagerDownload's check argument.
     */
    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            if (mAppDetailInfo != null && lastClickView != null) {
                if (AppUtils.isTeenagerModeEnabled()) {
                    mAppDetailInfo?.isTeenagerCheck = true
                }
                startDownloadEntry(false)
                lastClickView = null
            }
        }
    }

    /**
     * The finish receiver is registered before the subclass sets up its button, and onDestroy
     * unregisters it.
     */
    override fun initView() {
        val filter = IntentFilter()
        filter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, filter)

        initDownloadButton()
    }

    /**
     * Called from initView after the receiver is registered. onClick reacts only to a view whose
     * id is btn_download, and every button update here is skipped while btnDownload is null.
     */
    abstract fun initDownloadButton()

    /**
     * reportAppShow dereferences verCode with !!, so mAppDetailInfo must be assigned before this
     * runs or it throws.
     */
    override fun initData() {
        // 设置安装按钮
        setInstallButton()

        // 上报展示事件
        reportAppShow()
    }

    /**
     * Redrawing on focus picks up install or download changes made while this window lacked focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // 获得焦点时刷新按钮状态
            setInstallButton()
        }
    }


    /**
     * 设置安装按钮
     */
    private fun setInstallButton() {
        // The checks run in a fixed order. Reservation states win over everything else, then a
        // missing package name, then an install in progress, then the downloaded file, the
        // installed version and finally the record's downloadState.
        if (mAppDetailInfo == null) {
            return
        }

        // When verCode is null, no record is looked up and mEventInfo becomes null.
        val versionCode = mAppDetailInfo?.verCode

        // 判断是否已经安装
        val isInstalled = AppUtils.hasPackage(this, mAppDetailInfo?.pName)
        // 本地已安装的版本是否不低于该版本
        val isNeedUpdate = AppUtils.isVersionAtLeast(this, "$versionCode", mAppDetailInfo?.pName)

        // 获取下载记录
        mEventInfo = if (versionCode != null) {
            // The lookup uses both package name and version, so a record for another version of
            // the same package is not found.
            DownloadTaskManager.getDownloadInfo(
                this, mAppDetailInfo?.pName,
                versionCode
            )
        } else {
            null
        }

        // 安装包文件不存在时，只保留处于下载流程中的记录
        if (mEventInfo != null && !isInstalled) {
            // The !! throws if the record has no apkFile. When the file is missing, records in
            // downloadState 0, 1, 2 or 7 are kept because they are still in the download flow. Any
            // other record is dropped: for example, a downloadState 4 record whose file was
            // deleted falls back to the no-record branch and shows the initial state.
            if (!mEventInfo?.apkFile?.exists()!!) {
                if (mEventInfo?.downloadState != 7
                    && mEventInfo?.downloadState != 2
                    && mEventInfo?.downloadState != 0
                    && mEventInfo?.downloadState != 1
                ) {
                    mEventInfo = null
                }
            }
        }

        // 设置预约按钮以及相关状态
        if (mAppDetailInfo?.proType == 7) {
            // With proType 7, orderInfo status 1 shows reserve and status 2 shows reserved, but an
            // installed package shows open in both cases, and the method returns either way. Any
            // other status falls through to the normal logic.
            if (mAppDetailInfo?.orderInfo != null && mAppDetailInfo?.orderInfo?.status == 1) {
                //未预约
                if (!isInstalled) {
                    btnDownload?.setStateReserve()
                } else {
                    btnDownload?.setStateOpen()
                }
                return
            }
            if (mAppDetailInfo!!.proType == 7) {
                if (mAppDetailInfo!!.orderInfo != null && mAppDetailInfo!!.orderInfo!!.status == 2) {
                    //已预约
                    if (!isInstalled) {
                        btnDownload?.setStateReserved()
                    } else {
                        btnDownload?.setStateOpen()
                    }
                    return
                }
            }
        }

        // 包名不存在，不展示按钮样式
        if (TextUtils.isEmpty(mAppDetailInfo?.pName)) {
            // Without a package name no install or download state can be derived, so the button
            // keeps whatever state it had.
            return
        }

        // 安装中
        if (this.isApkInstalling) {
            // isApkInstalling needs the freshly loaded record in state 6 and auto-update enabled.
            btnDownload?.setStateInstalling()
            return
        }

        // 已下载，设置安装按钮
        if (!isInstalled && mEventInfo != null && mEventInfo?.apkFile?.exists()!!
        ) {
            // The !! is reached only with a non-null record. A downloaded but not installed apk
            // shows install whatever its downloadState is.
            btnDownload?.setStateInstall(true)
        } else if (isInstalled && isNeedUpdate) {
            // 已安装，设置打开按钮
            btnDownload?.setStateOpen()
        } else if (null == mEventInfo) {
            // With no record, an installed app shows open only in basic mode. In other modes
            // setStateInitial is given isInstalled and isTryGame.
            val selectMode = DisplayModeManager.getSelectMode()
            if (isInstalled && selectMode == SelectModeConfig.BASIC_MODE) {
                btnDownload?.setStateOpen()
            } else {
                // 未下载，设置下载按钮
                btnDownload?.setStateInitial(isInstalled, isTryGame)
            }
        } else {
            // 已经在下载过程中，设置相关状态
            if (mEventInfo?.downloadState == 2) {
                // 暂停下载
                btnDownload?.setStatePaused(AppUtils.getDownloadProgress(mEventInfo))
            } else if (mEventInfo?.downloadState == 1) {
                // 正在下载
                btnDownload?.setStateProgress(AppUtils.getDownloadProgress(mEventInfo))
            } else if (mEventInfo?.downloadState == 0) {
                // 等待下载
                btnDownload?.setStateWaiting(AppUtils.getDownloadProgress(mEventInfo))
            } else if (mEventInfo?.downloadState == 4) {
                //展示安装
                btnDownload?.setStateInstall(true)
            } else if (mEventInfo?.downloadState == 7) {
                // For downloadState 7 the record's state decides: 4 shows check failed and 8 shows
                // checking. Any other state leaves the button untouched.
                if (mEventInfo?.state == 4) {
                    btnDownload?.setStateCheckFailed()
                } else if (mEventInfo?.state == 8) {
                    btnDownload?.setStateChecking()
                }
            } else {
                // For any other downloadState, a button that already has text keeps it, and only a
                // button without text is reset to the initial state.
                if (btnDownload?.text != null) {
                    return
                }
                btnDownload?.setStateInitial(isInstalled, isTryGame)
            }
        }
    }

    /**
     * Read by setInstallButton after mEventInfo has been reloaded, so it reflects the latest
     * record.
     */
    private val isApkInstalling: Boolean
        get() = (mEventInfo != null && mEventInfo?.state == 6 &&
                AutoUpdateConfigProvider.isEnabled())

    /**
     * 处理下载事件
     */
    private fun processDownLoadEvent(convertView: View?) {
        // Dispatches on the button state read once at the top. 11 and 12 go to reservations, 7
        // opens the app, and 1 and 2 pause. 4 reports a resume, while 0, 8 and 9 go through click
        // reporting and the teenager check; all three then reach startDownloadEntry. 5 reaches
        // startDownloadEntry with isInstall set when the apk file exists. Every other state only
        // toggles the local record between waiting and paused.
        if (mAppDetailInfo == null) {
            return
        }

        // An empty storage path stops here with a toast, before any state is handled.
        val downPath: String = AppUtils.StoragePath.getSDPath()
        if (TextUtils.isEmpty(downPath)) {
            ToastUtil.showToast(this.resources.getString(R.string.download_error_not_find_sd_card))
            return
        }

        // This is null only when btnDownload is null. In that case none of the state branches
        // match, and the click ends in the record toggle further down.
        val btnState: Int? = btnDownload?.getDownLoadState()

        if (btnState == 11 || btnState == 12) {
            // 预约相关操作
            reserveOperation(btnDownload?.getDownLoadState()!!)
            return
        }

        // The !! throws if adType is null. For ad types other than 1002, an empty package name
        // together with apkId -1 ends with a no-data toast.
        if (mAppDetailInfo?.adType!! != 1002) {
            // 检查包名和apkId
            if (TextUtils.isEmpty(mAppDetailInfo?.pName)) {
                if (mAppDetailInfo?.apkId!! == -1) {
                    if (TextUtils.isEmpty(mAppDetailInfo?.pName)) {
                        ToastUtil.showToast(this.resources.getString(R.string.zy_no_data_errors))
                        return
                    }
                }
                if (mAppDetailInfo == null) {
                    ToastUtil.showToast(this.resources.getString(R.string.zy_no_data_errors))
                    return
                }
            }
        }

        // Becomes true only for state 5 with an existing apk file. startDownloadEntry then starts
        // the download without its network checks.
        var isInstall = false

        // 判断现在已处于的状态
        if (btnState == 5) {
            val pkgName = mAppDetailInfo?.pName
            val versionCode = mAppDetailInfo?.verCode!!
            // The record is read fresh rather than taken from mEventInfo, so a file written since
            // the last redraw is seen.
            val eventInfo = DownloadTaskManager.getDownloadInfo(this, pkgName, versionCode)
            isInstall = eventInfo != null && eventInfo.apkFile.exists()
        } else if (btnState != 7 &&
            AppUtils.getNetworkType(this@IncludeDownloadBtnActivity) == -1
        ) {
            // State 7 is exempt because opening an installed app needs no network. Every other
            // state except 5 stops here when the network type is -1.
            ToastUtil.showToast(R.string.zy_no_network_error)
            return
        }

        //已经安装， 打开
        if (btnState == 7) {
            // For apps flagged isLaHuoApp, the ad deep link is tried first and a plain launch
            // follows if it fails. The deep-link outcome is reported before the generic open
            // event, so these apps produce two reports per click.
            if (mAppDetailInfo?.isLaHuoApp!!) {
                val deepLinkAdked = AppUtils.openDeepLink(mAppDetailInfo?.adClickUrl, this)
                if (!deepLinkAdked) {
                    //deeplink打开失败则直接打开
                    AppUtils.launchApp(this, mAppDetailInfo?.pName)
                }
                val manager = UnifyReportManager.get()
                manager.reportApp(
                    if (deepLinkAdked) "dpLiveSuccess" else "dpLiveFail",
                    this.detailScene,
                    mAppDetailInfo?.trackData,
                    if (AppUtils.isInstalledVersionOlder(
                            this,
                            mAppDetailInfo?.pName,
                            mAppDetailInfo?.verCode!!
                        )
                    ) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )
            } else {
                AppUtils.launchApp(this, mAppDetailInfo?.pName)
            }
            val manager = UnifyReportManager.get()
            manager.reportApp(
                "open",
                this.detailScene,
                mAppDetailInfo?.trackData,
                if (AppUtils.isInstalledVersionOlder(
                        this,
                        mAppDetailInfo?.pName,
                        mAppDetailInfo?.verCode!!
                    )
                ) 1 else 0,
                "",
                -1,
                null,
                null
            )

            return
        }

        //正在下载，暂停
        if (btnState == 2 || btnState == 1) {
            // isPausing is set before the pause call so that progress callbacks arriving in the
            // meantime stop redrawing progress. If the call throws RemoteException, the flag stays
            // set until the next startDownloadApp.
            try {
                this.isPausing = true

                // 执行暂停
                pauseDownloadApk(mAppDetailInfo?.pName, mAppDetailInfo?.verCode!!)

                val map: MutableMap<String, String> = HashMap()
                mAppDetailInfo?.apkName?.let { map.put("app_name", it) }
                mAppDetailInfo?.pName?.let { map.put("p_name", it) }
                map.put("app_type", "市场应用")
                map.put("app_totalSize", "${mAppDetailInfo?.fileSize}")

                // Pause is reported with the same 0/1 older-version flag as the other events.
                val manager = UnifyReportManager.get()
                manager.reportApp(
                    "downloadPause",
                    this.detailScene,
                    mAppDetailInfo?.trackData,
                    if (AppUtils.isInstalledVersionOlder(
                            this,
                            mAppDetailInfo?.pName,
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

            return
        }

        // Reached by states that no branch above handled, for example 3 or 6. It changes only the
        // in-memory record and the button look, without calling the download service.
        // downloadState 2 or 7 becomes waiting (0), and 0 becomes paused (2). With no record or
        // any other downloadState, nothing changes.
        if (btnState != 4 && btnState != 0 && btnState != 5 && btnState != 8 && btnState != 9) {
            // 根据下载记录的状态切换
            if (mEventInfo?.downloadState == 2 || mEventInfo?.downloadState == 7) {
                // 恢复为等待下载
                btnDownload?.setStateWaiting(
                    AppUtils.getDownloadProgress(
                        mEventInfo
                    )
                )
                mEventInfo?.downloadState = 0
            } else if (mEventInfo?.downloadState == 0) {
                // 暂停下载
                btnDownload?.setStatePaused(
                    AppUtils.getDownloadProgress(mEventInfo)
                )
                mEventInfo?.downloadState = 2
            }
            return
        }

        // A resume only reports here and then falls through to startDownloadEntry below.
        if (btnState == 4) {
            //点了继续
            val manager = UnifyReportManager.get()
            manager.reportApp(
                "downloadResume",
                this.detailScene,
                mAppDetailInfo?.trackData,
                if (AppUtils.isInstalledVersionOlder(
                        this,
                        mAppDetailInfo?.pName,
                        mAppDetailInfo?.verCode!!
                    )
                ) 1 else 0,
                "",
                -1,
                null,
                null
            )
        }

        // Only these three states get click reporting and the teenager check; states 4 and 5 skip
        // both.
        if (btnState == 0 ||
            btnState == 8 ||
            btnState == 9
        ) {
            // StringBuilder appends a null apkName as the text null.
            val builder = StringBuilder()
            MarketLog.errorWithTag(
                "market_target",
                builder.append(mAppDetailInfo?.apkName).append("  Click Start Download").toString()
            )

            // 上报点击事件
            val manager = UnifyReportManager.get()
            manager.reportApp(
                "clickButton",
                this.detailScene,
                mAppDetailInfo?.trackData,
                if (AppUtils.isInstalledVersionOlder(
                        this,
                        mAppDetailInfo?.pName,
                        mAppDetailInfo?.verCode!!
                    )
                ) 1 else 0,
                "",
                -1,
                null,
                null
            )
            //第三方点击上报
            OtherReportUtil.reportClickButton(
                this,
                mAppDetailInfo?.adType!!,
                mAppDetailInfo?.trackData,
                mAppDetailInfo?.trackingList,
                this.detailScene
            )
            AppUtils.isTeenagerModeEnabled()
            //进行密码弹窗检测
            if (AppUtils.handleTeenagerDownload(
                    this@IncludeDownloadBtnActivity,
                    inputPasswordDialog,
                    this@IncludeDownloadBtnActivity,
                    !mAppDetailInfo?.isTeenagerCheck!!,
                    mAppDetailInfo?.apkName,
                    mAppDetailInfo?.pName,
                    mAppDetailInfo?.verCode!!,
                    AppUtils.buildAndCacheTrackData(
                        mAppDetailInfo?.pName,
                        mAppDetailInfo?.verCode!!,
                        mAppDetailInfo?.apkName,
                        this.blockId,
                        mAppDetailInfo?.trackData,
                        mAppDetailInfo?.trackUrl,
                        this.detailScene
                    ),
                    false
                ) == 1
            ) {
                // 记录点击的按钮，待验证后继续下载
                lastClickView = convertView
                // A result of 1 defers the download. It resumes later through
                // onTeenagerContinueDownload, or through onDownloadServiceBind via lastClickView.
                return
            }
        }
        //进行下载
        startDownloadEntry(isInstall)
    }

    /**
     * 根据是否已经在本地下载，执行下载操作
     */
    private fun startDownloadEntry(isInstalled: Boolean) {
        // Here isInstalled means the apk is already downloaded, so the download starts with
        // fromType 0 and no network checks.
        if (isInstalled) {
            startDownload(0)
        } else {
            // Without an available network, the flow-install setting decides. HINT shows the
            // ButtonClickHelper dialog, unless the activity is no longer usable. OFF starts
            // through onDownloadDownload (fromType 1) and ON through onContinueDownload (fromType
            // 0); both also broadcast the mobile-network action. Any other setting does nothing.
            if (!AppUtils.isNetworkAvailable()) {
                if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_HINT) {
                    val dialog = ButtonClickHelper(
                        this, this, null
                    )
                    if (!isActivityNoOk()) {
                        dialog.show()
                    }
                } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF) {
                    onDownloadDownload(null)
                    AppUtils.sendBroadcastSafely(
                        this, Intent("com.obtezo.market.start.mobilenetwork.download")
                    )
                } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_ON) {
                    onContinueDownload(null)
                    AppUtils.sendBroadcastSafely(
                        this, Intent("com.obtezo.market.start.mobilenetwork.download")
                    )
                }
            } else {
                // Records in downloadState 0, 2 or 7 are set to waiting only in memory.
                // setInstallButton, which runs after addDownloadApk, reloads mEventInfo from
                // DownloadTaskManager.
                if (mEventInfo != null) {
                    val downloadState = mEventInfo?.downloadState
                    if (downloadState == 0
                        || downloadState == 2
                        || downloadState == 7
                    ) {
                        mEventInfo?.downloadState = 0
                    }
                }

                startDownload(0)
            }
        }
    }

    /**
     * 预约相关操作
     */
    private fun reserveOperation(reserveBtnStatus: Int) {
        // The button state, 11 or 12, is passed on unchanged. The result listener, not this
        // method, updates the button.
        if (mAppDetailInfo == null) {
            MarketLog.errorWithTag(this.TAG, "reserveOperation mAppDetailInfo = null")
            return
        }
        ReserveOperationManager.get().reserveOperation(
            reserveBtnStatus,
            this, this, mAppDetailInfo?.apkId!!,
            object : ReserveOperationManager.ReserveResultListener {
                // Status 0 shows a failure toast and status 3 a timeout toast; both leave
                // orderInfo and the button unchanged. Any other status is stored on orderInfo and
                // through AppDownloadUtil, posted on XEventBus with the apkId, and followed by a
                // redraw. Only status 2 also reports reserveSuccess and shows a tip.
                override fun onSuccess(status: Int) {
                    if (status == 0 || status == 3) {
                        ToastUtil.showToast(
                            if (status == 0) R.string.zy_subscribe_fail else R.string.zy_subscribe_timeout,
                            Toast.LENGTH_LONG
                        )
                        return
                    }

                    mAppDetailInfo?.orderInfo?.status = status
                    AppDownloadUtil.putReserveStatus(
                        mAppDetailInfo?.apkId!!,
                        status
                    )

                    if (status == 2) {
                        val manager = UnifyReportManager.get()
                        manager.reportApp(
                            "reserveSuccess",
                            detailScene,
                            mAppDetailInfo?.trackData,
                            if (AppUtils.isInstalledVersionOlder(
                                    this@IncludeDownloadBtnActivity,
                                    mAppDetailInfo?.pName, mAppDetailInfo?.verCode!!
                                )
                            ) 1 else 0,
                            "",
                            -1,
                            null,
                            null
                        )
                        ToastUtil.showToast(R.string.zy_subscribe_tip_content, Toast.LENGTH_LONG)
                    }

                    XEventBus.post(
                        "refresh_list_reserve_status",
                        mAppDetailInfo?.apkId!!
                    )

                    // setInstallButton reads orderInfo.status. After status 2 the button therefore
                    // turns to reserved, or to open when the package is installed.
                    setInstallButton()
                }
            })
    }

    /**
     * 上报应用展示事件
     */
    protected fun reportAppShow() {
        // Passes 1 where the other reports pass -1. The 0/1 argument states whether the installed
        // version is older than verCode. The verCode!! throws if mAppDetailInfo is null.
        val manager = UnifyReportManager.get()
        manager.reportApp(
            "show",
            this.detailScene,
            mAppDetailInfo?.trackData,
            if (AppUtils.isInstalledVersionOlder(
                    this@IncludeDownloadBtnActivity,
                    mAppDetailInfo?.pName,
                    mAppDetailInfo?.verCode!!
                )
            ) 1 else 0,
            "",
            1,
            null,
            null
        )
    }

    /**
     * 开始下载应用
     */
    private fun startDownload(fromType: Int) {
        // Copies the detail fields and forwards them. Each !! throws if mAppDetailInfo or that
        // field is null, so callers must have checked mAppDetailInfo first. fromType arrives as
        // otherInfo: 0 from normal starts and onContinueDownload, 1 from onDownloadDownload.
        val pkgName = mAppDetailInfo?.pName
        val apkName = mAppDetailInfo?.apkName
        val md5 = mAppDetailInfo?.md5
        val downUrl = mAppDetailInfo?.downUrl
        val blockId = this.blockId
        val verCode = mAppDetailInfo?.verCode!!
        val apkId = mAppDetailInfo?.apkId!!
        val fileSize = mAppDetailInfo?.fileSize!!
        val dlCallback = mAppDetailInfo?.dl_calback
        val adType = mAppDetailInfo?.adType!!
        val iconUrl = mAppDetailInfo?.iconUrl
        val hot = mAppDetailInfo?.hot!!
        val businessType = mAppDetailInfo?.businessType!!
        val trackUrl = mAppDetailInfo?.trackUrl
        // Every download started from this class carries this fixed fromWhere value.
        val fromWhere = "GiftPackDetail"
        val detailScene = this.detailScene
        val trackData = mAppDetailInfo?.trackData
        val pullJob = mAppDetailInfo?.isPullJob!!
        val newLabelName = mAppDetailInfo?.newLabelName
        // Gson serialises trackingList to JSON, and a null list becomes the text null.
        val gson = Gson()
        val trackingList = gson.toJson(mAppDetailInfo?.trackingList)
        val installNotifyDesc = mAppDetailInfo?.installNotifyDesc
        val installNotifyImg = mAppDetailInfo?.installNotifyImg
        val adClickUrl = mAppDetailInfo?.adClickUrl
        startDownloadApp(
            pkgName, apkName, null,
            md5, downUrl, blockId, verCode, apkId,
            fileSize, dlCallback, adType, iconUrl, fromType,
            hot, businessType, trackUrl, fromWhere, detailScene,
            trackData, null, pullJob, newLabelName, trackingList,
            installNotifyDesc, installNotifyImg, adClickUrl
        )
    }

    /**
     * Queues the download through addDownloadApk and then redraws the button from the new record.
     * A RemoteException is printed and skips the redraw.
     */
    override fun startDownloadApp(
        pkgName: String?,
        apkName: String?,
        extra: String?,
        md5: String?,
        downUrl: String?,
        blockId: String?,
        versionCode: Long,
        apkId: Int,
        fileSize: Long,
        dlCallback: String?,
        adType: Int,
        iconUrl: String?,
        otherInfo: Int,
        hot: Int,
        businessType: Int,
        trackUrl: String?,
        fromWhere: String?,
        detailScene: String?,
        trackData: String?,
        origin: String?,
        pullJob: Int,
        newLabelName: String?,
        trackingList: String?,
        installNotifyDesc: String?,
        installNotifyImg: String?,
        adClickUrl: String?
    ) {
        // Cleared first so that progress events redraw the button again after an earlier user
        // pause.
        this.isPausing = false
        try {
            addDownloadApk(
                pkgName,
                apkName,
                md5,
                downUrl,
                blockId,
                versionCode,
                apkId,
                fileSize,
                dlCallback,
                adType,
                iconUrl,
                otherInfo,
                hot,
                businessType,
                trackUrl,
                fromWhere,
                detailScene,
                trackData,
                origin,
                pullJob,
                newLabelName,
                trackingList,
                installNotifyDesc,
                installNotifyImg,
                adClickUrl
            )

            // 下载开始后，按钮状态调整
            setInstallButton()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Called once the password dialog is passed. It marks the info checked and resumes through
     * startDownloadEntry with its network checks (isInstalled false).
     */
    override fun onTeenagerContinueDownload() {
        mAppDetailInfo?.isTeenagerCheck = true
        startDownloadEntry(false)
    }

    /**
     * Runs after startDownload, so the progress look set here replaces whatever setInstallButton
     * chose.
     */
    override fun onContinueDownload(view: View?) {
        startDownload(0)
        btnDownload?.setStateProgress(-1f)
    }

    /**
     * Same as onContinueDownload, but the download starts with fromType 1.
     */
    override fun onDownloadDownload(view: View?) {
        startDownload(1)
        btnDownload?.setStateProgress(-1f)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_download) {
            processDownLoadEvent(v)
        }
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        // Progress and install events are dropped unless the event's package name equals this page's pName.
        // The same two checks open every download callback below.
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        // Versions are compared as text. A verCode of 120 matches an event versionCode of 120, and
        // a null verCode becomes the text null.
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }

        // Skipped while a user pause is in flight, so the paused button is not overwritten by
        // progress.
        if (!this.isPausing) {
            btnDownload?.setStateProgress(AppUtils.getDownloadProgress(eventInfo))
        }
    }

    /**
     * Shows paused at the event's progress even when isPausing is false, so pauses started
     * elsewhere show up too.
     */
    override fun onDownloadPaused(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
    }

    /**
     * Clicks are disabled while the install runs; onInstallSuccess and onInstallFailed enable them
     * again.
     */
    override fun onInstalling(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStateInstalling()
        btnDownload?.isClickable = false
    }

    /**
     * Shows open and makes the button clickable again after onInstalling disabled it.
     */
    override fun onInstallSuccess(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStateOpen()
        btnDownload?.isClickable = true
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        // A failed install shows the install state again.
        btnDownload?.setStateInstall(true)
        btnDownload?.isClickable = true
    }

    /**
     * Applies the same package, version and isPausing checks as onDownloadProgressUpdate before
     * showing progress.
     */
    override fun onApkDownloading(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }

        if (!this.isPausing) {
            btnDownload?.setStateProgress(AppUtils.getDownloadProgress(eventInfo))
        }
    }

    /**
     * Shows install but does not change clickability.
     */
    override fun onDownloadComplete(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStateInstall(true)
    }

    /**
     * HTTP errors, lack of space and a lost SD card all show the button paused at the event's
     * progress.
     */
    override fun onDownloadHttpError(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }
        btnDownload?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
    }

    /**
     * Removes the stored download entry, then resets the button to its initial state, telling it
     * whether the package is installed.
     */
    override fun onFileNotFound(eventInfo: DownloadEventInfo?) {
        if (eventInfo == null) return

        if (mAppDetailInfo == null) {
            return
        }
        val currentApkMd5 = eventInfo.pkgName
        val mDownloadingApkMD5 = mAppDetailInfo?.pName
        if (!TextUtils.equals(currentApkMd5, mDownloadingApkMD5)) {
            return
        }
        val currentVersionCode = "${eventInfo.versionCode}"
        val mDownloadingVerCode = "${mAppDetailInfo?.verCode}"
        if (!TextUtils.equals(currentVersionCode, mDownloadingVerCode)) {
            return
        }

        //下载文件被删除
        DownloadStorage.getInstance().deleteDownload(eventInfo)
        var isInstalled = AppUtils.hasPackage(this, mAppDetailInfo?.pName)
        btnDownload?.setStateInitial(isInstalled, isTryGame)
    }

    /**
     * Returns false when pauseDownloadApk throws RemoteException. Unlike the click path, it does
     * not set isPausing.
     */
    override fun downloadPause(updateName: String?, updateVersionCode: Long): Boolean {
        try {
            return pauseDownloadApk(updateName, updateVersionCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Unregisters before super.onDestroy and nulls the field, so a repeated call does not
     * unregister twice. The held click view is dropped as well.
     */
    override fun onDestroy() {
        val receiver = finishReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            finishReceiver = null
        }

        lastClickView = null
        super.onDestroy()
    }
}
