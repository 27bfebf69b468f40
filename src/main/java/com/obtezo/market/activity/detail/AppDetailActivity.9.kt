package com.obtezo.market.activity.detail

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.common.util.AppUtils
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo
import helper.ButtonClickHelper

/**
 * Download events reach this page through the DownloadCallBackInterface methods. The bottom
 * download button is updated here, and each event is then passed to the fragments for the current
 * layout.
 */
class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface, OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback,
    View.OnClickListener {

    /**
     * 是否是直接从深度链接打开详情页
     */
    private var isDeepLinkOpen: Boolean = false

    /** 打开简易页 */
    private var easyUi: Boolean = false
    /**
     * 是否处于暂停状态
     */
    private var isPausing: Boolean = false

    /**
     * 是否是试玩游戏
     */
    private var isTryGame: Boolean = false

    /**
     * 最后一次点击的view
     */
    private var lastClickView: View? = null

    /**
     * 场景值
     */
    private var detailScene: String? = null


    private var recommendFragment: AppDetailRecommendFragment? = null
    private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null


    private var appDetailFragment: AppDetailFragment? = null

    internal var mAppDetailInfo: AppDetailInfoBto? = null

    private var mPackageName: String? = null

    private val mViewPageDataList: MutableList<Fragment> = ArrayList()

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        // The bottom button changes only when the event's md5 field equals pName and its version
        // code equals verCode, both compared as text. Events that fail this check still reach the
        // fragments below.
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            binding?.llDownload?.btnDownload?.setStateInstall(true)
        }
        // In deep-link or easy mode only the deep-link fragment gets events. Otherwise the detail
        // and recommend fragments both get them, and the deep-link fragment does not.
        if (isDeepLinkOpen || easyUi) {

            appDetailDeepLinkFragment?.onDownloadComplete(eventInfo)

        } else {
            appDetailFragment?.onDownloadComplete(eventInfo)
            recommendFragment?.onDownloadComplete(eventInfo)
        }
    }

    override fun onDownloadDownload(view: View?) {
        // The button switches to the progress state at once with -1f, before any progress event
        // arrives.
        startDownload(1)
        binding?.llDownload?.btnDownload?.setStateProgress(-1f)
    }

    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            binding?.llDownload?.btnDownload?.setStatePaused(
                AppUtils.getDownloadProgress(
                    eventInfo
                )
            )
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onDownloadHttpError(eventInfo)
        } else {
            appDetailFragment?.onDownloadHttpError(eventInfo)
            recommendFragment?.onDownloadHttpError(eventInfo)
        }
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            binding?.llDownload?.btnDownload?.setStatePaused(
                AppUtils.getDownloadProgress(
                    eventInfo
                )
            )
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onDownloadPaused(eventInfo)
        } else {
            appDetailFragment?.onDownloadPaused(eventInfo)
            recommendFragment?.onDownloadPaused(eventInfo)
        }
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // While the page is pausing, progress ticks do not move the bottom button, but the
            // fragments still receive them.
            if (!isPausing) {
                binding?.llDownload?.btnDownload?.setStateProgress(
                    AppUtils.getDownloadProgress(
                        eventInfo
                    )
                )
            }
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onDownloadProgressUpdate(eventInfo)
        } else {
            appDetailFragment?.onDownloadProgressUpdate(eventInfo)
            recommendFragment?.onDownloadProgressUpdate(eventInfo)
        }
    }

    /**
     * 下载服务连接后，若需青少年模式自动下载，则继续发起应用下载。
     */
    override fun onDownloadServiceBind() {
        // The flag is cleared before the download starts, so a second service bind cannot start
        // the same download again.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            mAppDetailInfo?.let {
                // This step runs only if a click was recorded. The click view is cleared after one
                // use, so the download starts once per click.
                if (null != lastClickView) {
                    // 青少年模式开启时，标记已做青少年检查
                    if (AppUtils.isTeenagerModeEnabled()) {
                        mAppDetailInfo?.teenagerCheck = true
                    }
                    // 发起下载操作
                    startDownloadEntry(false)
                    lastClickView = null
                    // 如果当前视图不是最后一个，滚动到最后一个视图并收起应用栏
                    if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
                        binding?.vp?.currentItem = mViewPageDataList.size - 1
                        binding?.abl?.setExpanded(false)
                        // 上报点击事件
                        UnifyReportManager.get().reportApp(
                            "click", detailScene,
                            mAppDetailInfo?.trackData,
                            if (
                                AppUtils.isInstalledVersionOlder(
                                    this,
                                    mPackageName,
                                    mAppDetailInfo?.verCode!!.toLong(),
                                )
                            ) 1 else 0, "", -1, null, null
                        )
                    }
                }
                // The fragment continues the teenager download even when no click was recorded, as
                // long as mAppDetailInfo is set.
                if (isDeepLinkOpen || easyUi) {
                    appDetailDeepLinkFragment?.let { fragment ->
                        fragment.teenagerContinueDownload()
                    }
                } else {
                    appDetailFragment?.let { fragment ->
                        fragment.teenagerContinueDownload()
                    }
                }
            }
        }
    }

    override fun onFileNotFound(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // The missing file's record is deleted. The button then returns to its initial state,
            // which depends on whether the package is installed and on isTryGame.
            DownloadStorage.getInstance().deleteDownload(eventInfo);
            val pkg = mAppDetailInfo?.pName;
            val hasApp = AppUtils.hasPackage(this, pkg);
            binding?.llDownload?.btnDownload?.setStateInitial(hasApp, isTryGame);
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onFileNotFound(eventInfo)
        } else {
            appDetailFragment?.onFileNotFound(eventInfo)
            recommendFragment?.onFileNotFound(eventInfo)
        }
    }

    override fun onFileNotMatch(eventInfo: DownloadEventInfo) {
        super.onFileNotMatch(eventInfo)
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // When the file does not match, the button shows paused at 0 progress, after the base
            // class has handled the event.
            binding?.llDownload?.btnDownload?.setStatePaused(0f)
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onFileNotMatch(eventInfo)
        } else {
            appDetailFragment?.onFileNotMatch(eventInfo)
            recommendFragment?.onFileNotMatch(eventInfo)
        }
    }

    override fun onFileNotUsable(eventInfo: DownloadEventInfo) {
        super.onFileNotUsable(eventInfo)
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // The unusable download record is deleted. The button is made clickable again so the
            // user can tap it after a failed check.
            DownloadStorage.getInstance().deleteDownload(eventInfo)
            binding?.llDownload?.btnDownload?.setStateCheckFailed()
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onFileNotUsable(eventInfo)
        } else {
            appDetailFragment?.onFileNotUsable(eventInfo)
            recommendFragment?.onFileNotUsable(eventInfo)
        }
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.md5,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // After a failed install, the button goes back to the checking state and stays
            // clickable.
            binding?.llDownload?.btnDownload?.setStateChecking()
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onInstallFailed(eventInfo)
        } else {
            appDetailFragment?.onInstallFailed(eventInfo)
            recommendFragment?.onInstallFailed(eventInfo)
        }
    }
}
