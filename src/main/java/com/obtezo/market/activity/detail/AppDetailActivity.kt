package com.obtezo.market.activity.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.market.download.util.DownloadUtil
import com.market.net.data.AppDetailInfoBto
import com.market.net.response.GameBarResp
import com.market.statistics.StatisticsReporter
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo
import helper.ButtonClickHelper

/**
 * app详情页
 */
class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(), DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {
    /**
     * Passing a null manager fails at once on the `!!`. The adapter keeps the given list itself
     * rather than a copy, so changes to the caller's list show up here.
     */
    private class AppDetailPageAdapter(fm: FragmentManager?, list: MutableList<out Fragment>) :
        FragmentPagerAdapter(
            fm!!
        ) {
             private var fragmentList: MutableList<out Fragment> = mutableListOf()

            init {
                this.fragmentList = list
            }

            /**
             * The position must be below getCount(), or the list lookup throws.
             */
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return ListUtil.getSize(fragmentList)
            }
        }

    companion object {
        private const val SHOW_CONTENT_LAYOUT = 0
        private const val SHOW_LODING_LAYOUT = 1
        private const val SHOW_NET_RETRY_LAYOUT = 2
        const val DIRECT_IS_AUTO_DOWNLOAD: String = "direct_is_auto_download"
        private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"
        private const val SCHEME_PARAM_PACKAGE_NAME = "SCHEME_PARAM_PACKAGE_NAME"
        private const val SCHEME_PARAM_IS_AUTO_DOWNLOAD = "SCHEME_PARAM_IS_AUTO_DOWNLOAD"
        private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"
        private const val SCHEME_PARAM_URL = "SCHEME_PARAM_URL"
        private const val SCHEME_PARAM_APP_NAME = "SCHEME_PARAM_APP_NAME"
        private const val SCHEME_PARAM_AD_TYPE = "SCHEME_PARAM_AD_TYPE"
        private const val SCHEME_URI_APP_DEATILS_8888 = "obtezo_market://app_deatils:8888"
        private const val SCHEME_URI_MARKET_DETAILS = "market://details"
        private const val SCHEME_URI_SEARCH_ID = "market://search?id="
        private const val SCHEME_URI_SEARCH_Q_PNAME = "market://search?q=pname:"
        private const val SCHEME_URI_SEARCH_Q_PNAMES = "market://search?q=pnames:"
        private const val SCHEME_URI_SEARCH_Q_PUB = "market://search?q=pub:"
    }

    private var detailScene: String? = null
    private var mPackageType: Int = 0
    private var mDLCallBack: String? = null
    private var mDLDownloadUrl: String? = null
    private var mPackageName: String? = null
    private var mEventInfo: DownloadEventInfo? = null
    private var gameBarResp: GameBarResp? = null
    private var mRefId: Int = 0
    internal var mAppDetailInfo: AppDetailInfoBto? = null
    internal var hasPreviewVideo: Boolean = false
    private var hasPreviewImg: Boolean = false
    private var hasTopBanner: Boolean = false
    private var fromPage: String? = null
    private var trackUrl: String? = null
    private var trackData: String? = null
    private var mIsAutoDownload = false
    private var mQueryAppName: String? = null
    private var deeplinkSelfPkgName: String? = null
    private var mAdType = 0
    internal var scene: String? = null
    internal var blockId: String? = null
    private var isDeepLinkOpen: Boolean = false
    private val mViewPageDataList: MutableList<Fragment> = mutableListOf()
    private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null
    private var appDetailFragment: AppDetailFragment? = null
    private var recommendFragment: AppDetailRecommendFragment? = null
    private var mAdapter: AppDetailPageAdapter? = null
    private var isTryGame: Boolean = false
    private var isFromOutside = false
    private var toolBarBinding: ZyAppDetailToolbarBinding? = null
    private var viewModel: AppDetailViewModel? = null
    private var easyUi: Boolean = false
    internal var isVideoDialogShow = false
    private var isDirectBack: Boolean = false
    private var lastClickView: View? = null
    private var inputPasswordDialog: TeenagerInputPasswordDialog? = null
    private var isPausing = false
    private var changeStatusBarColor1 = true
    private var changeStatusBarColor2 = true
    /**
     * This starts at -1, which no real offset equals.
     */
    private var lastVerticalOffset: Int = -1
    private var isFirst = true
    private var videoHandler: Handler = Handler()
    private var isFullScreenVideoPlaying = true
    private var hasTopVideo = false
    private var lastInterfaceName: String? = null
    private val timingUtil = InterfaceTimingUtil()
    private var receiver: BroadcastReceiver? = object:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }

            // On mobile data, video pauses unless autoplay is allowed. On Wi-Fi, video resumes
            // only while the app is in the foreground.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                if (DownloadUtil.isMobileNetwork(this@AppDetailActivity) && !AppUtils.isAutoPlayAllowed()) {
                    pauseJZVD()
                    // The fragment's player is only driven when appDetailFragment is in use,
                    // meaning neither the deep link nor the easy UI path is active.
                    if (!isDeepLinkOpen && !easyUi) {
                        appDetailFragment?.pauseJZVD()
                    }
                }
                if (DownloadUtil.isWifiNetwork(this@AppDetailActivity) && AppUtils.isAppInForegroundSelf()) {
                    // changeStatusBarColor1 being false means the expanded, top state was last
                    // handled, so the top video is visible.
                    if (!changeStatusBarColor1) {
                        playVideo()
                    }
                    if (!isDeepLinkOpen && !easyUi) {
                        appDetailFragment?.playVideo()
                    }
                }
            }
        }
    }
    private var finishReceiver: BroadcastReceiver? = object:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
            // This finishes the page whenever that action is broadcast.
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent?.action) {
                finish()
            }
        }
    }

    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    private var mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {
                isVideoDialogShow = false
            }

            // When the player state is 5, the confirmation does nothing further. Otherwise a
            // preview video opens full screen, and without one the inline player starts.
            override fun onRightClick() {
                isVideoDialogShow = false
                var isFullScreenVideoPlay = false
                if (binding?.player?.state == 5) {
                    isFullScreenVideoPlay = true
                }
                if (!isFullScreenVideoPlay) {
                    if (hasPreviewVideo) {
                        StatisticsReporter.getInstance().reportActiveClickVideo()
                        IntentUtil.startFullScreenVideo(
                            this@AppDetailActivity,
                            this@AppDetailActivity,
                            mAppDetailInfo?.bannerVideo,
                            mAppDetailInfo?.bannerImg,
                            0,
                            0,
                            scene,
                            mAppDetailInfo,
                            blockId
                        )
                    } else {
                        binding?.player?.V()
                        // The inline start is reported only while isFirst is still set.
                        if (isFirst) {
                            StatisticsReporter.getInstance().reportActiveClickVideo()
                        }
                    }
                }
            }

            override fun onDialogDismiss() {

            }

            override fun onSingleClick() {

            }
        }

    private val videoRunnable: Runnable = Runnable {

        // The delayed post can fire after the activity is finishing or destroyed, so playback is
        // skipped in that case.
        if (!isDestroyed && !isFinishing) {
            if (lastVerticalOffset == 0 || isFullScreenVideoPlaying) {
                playVideo()
            }
        }
    }
    private var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha: Float = (-verticalOffset).toFloat() / appBarLayout.totalScrollRange

            toolBarBinding?.zyAppDetailToolbarTitle?.alpha = alpha * 2
            toolBarBinding?.zyAppDetailToolbarMask?.alpha = alpha * 2
            // changeStatusBarColor1 and changeStatusBarColor2 make each branch swap the status bar
            // and icons once per transition, not on every scroll event. Each branch re-arms the
            // other one.
            if (verticalOffset == 0) {
                if (changeStatusBarColor1) {
                    ImmersionBarUtil.transparentStatusBar(this, !hasTopVideo && !hasTopBanner)
                    changeStatusBarColor1 = false

                    // A top video or banner sits behind the toolbar, so white icons are used
                    // there. Without one, the black set is used.
                    if (hasTopVideo || hasTopBanner) {
                        toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_white)
                        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_white)
                        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center_white)
                        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_white)
                    } else {
                        toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                    }

                    // The first arrival at offset 0 is the initial layout and starts no video.
                    // Later returns to the top resume it.
                    if (isFirst) isFirst = false
                    else playVideo()
                }
                changeStatusBarColor2 = true
            } else {
                if (changeStatusBarColor2) {
                    ImmersionBarUtil.transparentStatusBar(this, true)
                    changeStatusBarColor2 = false
                    toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                    toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                    toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                    toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                    // Scrolling away from the top pauses the top video.
                    pauseJZVD()
                }
                changeStatusBarColor1 = true
            }

            // When the pager is on its last page, recommendFragment's exposures are reported
            // instead. Every other page reports appDetailFragment's exposures.
            if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
                if (this.appDetailFragment != null) {
                    appDetailFragment!!.reportShowFix1WhenVisible()
                    appDetailFragment!!.reportShowHorizontalWhenVisible()
                    appDetailFragment!!.reportShowFix2WhenVisible()
                    // Video start is only rescheduled when the offset actually changed. Removing
                    // the pending runnable first means only the last scroll event in a 500 ms
                    // burst starts playback.
                    when (lastVerticalOffset) {
                        verticalOffset -> {}

                        else -> {
                            videoHandler.removeCallbacks(videoRunnable)
                            videoHandler.postDelayed(videoRunnable, 500)
                        }
                    }
                }
            } else {
                if(recommendFragment != null){
                    recommendFragment!!.reportShowFix1WhenVisible()
                    recommendFragment!!.reportShowRecommend1WhenVisible()
                    recommendFragment!!.reportShowFix2WhenVisible()
                    recommendFragment!!.reportShowFix3WhenVisible()
                    recommendFragment!!.reportShowRecommend4WhenVisible()
                }
            }

            // This is stored after the comparison above. Its initial -1 never equals a real
            // offset, which is 0 or negative, so the first callback always counts as a change.
            lastVerticalOffset = verticalOffset
        }

    private fun dismissShowingDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(Constants.TAG_VIDEO_TOP)
        if (dialog is CommonDialogFragment) {
            // Allowing state loss keeps the dismissal from throwing if it runs after the instance
            // state was saved.
            dialog.dismissAllowingStateLoss()
        }
    }

}
