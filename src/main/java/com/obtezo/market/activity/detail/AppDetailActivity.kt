/*
 * Shows the detail page for one app package and drives its bottom download button. initIntent
 * reads the launch extras in their plain or deep-link form, and initData calls getData. A
 * successful detail response fills mAppDetailInfo and picks a header layout (top video, banner
 * image or none). It then builds the pager fragments in setupDetailAndScorePage and sets the
 * button state in setInstallButton. Button clicks go through processDownLoadEvent, which, keyed on
 * the button's downLoadState, pauses, opens the app, resumes, starts a download through
 * startDownloadEntry and startDownload, or hands off to reserveOperation. Download-service
 * callbacks change the button only for events whose package name and version code match the loaded
 * app, then forward the event to the deep-link fragment when isDeepLinkOpen or easyUi is set, else
 * to the detail and recommend fragments.
 */
package com.obtezo.market.activity.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.autoupdate.AutoUpdateConfigProvider
import app.autoupdate.DownBaseInfo
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.market.download.util.DownloadUtil
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.request.AppDetailReq
import com.market.net.request.GameBarReq
import com.market.net.response.GameBarResp
import com.market.net.response.SendFlumeBean
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.Splash
import com.obtezo.market.activity.gamebar.EditorRecommendActivity
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.activity.search.TagSuggestionsActivity
import com.obtezo.market.adapter.detail.AppDetailTagAdapter
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.bean.detail.AppDetailTagBean
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.teenager.TeenagerInputPasswordDialog
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.network.AppDetailGlobalReqManager
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.setting.config.FlowInstallConfig
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.views.ScaleTransitionPagerTitleView
import com.umeng.pagesdk.PageManger
import displaymode.DisplayModeManager
import exposure.ExposureReporter
import helper.ButtonClickHelper
import imageloader.ImageLoader
import java.util.ArrayList
import java.util.HashMap
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import statistics.StatisticsManager

/**
 * app详情页
 */
class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(), DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener, ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {
    /**
     * Pager adapter over a caller-supplied fragment list; the FragmentManager argument is forced
     * non-null with !! before it reaches FragmentPagerAdapter, so passing null throws here.
     */
    private class AppDetailPageAdapter(fm: FragmentManager?, list: MutableList<out Fragment>) :
        FragmentPagerAdapter(
            fm!!
        ) {
             /**
              * Starts as an empty list only until init replaces it with the constructor's list.
              */
             private var fragmentList: MutableList<out Fragment> = mutableListOf()

            init {
                // Keeps the caller's list object itself, so fragments the caller appends later are
                // seen by getItem and getCount once the pager asks again.
                this.fragmentList = list
            }

            /**
             * Positions come from the pager and must be below getCount, which is the size of the
             * same list.
             */
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return ListUtil.getSize(fragmentList)
            }
        }

    /**
     * Launch helpers and the extra keys and URI prefixes the detail page works with.
     */
    companion object {
        /**
         * These three values match the status codes handled by showViewStatus: 0 shows content, 1
         * shows the loading view, anything else the retry view.
         */
        private const val SHOW_CONTENT_LAYOUT = 0
        private const val SHOW_LODING_LAYOUT = 1
        private const val SHOW_NET_RETRY_LAYOUT = 2
        /**
         * Extra key read in initIntent and again in getData to decide auto-download for
         * non-deep-link launches.
         */
        const val DIRECT_IS_AUTO_DOWNLOAD: String = "direct_is_auto_download"
        /**
         * Each of these strings is identical to a literal key written by the first schemeStart and
         * read by initIntent.
         */
        private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"
        private const val SCHEME_PARAM_PACKAGE_NAME = "SCHEME_PARAM_PACKAGE_NAME"
        private const val SCHEME_PARAM_IS_AUTO_DOWNLOAD = "SCHEME_PARAM_IS_AUTO_DOWNLOAD"
        private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"
        private const val SCHEME_PARAM_URL = "SCHEME_PARAM_URL"
        private const val SCHEME_PARAM_APP_NAME = "SCHEME_PARAM_APP_NAME"
        private const val SCHEME_PARAM_AD_TYPE = "SCHEME_PARAM_AD_TYPE"
        /**
         * Prefixes that initIntent searches for inside the SCHEME_PARAM_URL extra; only a URL
         * containing one of them makes initIntent read SCHEME_PARAM_PACKAGE_NAME.
         */
        private const val SCHEME_URI_APP_DEATILS_8888 = "obtezo_market://app_deatils:8888"
        private const val SCHEME_URI_MARKET_DETAILS = "market://details"
        private const val SCHEME_URI_SEARCH_ID = "market://search?id="
        private const val SCHEME_URI_SEARCH_Q_PNAME = "market://search?q=pname:"
        private const val SCHEME_URI_SEARCH_Q_PNAMES = "market://search?q=pnames:"
        private const val SCHEME_URI_SEARCH_Q_PUB = "market://search?q=pub:"

        /**
         * Deep-link launch: sets IS_FROM_SCHEME to true so initIntent and getData take their
         * deep-link paths, and sets fromPage to "deeplink".
         */
        fun schemeStart(
            context: Context, isFromOutside: Boolean, packageName: String?,
            appName: String?, selfPackageName: String?, adType: Int,
            isAutoDownload: Boolean, url: String?, scene: String?, isDirectBackMainPage: Boolean
        ) {
            val intent = Intent(context, AppDetailActivity::class.java)
            intent.putExtra("isFromOutside", isFromOutside)
            // The package name goes under the scheme key, not "package_name"; initIntent reads it
            // only when url contains one of the recognised prefixes, so a URL matching none of
            // them leaves mPackageName null.
            intent.putExtra("SCHEME_PARAM_PACKAGE_NAME", packageName)
            intent.putExtra("SCHEME_PARAM_APP_NAME", appName)
            intent.putExtra("SCHEME_PARAM_SELF_PACKAGE_NAME", selfPackageName)
            intent.putExtra("SCHEME_PARAM_AD_TYPE", adType)
            intent.putExtra("SCHEME_PARAM_IS_AUTO_DOWNLOAD", isAutoDownload)
            intent.putExtra("fromPage", "deeplink")
            intent.putExtra("IS_FROM_SCHEME", true)
            intent.putExtra("SCHEME_PARAM_URL", url)
            intent.putExtra("scene", scene)
            // Read back by initIntent into isDirectBack, which stops onBackPressed from starting
            // the splash screen.
            intent.putExtra("SCHEME_PARAM_IS_DIRECT_BACK", isDirectBackMainPage)
            // NEW_TASK lets a non-Activity context, such as an application or service context,
            // start this page; CLEAR_TOP removes activities above an existing instance in that
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Plain launch: IS_FROM_SCHEME is not set, so initIntent takes the non-deep-link path and
         * getData forwards trackData inside AppDetailReq.
         */
        fun schemeStart(
            context: Context, isFromOutside: Boolean, packageName: String?,
            trackData: String?, scene: String?
        ) {
            val intent = Intent(context, AppDetailActivity::class.java)
            intent.putExtra("isFromOutside", isFromOutside)
            // Plain launches pass the package under "package_name", the key initIntent reads
            // first.
            intent.putExtra("package_name", packageName)
            intent.putExtra("trackData", trackData)
            intent.putExtra("scene", scene)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 场景值（跳转的页面场景值）
     */
    private var detailScene: String? = null
    private var mPackageType: Int = 0
    /**
     * Starts from the "dl_calback" extra; getData fills it from the response only when the extra
     * was empty, and it is then sent with the exposure report.
     */
    private var mDLCallBack: String? = null
    private var mDLDownloadUrl: String? = null
    /**
     * Package requested from the server and used as the package argument of
     * isInstalledVersionOlder in most reports.
     */
    private var mPackageName: String? = null
    /**
     * Cached download record for this package and version, refreshed by setInstallButton;
     * processDownLoadEvent and startDownloadEntry change its downloadState in place.
     */
    private var mEventInfo: DownloadEventInfo? = null
    /**
     * Last game bar response; its first image's appId decides the toolbar red dot and is stored
     * when the recommend button is clicked.
     */
    private var gameBarResp: GameBarResp? = null
    /**
     * Starts at -1 from the "refId" extra default and becomes apkId after a successful load;
     * passed as the reference id to startDownloadApp.
     */
    private var mRefId: Int = 0
    /**
     * 应用详情数据. Stays null until the first successful detail response.
     */
    internal var mAppDetailInfo: AppDetailInfoBto? = null
    /**
     * True when shotVideo is non-empty; playVideo then only shows the start layout and pauseJZVD
     * returns at once, so the header player is never auto-started or paused by this class.
     */
    internal var hasPreviewVideo: Boolean = false
    private var hasPreviewImg: Boolean = false
    /**
     * True whenever bannerImg is non-empty, so it is also true in every case where hasTopVideo is
     * true.
     */
    private var hasTopBanner: Boolean = false
    /**
     * Launch source; "Welcome" enables the button pulse animation and "from_pageassembly_app" adds
     * extra reports on open and download.
     */
    private var fromPage: String? = null
    /**
     * Track URL from the "intent_track_url" extra; the response's trackUrl fills it only when the
     * extra was empty.
     */
    private var trackUrl: String? = null
    /**
     * Sent as AppDetailReq.trackData in getData; later reports use mAppDetailInfo.trackData
     * instead.
     */
    private var trackData: String? = null
    /**
     * Decides whether getData clicks the download button by itself once the detail is shown;
     * cleared after that click so it happens once.
     */
    private var mIsAutoDownload = false
    /** True while the download service is bound (from onDownloadServiceBind to onStop). */
    private var mDownloadServiceBound = false
    /**
     * App name from a deep link; when the load fails or returns no detail it is the label for the
     * fallback tag search, with mPackageName used when it is empty.
     */
    private var mQueryAppName: String? = null
    /**
     * When non-blank after initIntent, copied into Constants.saveDeeplinkSelfPkgName, which
     * deep-link reports and downloads read.
     */
    private var deeplinkSelfPkgName: String? = null
    /**
     * Compared with the literals 1002, 1005, 1007 and -1 across the page; getData replaces the
     * launch value with the response's adType.
     */
    private var mAdType = 0
    /**
     * Launch scene string; it is the input for detailScene and is passed to fragments only when
     * isFromOutside is true.
     */
    internal var scene: String? = null
    /**
     * Block id from the launch extras, passed to fragments, download calls and the tag activity.
     */
    internal var blockId: String? = null
    /**
     * 是否是直接从深度链接打开详情页
     */
    private var isDeepLinkOpen: Boolean = false
    /**
     * Pages in pager order: the detail or deep-link fragment first, then the recommend fragment
     * when one is created; size - 1 is the page processDownLoadEvent and the teenager callbacks
     * move to before a download.
     */
    private val mViewPageDataList: MutableList<Fragment> = mutableListOf()
    /**
     * Exactly one of appDetailDeepLinkFragment and appDetailFragment is created per
     * setupDetailAndScorePage call, chosen by the deep-link/easyUi and mode checks there.
     */
    private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null
    private var appDetailFragment: AppDetailFragment? = null
    private var recommendFragment: AppDetailRecommendFragment? = null
    /**
     * Created once the fragment list is filled, at the end of setupDetailAndScorePage.
     */
    private var mAdapter: AppDetailPageAdapter? = null
    /**
     * 是否是试玩游戏
     */
    private var isTryGame: Boolean = false
    /**
     * Read from the "isFromOutside" extra; when true the scene is handed to the fragments' last
     * argument, otherwise null is passed.
     */
    private var isFromOutside = false
    /**
     * Bound to the same root view as binding in initView, so toolbar views are reached without a
     * separate layout.
     */
    private var toolBarBinding: ZyAppDetailToolbarBinding? = null
    /**
     * Obtained from ViewModelProvider in initView; getData depends on it, and both requests are
     * skipped if it is still null.
     */
    private var viewModel: AppDetailViewModel? = null
    /**
     * 打开简易页（极简UI）
     */
    private var easyUi: Boolean = false
    /**
     * Set when the mobile-network video dialog is requested and cleared by either dialog button,
     * by a failure to show it, and in onDestroy.
     */
    internal var isVideoDialogShow = false
    /**
     * From the "SCHEME_PARAM_IS_DIRECT_BACK" extra; when false, onBackPressed opens the splash
     * screen before finishing.
     */
    private var isDirectBack: Boolean = false
    /**
     * 最后一次点击的view
     */
    private var lastClickView: View? = null
    private var inputPasswordDialog: TeenagerInputPasswordDialog? = null
    /**
     * 是否处于暂停状态
     */
    private var isPausing = false
    /**
     * Armed while the app bar is away from the top; the first offset-0 event then restyles the bar
     * and clears it. False therefore means the header is fully expanded, which the receiver and
     * resumeViews use to allow playback.
     */
    private var topBarStylePending = true
    private var scrolledBarStylePending = true
    /**
     * Starts at -1, which no real offset equals, so the first offset event always counts as a
     * change and schedules videoRunnable.
     */
    private var lastVerticalOffset: Int = -1
    /**
     * Lets the first arrival at the top skip playVideo, since getData already called playVideo
     * when it set up a top video.
     */
    private var isFirst = true
    /**
     * Handler() binds to the looper of the thread that constructs the activity; it runs
     * videoRunnable and is emptied in onDestroy.
     */
    private var videoHandler: Handler = Handler()
    /**
     * Set from the full-screen video result; videoRunnable plays on any offset change while it is
     * true, and only at offset 0 once it is false.
     */
    private var isFullScreenVideoPlaying = true
    /**
     * Needs both bannerVideo and bannerImg; a video without an image falls back to the banner or
     * plain header.
     */
    private var hasTopVideo = false
    /**
     * From the "last_interface_name" extra, defaulting to "getRecommendADList"; appended to the
     * download callback string for adType 1005.
     */
    private var lastInterfaceName: String? = null
    /**
     * Measures the detail request from reqStart in getData to reqEnd after the page is shown;
     * failures and empty responses never reach reqEnd.
     */
    private val timingUtil = InterfaceTimingUtil()
    /**
     * Pauses or resumes header and detail-fragment video as connectivity changes. It is registered
     * in registerAllReceiver and unregistered in onDestroy, and set to null in initView when
     * initIntent fails so onDestroy never unregisters a receiver that was never registered.
     */
    private var receiver: BroadcastReceiver? = object:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // On a mobile network where auto-play is not allowed, both the header player and
                // the detail fragment's player are paused; the fragment is only used in the full
                // layout.
                if (DownloadUtil.isMobileNetwork(this@AppDetailActivity) && !AppUtils.isAutoPlayAllowed()) {
                    pauseJZVD()
                    if (!isDeepLinkOpen && !easyUi) {
                        appDetailFragment?.pauseJZVD()
                    }
                }
                // On Wi-Fi with the app in front, the header video restarts only when the bar is
                // at the top, and the detail fragment is asked to play.
                if (DownloadUtil.isWifiNetwork(this@AppDetailActivity) && AppUtils.isAppInForeground(this@AppDetailActivity.packageName)) {
                    // topBarStylePending being false means the expanded, top state was last
                    // handled, so the top video is visible.
                    if (!topBarStylePending) {
                        playVideo()
                    }
                    if (!isDeepLinkOpen && !easyUi) {
                        appDetailFragment?.playVideo()
                    }
                }
            }
        }
    }
    /**
     * Finishes this page when the broadcast sent on switching to the market home arrives;
     * registered and nulled the same way as receiver.
     */
    private var finishReceiver: BroadcastReceiver? = object:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent?) {
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent?.action) {
                finish()
            }
        }
    }

    /**
     * Built lazily by showMobilePlayVideoDialog and reused for later requests.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null // 移动网络播放视频提示弹窗
    /**
     * Button handlers of the mobile-network video dialog; both buttons clear isVideoDialogShow.
     */
    private var mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {
                isVideoDialogShow = false
            }

            // The right button lets video play on mobile data: nothing is started if the header
            // player already reports state 5, the same value playVideo treats as playing.
            override fun onRightClick() {
                isVideoDialogShow = false
                var isFullScreenVideoPlay = false
                if (binding?.player?.state == 5) {
                    isFullScreenVideoPlay = true
                }
                if (!isFullScreenVideoPlay) {
                    // With a preview video, the full-screen player opens at position 0 with the
                    // banner video; otherwise the header player starts inline.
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
                        binding?.player?.startVideo()
                        // The click report here is sent only while isFirst is still true, that is
                        // before the app bar has first reached offset 0.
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

    /**
     * Posted 500 ms after an app bar offset change; does nothing once the activity is finishing or
     * destroyed.
     */
    private val videoRunnable: Runnable = Runnable {

        if (!isDestroyed && !isFinishing) {
            // Plays at the top, or anywhere while isFullScreenVideoPlaying holds its initial true;
            // playVideo still applies its own checks.
            if (lastVerticalOffset == 0 || isFullScreenVideoPlaying) {
                playVideo()
            }
        }
    }
    /**
     * Fades the toolbar in while the header collapses, swaps light/dark icons at the top and away
     * from it, reports exposures of the visible page, and debounces video restarts.
     */
    private var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha: Float = (-verticalOffset).toFloat() / appBarLayout.totalScrollRange

            // alpha is the collapsed fraction; doubled, the title and mask become fully opaque
            // halfway. With totalScrollRange 400 and offset -100, alpha is 0.25 and both views get
            // 0.5.
            toolBarBinding?.zyAppDetailToolbarTitle?.alpha = alpha * 2
            toolBarBinding?.zyAppDetailToolbarMask?.alpha = alpha * 2
            // topBarStylePending and scrolledBarStylePending make each branch swap the status bar
            // and icons once per transition, not on every scroll event. Each branch re-arms the
            // other one.
            if (verticalOffset == 0) {
                // Runs once per arrival at the top; the second argument to transparentStatusBar is
                // true only when there is neither a top video nor a banner.
                if (topBarStylePending) {
                    ImmersionBarUtil.transparentStatusBar(this, !hasTopVideo && !hasTopBanner)
                    topBarStylePending = false

                    // White icons over a header image, black icons over the plain background,
                    // matching the choice getData made at load time.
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

                    // The first arrival at the top only clears isFirst; later returns to the top
                    // restart the header video.
                    if (isFirst) isFirst = false
                    else playVideo()
                }
                // Re-arms the scrolled-style branch so the next move away from the top restyles
                // the bar again.
                scrolledBarStylePending = true
            } else {
                // Runs once per departure from the top: dark status bar, black icons, and the
                // header video paused.
                if (scrolledBarStylePending) {
                    ImmersionBarUtil.transparentStatusBar(this, true)
                    scrolledBarStylePending = false
                    toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                    toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                    toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                    toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                    pauseJZVD()
                }
                // Re-arms the top branch so the next return to offset 0 restyles the bar and can
                // resume video.
                topBarStylePending = true
            }

            // When the pager is on its last page and recommendFragment exists, its exposures are
            // reported instead. Every other case reports appDetailFragment's exposures.
            if (recommendFragment == null || binding?.vp?.currentItem != mViewPageDataList.size - 1) {
                if (this.appDetailFragment != null) {
                    appDetailFragment!!.reportShowFix1WhenVisible()
                    appDetailFragment!!.reportShowHorizontalWhenVisible()
                    appDetailFragment!!.reportShowFix2WhenVisible()
                    // Only a changed offset reschedules videoRunnable. removeCallbacks drops the
                    // pending run, so a burst of scroll events 100 ms apart starts the video once,
                    // 500 ms after the last one.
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

            // Saved after the comparison above so the next event compares against this one.
            lastVerticalOffset = verticalOffset
        }

    /**
     * Dismisses a video dialog fragment already held by the fragment manager under TAG_VIDEO_TOP;
     * dismissAllowingStateLoss avoids an exception if state was already saved.
     */
    private fun dismissShowingDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(Constants.TAG_VIDEO_TOP)
        if (dialog is CommonDialogFragment) {
            dialog.dismissAllowingStateLoss()
        }
    }

    private fun getData() {
        // Timing starts here and ends only on the success path, after the page and button are
        // shown.
        timingUtil.reqStart()
        // Shows the loading view; the callbacks switch to content (0) or retry (2), or the page
        // finishes.
        showViewStatus(1)
        // Request built from the launch state: localVer is the installed version code of the
        // package, and source marks deep-link launches.
        val req = AppDetailReq().apply {
            this.packageName = mPackageName
            this.trackData = this@AppDetailActivity.trackData
            this.adType = mAdType
            localVer = AppUtils.getVersionCodeSafe(this@AppDetailActivity, mPackageName)
            source = if (isDeepLinkOpen) "DeepLink" else ""
        }

        // The detail callback has three outcomes: detail present, deep-link fallback to a tag
        // search, or the retry view.
        viewModel?.getAppDetail(this, req, success@{ resp ->
            MarketLog.errorWithTag(TAG, "Get Detail Success>>>>>")
            // Results arriving after the activity is finishing or destroyed are dropped before any
            // view is touched.
            if (isActivityNoOk(this@AppDetailActivity)) return@success
            when {
                resp.appDetailInfo != null -> {
                    // From here on mAppDetailInfo is non-null, which the click, download and
                    // reservation code relies on.
                    mAppDetailInfo = resp.appDetailInfo
                    mRefId = mAppDetailInfo?.apkId!!
                    // Values from the launch extras win; the response fills only the empty ones.
                    if (TextUtils.isEmpty(trackUrl)) {
                        trackUrl = mAppDetailInfo?.trackUrl
                    }
                    if (TextUtils.isEmpty(mDLCallBack)) {
                        mDLCallBack = mAppDetailInfo?.dl_calback
                    }
                    // The server's adType replaces the launch value for every later check and for
                    // the download callback string.
                    mAdType = mAppDetailInfo?.adType!!
                    isTryGame = (mAppDetailInfo?.proType == 8)
                    // A scene already naming the detail page is kept as is, unless it is one of
                    // the detail-tag scenes; those and any other scene are rebuilt by
                    // getTitleScene with "应用详情". Example: a scene containing "应用详情标签推荐" is
                    // rebuilt.
                    detailScene = if (scene?.contains("应用详情") == true && !scene.toString().contains("应用详情标签推荐") && !scene.toString().contains("应用详情标签")) {
                        scene
                    } else {
                        UnifyReportUtil.getTitleScene(
                            scene,
                            "应用详情",
                            null,
                            -1,
                            null,
                            scene.isNullEmptyOrBlank()
                        )
                    }
                    // Exposure report; the fourth argument is 1 when the installed copy is older
                    // than verCode and 0 otherwise.
                    UnifyReportManager.get().reportApp(
                        "show",
                        detailScene,
                        mAppDetailInfo?.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                this@AppDetailActivity,
                                mPackageName,
                                mAppDetailInfo?.verCode!!
                            )
                        ) 1 else 0,
                        "",
                        1,
                        null, null
                    )
                    // The simplified layout is used when the response has neither a screenshot
                    // video nor screenshot images.
                    easyUi =
                        mAppDetailInfo?.shotVideo.isNullOrEmpty() && mAppDetailInfo?.shotImg.isNullOrEmpty()
                    // On status bars taller than 48, the excess is added to the scroll area's
                    // minimum height. Example: a height of 60 gives dp_96 plus 12.
                    if (DimenUtil.getStatusBarHeight(this@AppDetailActivity) > 48) {
                        binding?.llScroll?.minimumHeight =
                            ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_96) + (DimenUtil.getStatusBarHeight(this@AppDetailActivity) - 48)
                    }
                    hasTopVideo =
                        !TextUtils.isEmpty(mAppDetailInfo?.bannerVideo) && !TextUtils.isEmpty(
                            mAppDetailInfo?.bannerImg
                        )
                    hasTopBanner = !TextUtils.isEmpty(mAppDetailInfo?.bannerImg)
                    hasPreviewVideo = !TextUtils.isEmpty(mAppDetailInfo?.shotVideo)
                    hasPreviewImg = !TextUtils.isEmpty(mAppDetailInfo?.shotImg)
                    // Branch order matters: hasTopBanner is also true whenever hasTopVideo is, so
                    // the video branch must be tested first.
                    when {
                        // Top video layout: show the player, hide the still image, white icons
                        // over the dark header, and prepare the banner video with the banner image
                        // as poster.
                        hasTopVideo -> {
                            binding?.clVideo.visible()
                            binding?.player.visible()
                            binding?.ivVideo.invisible()
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, false)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_white)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_white)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center_white)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_white)
                            binding?.player?.setDetail(true)
                            // With a preview video on the page the header player is marked not to
                            // auto-play; playVideo also returns early in that case.
                            if (hasPreviewVideo) {
                                binding?.player?.setNoPlay(true)
                            }
                            // The activity is passed to setUp as the last argument.
                            binding?.player?.setUp(mAppDetailInfo?.bannerVideo, "", 0, null, null, null, -1, this@AppDetailActivity)
                            binding?.player?.setOnVideoClickPlayListener {
                                playVideo()
                            }
                            // When the player reports a mobile network, playback is started anyway
                            // through startVideoInMobileNetWork(true).
                            binding?.player?.setOnVideoPlayInMobileListener {
                                binding?.player?.startVideoInMobileNetWork(true)
                            }
                            // Tapping the player opens full screen at the inline player's current
                            // position, or 0 when no media interface is available.
                            binding?.player?.setContainerClickListener {
                                val bannerVideo = mAppDetailInfo?.bannerVideo
                                val bannerImg = mAppDetailInfo?.bannerImg
                                IntentUtil.startFullScreenVideo(
                                    this@AppDetailActivity,
                                    this@AppDetailActivity,
                                    bannerVideo,
                                    bannerImg,
                                    0,
                                    binding?.player?.mediaInterface?.currentPosition?.toInt() ?: 0,
                                    scene,
                                    mAppDetailInfo,
                                    blockId
                                )
                            }
                            ImageLoader.getInstance().loadImage(
                                this@AppDetailActivity,
                                binding?.player?.posterImageView,
                                mAppDetailInfo?.bannerImg,
                                0,
                                0,
                                R.drawable.shape_placeholder_rectangle
                            )
                            // Tries to auto-start at once; playVideo returns without playing when
                            // auto-play is not allowed or the video is already playing.
                            playVideo()
                            // The negative top margin pulls the info block up over the header's
                            // bottom edge; the bottom padding is dp_14 plus dp_16.
                            ViewUtil.setMargins(binding?.clAppInfo, 0, ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_negative_16), 0, 0)
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                            binding?.clAppInfo?.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.zy_app_detail_body_background,
                                null
                            )
                            binding?.vLine?.visible()
                        }

                        // Banner-only layout: the same offsets and white icons as the video
                        // branch, with a still image in place of the player.
                        hasTopBanner -> {
                            binding?.clVideo.visible()
                            binding?.player.invisible()
                            binding?.ivVideo.visible()
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, false)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_white)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_white)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center_white)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_white)
                            ImageLoader.getInstance().loadImage(
                                this@AppDetailActivity,
                                binding?.ivVideo,
                                mAppDetailInfo?.bannerImg,
                                0,
                                0,
                                R.drawable.shape_placeholder_rectangle
                            )
                            ViewUtil.setMargins(binding?.clAppInfo, 0, ResourcesUtil.getDimensionPixelOffset(
                                this@AppDetailActivity,
                                R.dimen.dp_negative_16
                            ), 0, 0)
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                            binding?.clAppInfo?.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.zy_app_detail_body_background,
                                null
                            )
                            binding?.vLine?.visible()
                        }

                        else -> {
                            binding?.clVideo.gone()
                            binding?.player.gone()
                            binding?.ivVideo.gone()
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, true)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                DimenUtil.getStatusBarHeight(this@AppDetailActivity) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_56),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_12) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                        }
                    }
                    // true means no header image, which makes setTopAppInfoBackgroundColor load
                    // the icon and the info background together.
                    setTopAppInfoBackgroundColor(!hasTopVideo && !hasTopBanner)

                    // Deep-link launches add an exposure record to the "deeplink_report" stream;
                    // isYyb is true only for adType 1005.
                    if (isDeepLinkOpen) {
                        val list: MutableList<SendFlumeBean> = ArrayList()
                        val bean = SendFlumeBean().apply {
                            this.apkName = mAppDetailInfo?.apkName
                            this.apkPackName = mAppDetailInfo?.pName
                            this.deeplinkSelfPkgName = Constants.saveDeeplinkSelfPkgName
                            this.apkV = mAppDetailInfo?.verCode.toString()
                            this.fromPage = "deeplink_open_appdetails"
                            this.isYyb = (mAdType == 1005)
                            this.reportType = "exposure"
                        }
                        list.add(bean)
                        StatisticsReporter.getInstance(this).sendM1Report(list, "deeplink_report")
                    }

                    // adType 1005 also gets a click report on detail display, before the generic
                    // exposure report.
                    if (mAdType == 1005) OtherReportUtil.reportClickApp_AppDetail(
                        this@AppDetailActivity,
                        mAppDetailInfo,
                        fromPage
                    )
                    OtherReportUtil.reportExposure_AppDetail(
                        this@AppDetailActivity,
                        mAppDetailInfo,
                        fromPage,
                        lastInterfaceName,
                        trackUrl,
                        mDLCallBack,
                        detailScene
                    )
                    // Fragments and labels are built before the button state is computed, then the
                    // loading view is hidden.
                    setupDetailAndScorePage()

                    setInstallButton()
                    // Does nothing unless fromPage is "Welcome".
                    initInstallButtonAnim()

                    showViewStatus(0)
                    // Re-read here from the extras, replacing what initIntent stored; deep-link
                    // launches use the scheme key and others "direct_is_auto_download".
                    mIsAutoDownload = if (isDeepLinkOpen) {
                        intent.getBooleanExtra("SCHEME_PARAM_IS_AUTO_DOWNLOAD", false)
                    } else {
                        intent.getBooleanExtra("direct_is_auto_download", false)
                    }
                    MarketLog.infoWithTag(TAG, "mIsAutoDownload = $mIsAutoDownload downLoadState = ${binding?.llDownload?.btnDownload?.downLoadState}");
                    // Auto-download clicks the real button, so it runs through onClick and
                    // processDownLoadEvent. It needs the download service bound and a
                    // downLoadState of 0, 4, 5, 8 or 9; otherwise nothing happens.
                    if (mIsAutoDownload && binding?.llDownload?.btnDownload != null && mDownloadServiceBound
                        && (binding?.llDownload?.btnDownload?.downLoadState == 0
                                || binding?.llDownload?.btnDownload?.downLoadState == 4
                                || binding?.llDownload?.btnDownload?.downLoadState == 5
                                || binding?.llDownload?.btnDownload?.downLoadState == 8
                                || binding?.llDownload?.btnDownload?.downLoadState == 9)
                    ) {
                        binding?.llDownload?.btnDownload?.performClick()
                        // Cleared so a later reload does not click again.
                        mIsAutoDownload = false
                    }
                    // Page-view event with the app name and package; both are forced non-null with
                    // !!.
                    val map = HashMap<String, String>()
                    map["app_name"] = mAppDetailInfo?.apkName!!
                    map["p_name"] = mAppDetailInfo?.pName!!
                    StatisticsManager.getInstance().onEvent("show_page", "AppDetail", map)
                    timingUtil.reqEnd()
                    timingUtil.logDuration("应用详情", "reqStart", "reqEnd")
                }

                // Deep-link launch whose response has no detail: open a tag search instead and
                // close this page.
                isDeepLinkOpen && !TextUtils.isEmpty(mPackageName) -> {
                    // The extras are put on the Intent inside the apply block and it is handed
                    // straight to TagSuggestionsActivity.start there; the outer val is not used
                    // afterwards.
                    val intent = Intent().apply {
                        TagSuggestionsActivity.start(this@AppDetailActivity, this.apply {
                            putExtra(TagSuggestionsActivity.LABEL_NAME, if (!TextUtils.isEmpty(mQueryAppName)) mQueryAppName else mPackageName)
                            putExtra("IS_FROM_SCHEME", true)
                            putExtra(
                                "SCHEME_PARAM_SELF_PACKAGE_NAME",
                                Constants.saveDeeplinkSelfPkgName
                            )
                            putExtra("scene", scene)
                            putExtra("searchFrom", "detailDeeplink")
                        })
                    }
                    // Cleared before finish so nothing later on this instance takes a deep-link
                    // path.
                    isDeepLinkOpen = false
                    finish()
                }

                else -> showViewStatus(2)
            }
        }, error@{ errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "Get Detail Fail>>>>>errorCode=" + errorCode + ">>>errorMessage=" + errorMessage
            )
            // Failures after the activity is gone are ignored, as on success.
            if (isActivityNoOk(this@AppDetailActivity)) {
                return@error
            }


            // A failed deep-link load falls back to the same tag search as an empty response;
            // other launches show the retry view, whose refresh button calls getData again.
            if (isDeepLinkOpen && !TextUtils.isEmpty(mPackageName)) {
                val intent = Intent().apply {
                    TagSuggestionsActivity.start(this@AppDetailActivity, this.apply {
                        putExtra(
                            TagSuggestionsActivity.LABEL_NAME,
                            if (!TextUtils.isEmpty(mQueryAppName)) mQueryAppName else mPackageName
                        )
                        putExtra("IS_FROM_SCHEME", true)
                        putExtra(
                            "SCHEME_PARAM_SELF_PACKAGE_NAME",
                            Constants.saveDeeplinkSelfPkgName
                        )
                        putExtra("scene", scene)
                        putExtra("searchFrom", "detailDeeplink")
                    })
                }
                isDeepLinkOpen = false
                finish()
            } else {
                showViewStatus(2)
            }
        })

        // 获取游戏吧的顶部数据
        val req2 = GameBarReq().apply {
            // Only one game bar entry is requested; only imgList[0] is used.
            this.size = 1
        }
        // Game bar failures are ignored, so the red dot keeps its layout visibility.
        viewModel?.getGameBarList(this@AppDetailActivity, req2, success@{ resp ->
            gameBarResp = resp
            if (gameBarResp != null && !gameBarResp?.imgList.isNullOrEmpty()) {
                val imgList: List<ImageAssInfoBto> = gameBarResp?.imgList!!
                // The dot is hidden when the first entry's appId, as text, equals the id stored
                // under "sp_game_bar_red_dot"; clicking the recommend button stores it. A new
                // first entry shows the dot again.
                if (imgList[0].adAppInfo?.appId?.toString().equals(
                        PreferenceManager.getInstance().getString("sp_game_bar_red_dot"),
                        false
                    )
                ) {
                    toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                } else {
                    toolBarBinding?.zyUpdateDot?.visibility = View.VISIBLE
                }
            }
        }, { _, _ -> })
    }

    /**
     * Text of tvTag, or "" when it has none; passed to the fragments after setupDetailAndScorePage
     * has filled tvTag.
     */
    private val tvTagText: String
        get() = if (binding?.tvTag?.text == null) "" else binding?.tvTag?.text.toString()

    /**
     * Pulses the download button once for launches from "Welcome": 2 s after the call it scales
     * 1.0 to 0.8 and back to 1.0 over 1 s; any exception is only logged.
     */
    private fun initInstallButtonAnim() {
        try {
            if (!TextUtils.equals(fromPage, "Welcome")) {
                return
            }
            // CoroutinesUtil.delayUI is given this activity and runs the block after 2000 ms.
            CoroutinesUtil.delayUI(this, 2000L) {
                binding?.llDownload?.btnDownload?.let {
                    val scaleX = ObjectAnimator.ofFloat(it, "scaleX",
                        1.0f, 0.8f, 1.0f)
                    val scaleY = ObjectAnimator.ofFloat(it, "scaleY",
                        1.0f, 0.8f, 1.0f)
                    AnimatorSet().apply {
                        playTogether(scaleX, scaleY)
                        duration = 1000L
                        addListener(AppDetailInstallAnimListener(this@AppDetailActivity))
                        start()
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "initInstallButtonAnim error: ${e.message}")
        }
    }

    private fun isApkInstalling(): Boolean {
        // Without a cached download record the app is never treated as installing.
        val eventInfo: DownBaseInfo = mEventInfo ?: return false
        // Installing needs both the record's state equal to 6 and auto-update enabled.
        return eventInfo.state == 6 && AutoUpdateConfigProvider.isEnabled()
    }

    /**
     * Pauses the header video when a banner video exists. Jzvd.goOnPlayOnPause is static, so it
     * acts on the player Jzvd currently tracks rather than on binding.player by reference.
     */
    private fun pauseJZVD() {
        try {
            // 排除预览视频暂停
            if (hasPreviewVideo) return
            // 检查普通视频状态
            if (binding?.player == null || mAppDetailInfo == null ||
                TextUtils.isEmpty(mAppDetailInfo!!.bannerVideo)) return
            // Any exception from the player is printed and swallowed so lifecycle and scroll
            // handling go on.
            Jzvd.goOnPlayOnPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Auto-starts the header video; it does nothing when a preview video exists (only the start
     * layout is shown), when auto-play is not allowed, or when the player, the detail or
     * bannerVideo is missing.
     */
    private fun playVideo() {
        try {
            if (hasPreviewVideo) {
                binding?.player?.showStartLayout()
                return
            }
            // 是否播放视频
            if (!AppUtils.isAutoPlayAllowed()) return
            // state 5 is taken as already playing, so a second start is skipped.
            val isVideoPlaying = binding?.player?.state == 5
            if (binding?.player == null
                || isVideoPlaying
                || mAppDetailInfo == null
                || TextUtils.isEmpty(
                    mAppDetailInfo?.bannerVideo
                )
            ) {
                return
            }
            // Starting through the start button's click runs the player's own start path, as if
            // the user tapped it.
            binding?.player?.startButton?.performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 根据下载按钮的状态进行下载、暂停、继续、打开应用或预约操作
    private fun processDownLoadEvent(v: View?) {
        // Nothing runs until a detail is loaded, so every !! on mAppDetailInfo below follows this
        // check.
        if (mAppDetailInfo == null) {
            return
        }
        //检测下载路径是否可用
        val filePath = Constants.DOWNLOAD_PATH
        // An empty download path stops with a toast before any state is read.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(resources.getString(R.string.download_error_not_find_sd_card))
            return
        }
        // States 11 and 12 skip the whole download flow and end in reserveOperation; every other
        // state goes through the checks below.
        if (binding?.llDownload?.btnDownload?.downLoadState != 11 &&
            binding?.llDownload?.btnDownload?.downLoadState != 12
        ) {
            // Only with an empty package name and adType other than 1002: stop with a toast when
            // mRefId is still -1; with any other mRefId the flow continues.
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

            // Becomes true only in state 5 when a download record exists for this version and its
            // apk file exists; startDownloadEntry then downloads without the network checks.
            var isInstallOnOtherCard = false
            // State 5 skips the no-network toast; every state other than 5 and 7 needs a network,
            // where getNetworkType -1 counts as none.
            if (binding?.llDownload?.btnDownload?.downLoadState == 5) {
                val info = DownloadTaskManager.getDownloadInfo(
                    this,
                    mAppDetailInfo?.getpName(),
                    mAppDetailInfo?.verCode!!
                )
                isInstallOnOtherCard = info != null && info.apkFile.exists()
            } else {
                if (binding?.llDownload?.btnDownload?.downLoadState != 7) {
                    //如果当前是无网络并且下载状态不是继续下载的弹框
                    if (AppUtils.getNetworkType(this) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error)
                        return
                    }
                }
            }

            // States outside 0, 4, 5, 8 and 9 are handled in this block and return; those five
            // fall through to the start/resume path below.
            if (binding?.llDownload?.btnDownload?.downLoadState != 4 &&
                binding?.llDownload?.btnDownload?.downLoadState != 0 &&
                binding?.llDownload?.btnDownload?.downLoadState != 5 &&
                binding?.llDownload?.btnDownload?.downLoadState != 8 &&
                binding?.llDownload?.btnDownload?.downLoadState != 9
            ) {
                // States 1 and 2 pause the download and send a downloadPause report.
                if (binding?.llDownload?.btnDownload?.downLoadState == 2 ||
                    binding?.llDownload?.btnDownload?.downLoadState == 1
                ) {
                    //暂停下载
                    try {
                        // Set before the pause call so progress callbacks arriving meanwhile keep
                        // the paused look.
                        isPausing = true
                        pauseDownloadApk(
                            mAppDetailInfo?.getpName(),
                            mAppDetailInfo?.verCode!!
                        )

                        // Builds a parameter map that is not passed to any call below.
                        val params: MutableMap<String, String> = HashMap()
                        if (mAppDetailInfo != null && mAppDetailInfo!!.getApkName() != null) {
                            params["app_name"] = mAppDetailInfo!!.getApkName()
                        }
                        if (mAppDetailInfo != null && mAppDetailInfo!!.getpName() != null) {
                            params["p_name"] = mAppDetailInfo!!.getpName()
                        }
                        params["app_type"] =
                            if (mAdType == 1005) "应用宝" else "市场应用"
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
                        // For apps with isLaHuoApp, the ad click URL is tried as a deep link first
                        // and launchApp is used when it does not open; the result picks
                        // "dpLiveSuccess" or "dpLiveFail".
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
                        // Other apps are launched by package name; the "open" report below is sent
                        // in both cases.
                        AppUtils.launchApp(this, mAppDetailInfo?.getpName())
                    }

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
                        // Deep-link launches also record "open_app" in the deeplink_report stream.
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
                        // Launches from "from_pageassembly_app" record "open_app" under
                        // "deeplink_open_pageassembly".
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
                    // The remaining states flip only the cached record and the button: 2 or 7
                    // becomes paused with 0 stored, and 0 becomes waiting with 2 stored. No
                    // download-service call is made here.
                    binding?.llDownload?.btnDownload?.setStatePaused(AppUtils.getDownloadProgress(mEventInfo))
                    mEventInfo?.downloadState = 0
                } else if (mEventInfo != null && mEventInfo?.downloadState == 0) {
                    binding?.llDownload?.btnDownload?.setStateWaiting(AppUtils.getDownloadProgress(mEventInfo))
                    mEventInfo?.downloadState = 2
                }
                // All states handled in this block end here without starting a download.
                return
            }

            if (binding?.llDownload?.btnDownload?.downLoadState != 5) {
                // First-time starts (0, 8, 9) send click_download records for deep-link and
                // page-assembly launches; state 4 sends a downloadResume report instead.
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
                        // Page-assembly launches get the same click_download record under
                        // "deeplink_open_pageassembly".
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

            // Only states 0, 8 and 9 run the click reports and the teenager-mode check; states 4
            // and 5 go straight to startDownloadEntry.
            if (binding?.llDownload?.btnDownload?.downLoadState == 0 ||
                binding?.llDownload?.btnDownload?.downLoadState == 8 ||
                binding?.llDownload?.btnDownload?.downLoadState == 9
            ) {
                MarketLog.errorWithTag(
                    "market_target", mAppDetailInfo?.getApkName() + "  Click Start Download"
                )
                // clickButton report, followed by the ad click report with trackingList.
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

                // The teenager check gets !isTeenagerCheck, so a detail already checked skips the
                // prompt. A result of 1 stops here and keeps the clicked view;
                // onDownloadServiceBind later resumes only while lastClickView is set.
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

                if (result == 1) {
                    // Remembered so the deferred path knows a click is waiting.
                    lastClickView = v
                    return
                }

                //下载前先切换到最后一页并收起顶部栏
                val current =
                    binding?.vp?.currentItem == mViewPageDataList.size - 1
                // Before a first download, the pager moves to its last page and the app bar
                // collapses. Example: with detail and recommend pages the pager goes to index 1;
                // with one page it is already there.
                if (!current) {
                    binding?.vp?.setCurrentItem(mViewPageDataList.size - 1)
                    binding?.abl?.setExpanded(false)
                }
            }
            // isInstallOnOtherCard is passed as permit: true skips all network handling and starts
            // at once.
            startDownloadEntry(isInstallOnOtherCard)
            return
        }
        // Only states 11 and 12 reach here; the state is the reservation opt code.
        reserveOperation(binding?.llDownload?.btnDownload?.downLoadState!!)
    }

    /**
     * 注册广播接收器
     */
    private fun registerAllReceiver() {
        // Two receivers with separate filters: connectivity changes for video and the finish
        // action for finishReceiver.
        var intentFilter = IntentFilter()
        // This string equals ConnectivityManager.CONNECTIVITY_ACTION, the action receiver compares
        // against.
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
        // Without loaded details there is no apkId to reserve, so it only logs.
        if (mAppDetailInfo == null) {
            MarketLog.errorWithTag(TAG, "reserveOperation mAppDetailInfo = null")
            return
        }
        // The reservation result arrives in onSuccess with a status code.
        ReserveOperationManager.get().reserveOperation(
            opt,
            this,
            this,
            mAppDetailInfo?.apkId!!,
            object :
                ReserveOperationManager.ReserveResultListener {
                override fun onSuccess(status: Int) {
                    // Status 0 or 3 only shows a toast (subscribe failed or timed out) and keeps
                    // orderInfo and the button as they are.
                    if (status == 0 || status == 3) {
                        //预约失败或超时，只提示，不刷新当前界面
                        ToastUtil.showToast(
                            if (status == 0) R.string.zy_subscribe_fail else R.string.zy_subscribe_timeout,
                            1
                        )
                        return
                    }
                    // Other statuses are written to orderInfo and the shared reserve cache, so
                    // setInstallButton below and list pages, through the XEventBus post, show the
                    // new state.
                    mAppDetailInfo?.orderInfo?.status = status
                    AppDownloadUtil.putReserveStatus(mAppDetailInfo?.apkId!!, status)
                    // Status 2 alone sends reserveSuccess and the confirmation toast;
                    // setInstallButton then shows the reserved button for proType 7.
                    if (status == 2) {
                        UnifyReportManager.get().reportApp(
                            "reserveSuccess",
                            detailScene,
                            mAppDetailInfo?.trackData, if (AppUtils.isInstalledVersionOlder(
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
        // An open button made non-clickable while installing is made clickable again on resume or
        // configuration change.
        if (binding?.llDownload?.btnDownload?.downLoadState == 7) {
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        // Fragment lists are refreshed in whichever layout is active so download states changed
        // elsewhere show up.
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.notifyAdapter(null)
        } else {
            appDetailFragment?.notifyAdapter(null)
            recommendFragment?.notifyAdapter(null)
        }
        // The video restarts on resume only while topBarStylePending is false.
        if (!topBarStylePending) {
            // Video resumes only when the header was last seen fully expanded.
            playVideo()
        }
    }

    /**
     * 设置下载按钮宽度
     */
    private fun setDownloadButtonWidth(isWide: Boolean) {
        // Used only on pads: landscape gives the button area dp_300, portrait dp_264.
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
        // No detail, no change: the button keeps its current state until a detail is loaded.
        if (mAppDetailInfo != null) {
            val verCode = mAppDetailInfo!!.verCode
            // Installed state and same-version check are read once here and reused by every branch
            // below.
            val installed = AppUtils.hasPackage(
                this,
                mAppDetailInfo!!.getpName()
            )
            val versionSame = AppUtils.isVersionEqual(
                this,
                mAppDetailInfo!!.getpName(),
                verCode
            )
            // Refreshes the cached record for this exact version; a null verCode clears it.
            mEventInfo = if (verCode != null) DownloadTaskManager.getDownloadInfo(
                this,
                mAppDetailInfo!!.getpName(),
                verCode.toLong()
            ) else null
            // When the app is not installed and the apk file is gone, only records in download
            // states 7, 2, 0 or 1 are kept; others are dropped so the button does not show install
            // for a missing file.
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
                // Reservable game (proType 7, status 1): reserve button unless already installed,
                // then open. Status 2 below does the same with the reserved state.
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
                // Order of checks: an empty package name leaves the button as is; then installing,
                // then a finished apk not yet installed, then installed at the same version, then
                // no record, then the record's download state.
                TextUtils.isEmpty(mAppDetailInfo!!.getpName()) -> {
                }
                // Installing wins over every other state once the record's state is 6 and
                // auto-update is enabled.
                isApkInstalling() -> {
                    //正在安装
                    binding?.llDownload?.btnDownload?.setStateInstalling()
                }
                // A record whose apk file exists and whose app is not installed shows the install
                // button, whatever its download state.
                !installed && mEventInfo != null && mEventInfo!!.getApkFile()!!
                    .exists() -> {
                    //下载完成，apk安装
                    binding?.llDownload?.btnDownload?.setStateInstall(true)
                }
                // Installed with the same version code shows open; an installed older version
                // falls through to the record checks.
                installed && versionSame -> {
                    //已安装，打开
                    binding?.llDownload?.btnDownload?.setStateOpen()
                }
                // No record: in basic mode an installed app shows open; otherwise the initial
                // button, which gets the installed flag and isTryGame.
                mEventInfo == null -> {
                    //初始化下载状态
                    val currentModeType = DisplayModeManager.getSelectMode()
                    // Example: installed older version, no record, full mode:
                    // setStateInitial(true, isTryGame).
                    if (installed && currentModeType == SelectModeConfig.BASIC_MODE) {
                        //已安装，基础版打开
                        binding?.llDownload?.btnDownload?.setStateOpen()
                    } else {
                        //下载状态
                        binding?.llDownload?.btnDownload?.setStateInitial(installed, isTryGame)
                    }
                }
                // Remaining download states: 2 paused, 1 downloading, 0 queued, each drawn with
                // the record's current progress.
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
                // State 4 shows install even though the apk check above did not match.
                mEventInfo!!.getDownloadState() == 4 -> {
                    binding?.llDownload?.btnDownload?.setStateInstall(true)
                }
                // State 7 depends on the record's own state: 4 shows check failed, 8 checking;
                // other values leave the button unchanged.
                mEventInfo!!.getDownloadState() == 7 -> {
                    //验证校验
                    if (mEventInfo!!.getState() == 4) {
                        binding?.llDownload?.btnDownload?.setStateCheckFailed()
                    } else if (mEventInfo!!.getState() == 8) {
                        binding?.llDownload?.btnDownload?.setStateChecking()
                    }
                }
                else -> {
                    // Any other download state falls back to the initial button.
                    binding?.llDownload?.btnDownload?.setStateInitial(installed, isTryGame)
                }
            }
        }
    }

    /**
     * 设置顶部 app 信息背景颜色
     */
    private fun setTopAppInfoBackgroundColor(isBlackWhite: Boolean) {
        // With no header image, one loader call fills the icon and the info block background;
        // otherwise only a rounded icon is loaded and the info block keeps the background set in
        // getData.
        if (isBlackWhite) {
            ImageLoader.getInstance().loadIconAndBackground(
                this,
                mAppDetailInfo?.iconUrl,
                binding?.ivIcon,
                binding?.clAppInfo,
                ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_17),
                R.drawable.ic_app_logo
            )
        } else {
            // Both loader calls get the same dp_17 size and the same app-logo placeholder.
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
        // The green protection mark is shown only when green equals 1 and teenager mode is on.
        if (mAppDetailInfo!!.green == 1 && AppUtils.isTeenagerModeEnabled()) {
            binding?.ivGreenProtect?.visible()
        } else {
            binding?.ivGreenProtect?.gone()
        }

    }

    // Builds the detail page: titles, tags, reservation, download count, size and age labels,
    // then the fragments, the tab indicator and the pager.
    @SuppressLint("SetTextI18n")
    private fun setupDetailAndScorePage() {
        // The mode is read once so the layout choice and the recommend-page check below agree.
        val displayMode = DisplayModeManager.getSelectMode()

        //工具栏
        toolBarBinding?.zyAppDetailToolbarTitle?.text = mAppDetailInfo?.getApkName()
        //内容区
        binding?.tvName?.text = mAppDetailInfo?.getApkName()

        //tags 推荐标签>新标签
        val mListTag: MutableList<AppDetailTagBean> =
            ArrayList<AppDetailTagBean>()
        // Only the first recommend label is used; it is marked true so tag clicks ignore it.
        val isContainRecommendLabel = !ListUtil.isEmpty(mAppDetailInfo?.getRecommendLabel())
        if (isContainRecommendLabel) {
            val recommendLabel: RecommendLabelBean? =
                mAppDetailInfo?.getRecommendLabel()?.get(0)
            if (recommendLabel != null) {
                mListTag.add(
                    AppDetailTagBean(
                        recommendLabel.getName(),
                        recommendLabel.getColor(),
                        recommendLabel.getBg(),
                        true
                    )
                )
            }
        }

        // New labels arrive as one comma-separated string; empty pieces are skipped. Example:
        // "RPG,,Online" adds two tags.
        val newLabelStr: String? = mAppDetailInfo?.getNewLabelName()
        val newLabels: List<String>? = newLabelStr?.split(",")
        if (!ListUtil.isEmpty(newLabels)) {
            for (i in newLabels!!.indices) {
                if (newLabels[i].isEmpty()) {
                    continue
                }
                // New labels always use the same blue text and translucent blue background.
                mListTag.add(
                    AppDetailTagBean(
                        newLabels[i], "#0F73E9", "#330F73E9", false
                    )
                )
            }
        }

        val mListTagShow: MutableList<AppDetailTagBean> =
            ArrayList<AppDetailTagBean>()
        // Cap on shown tags: four when a recommend label is present and there are at least four,
        // else three when there are at least three, else all. Example: recommend plus five new
        // labels shows 4; five new labels alone shows 3.
        if (isContainRecommendLabel && mListTag.size >= 4) {
            mListTagShow.addAll(mListTag.subList(0, 4))
        } else if (mListTag.size >= 3) {
            mListTagShow.addAll(mListTag.subList(0, 3))
        } else {
            mListTagShow.addAll(mListTag)
        }

        // Without tags, tvTag shows one line of text and the tag list is hidden.
        if (ListUtil.isEmpty<AppDetailTagBean?>(mListTagShow)) {
            // For adType other than 1007 the text is the brief, or the company when the brief is
            // empty; with neither, both views are hidden.
            if (this.mAdType != 1007) {
                if (mAppDetailInfo?.getBrief()
                        .isNullOrEmpty()
                ) {
                    if (mAppDetailInfo?.getCompany()
                            .isNullOrEmpty()
                    ) {
                        binding?.tvTag?.gone()
                        binding?.rvTag?.gone()
                    } else {
                        binding?.tvTag?.text = mAppDetailInfo?.getCompany()
                        binding?.tvTag?.visible()
                        binding?.rvTag?.gone()
                    }
                } else {
                    binding?.tvTag?.text = mAppDetailInfo?.getBrief()
                    binding?.tvTag?.visible()
                    binding?.rvTag?.gone()
                }
            } else {
                // For adType 1007 the text is the version label plus verName, or the company when
                // verName is empty.
                if (mAppDetailInfo?.getVerName()
                        .isNullOrEmpty()
                ) {
                    if (mAppDetailInfo?.getCompany()
                            .isNullOrEmpty()
                    ) {
                        binding?.tvTag?.gone()
                        binding?.rvTag?.gone()
                    } else {
                        binding?.tvTag?.text = mAppDetailInfo?.getCompany()
                        binding?.tvTag?.visible()
                        binding?.rvTag?.gone()
                    }
                } else {
                    binding?.tvTag?.text = getString(R.string.zy_download_version)
                        .toString() + mAppDetailInfo?.getVerName()
                    binding?.tvTag?.visible()
                    binding?.rvTag?.gone()
                }
            }
        } else {
            // Tags are shown in a horizontal list and tvTag is hidden.
            binding?.rvTag?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val mAdapter = AppDetailTagAdapter(mListTagShow)
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // A tag tap does nothing but toast when there is no network (type -1).
                    if (AppUtils.getNetworkType(this@AppDetailActivity) == -1) { //无网络
                        ToastUtil.showToast(R.string.zy_no_network_error)
                        return
                    }

                    if (ListUtil.isEmpty(adapter.data)) {
                        return
                    }
                    // Recommend labels do nothing on tap; other tags open a tag page.
                    val tagBean: AppDetailTagBean? =
                        adapter.data[position] as AppDetailTagBean?
                    if (tagBean != null && !tagBean.isRecommendLabel) {
                        // Commerce value 2 opens AppDetailTagActivity with blockId; otherwise a
                        // tag search marked "detailLabel".
                        if (mAppDetailInfo?.getCommerce() != null && mAppDetailInfo?.getCommerce() == 2) { //商业游戏
                            AppDetailTagActivity.start(this@AppDetailActivity, tagBean.text, blockId, true)
                        } else {
                            val intent = Intent()
                            intent.putExtra(TagSuggestionsActivity.LABEL_NAME, tagBean.text)
                            intent.putExtra("searchFrom", "detailLabel")
                            TagSuggestionsActivity.start(this@AppDetailActivity, intent)
                        }
                    }
                }
            })
            binding?.rvTag?.adapter = mAdapter
            binding?.tvTag?.gone()
            binding?.rvTag?.visible()
        }

        //开服时间区 是否 预约游戏
        val proType = mAppDetailInfo?.getProType()
        val orderStatus: Int? =
            mAppDetailInfo?.getOrderInfo()?.getStatus()
        //预约游戏类型 && orderStatus 为 1 或 2
        val isReserveGame =
            if (proType != null && proType == 7) {
                // Same rule setInstallButton uses for its reserve branches: proType 7 with order
                // status 1 or 2.
                if ((orderStatus != null) && orderStatus == 1 || orderStatus != null && orderStatus == 2) {
                    true
                } else {
                    false
                }
            } else {
                false
            }

        MarketLog.e(
            TAG,
            "Reserve>>>>>state=" + mAppDetailInfo?.getApkName() + ">>>" + isReserveGame + ">>>" + orderStatus
        )

        // Reserve games show the launch-date row instead of download count, size and age.
        if (isReserveGame) {
            binding?.layoutSingleLineDate?.llDate?.visible()
            binding?.layoutSingleLineDate?.tvDateTag?.text = getString(R.string.reserve)
            //是否有预约时间
            var reserveTimeFormat: String? = null
            // A missing online time is passed as 0; an empty formatted date shows the "expected"
            // text, otherwise the date plus the start suffix.
            reserveTimeFormat =
                DateTimeUtils.formatMonthDay(this, mAppDetailInfo?.getOrderInfo()?.getOnlineTm() ?: 0)
            if (reserveTimeFormat.isNullOrEmpty()) {//时间为空
                binding?.layoutSingleLineDate?.tvDate?.text = getString(R.string.reserve_expect)
            } else {
                reserveTimeFormat =
                    reserveTimeFormat + getString(R.string.reserve_start)
                binding?.layoutSingleLineDate?.tvDate?.text = reserveTimeFormat
            }
        } else {  //下载量 应用大小区
            //下载量、app大小 显示
            binding?.llScoreAndSize?.visible()

            //下载量
            var downloadCountOrder: Long = -1
            // A download count that fails to parse as a Long stays -1, which is then formatted.
            // Example: "12000" gives 12000, "12k" gives -1.
            if (!TextUtils.isEmpty(mAppDetailInfo?.getDownNum())) {
                try {
                    downloadCountOrder = mAppDetailInfo?.getDownNum()?.toLong()!!
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            binding?.tvDownloadNum?.text = AppUtils.formatDownloadCount(this, downloadCountOrder)

            //应用大小
            var appSizeLong: Long? = 0L
            // A null file size leaves the size views as they are; 0 or less hides them and their
            // divider.
            appSizeLong = mAppDetailInfo?.getFileSize()
            if (appSizeLong != null) {
                if (appSizeLong > 0) {
                    binding?.tvAppSize?.text = AppUtils.formatFileSize(appSizeLong, false)
                    binding?.tvAppSize?.visible()
                    binding?.vAppSizeDivider?.visible()
                } else {
                    binding?.tvAppSize?.gone()
                    binding?.vAppSizeDivider?.gone()
                }
            }
            //年龄分级
            val age: Int = mAppDetailInfo?.getAge()!!
            // Age 0 or less hides the age label and divider; a shown label opens the age grading
            // page through onClick.
            if (age > 0) {
                binding?.tvAgeGrading?.text = AppUtils.getAgeLabel(age)
                binding?.tvAgeGrading?.visible()
                binding?.vAgeGradingDivider?.visible()
            } else {
                binding?.tvAgeGrading?.gone()
                binding?.vAgeGradingDivider?.gone()
            }
        }

        // The deep-link layout needs deep link or easyUi and also not basic mode, not teenager
        // mode and not care version; any of those three sends even a deep-link launch to the full
        // detail fragment.
        if ((isDeepLinkOpen || easyUi) && displayMode != SelectModeConfig.BASIC_MODE && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) { //开启深链和极简
            val organizers: ViewGroup.LayoutParams? = binding?.llScroll?.getLayoutParams()
            val params = organizers as AppBarLayout.LayoutParams
            // SCROLL alone lets the header scroll fully off-screen, with no snap or enter-always
            // behaviour.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            binding?.llScroll?.setLayoutParams(params)
            ViewUtil.setMargins(toolBarBinding?.zyAppDetailToolbarFlDownload, 0, 0, 0, 0)

            // isAdded is checked before adding the new fragment to the page list; an exception
            // while adding is printed and the fragment left out.
            appDetailDeepLinkFragment = AppDetailDeepLinkFragment.newInstance(
                mAppDetailInfo, blockId, mAdType, tvTagText,
                if (isFromOutside) scene else null
            )
            if (!appDetailDeepLinkFragment!!.isAdded()) {
                try {
                    mViewPageDataList.add(appDetailDeepLinkFragment!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // The full fragment gets scene twice: always in the fifth argument, and in the last
            // only for outside launches.
            appDetailFragment = AppDetailFragment.newInstance(
                mAppDetailInfo, blockId, mAdType, tvTagText, scene,
                if (isFromOutside) scene else null
            )
            if (!appDetailFragment!!.isAdded()) {
                try {
                    mViewPageDataList.add(appDetailFragment!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // The recommend page exists only in full mode and outside teenager mode, care version,
        // deep link and easyUi, so the pager has one or two pages here.
        if (displayMode == SelectModeConfig.FULL_MODE && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion() && !isDeepLinkOpen && !easyUi) {
            recommendFragment = AppDetailRecommendFragment.newInstance(
                mAppDetailInfo, blockId,
                if (isFromOutside) this.scene else null
            )
            if (!recommendFragment!!.isAdded()) {
                try {
                    mViewPageDataList.add(recommendFragment!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Tabs are built only for two or more pages. Titles: three pages give introduction,
        // comments, recommend; any other count gives introduction and recommend.
        if (mViewPageDataList.size > 1) {
            val recommends: IntArray =
                if (mViewPageDataList.size == 3) intArrayOf(
                    R.string.zy_detail_introduction, R.string.zy_detail_comments, R.string.zy_detail_recommend
                )
                else intArrayOf(R.string.zy_detail_introduction, R.string.zy_detail_recommend)

            val commonNavigator = CommonNavigator(this)
            commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
                private var resource: Resources? = null

                override fun getCount(): Int {
                    return ListUtil.getSize(mViewPageDataList)
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    if (resource == null) {
                        resource = context.getResources()
                    }
                    val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                    // A title is set only when the page count equals the title count; otherwise
                    // the tab stays blank and its click does nothing.
                    if (index < mViewPageDataList.size && mViewPageDataList.size == recommends.size) {
                        simplePagerTitleView.setText(recommends[index])
                    }
                    simplePagerTitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resource!!.getDimension(R.dimen.sp_16)
                    )
                    // Unselected titles shrink to 89% of the sp_16 size; selection changes scale
                    // and colour.
                    simplePagerTitleView.setTextMinScale(0.89f)
                    simplePagerTitleView.setNormalColor(
                        ContextCompat.getColor(
                            this@AppDetailActivity, R.color.zy_common_color_212125
                        )
                    )
                    simplePagerTitleView.setSelectedColor(
                        ContextCompat.getColor(
                            this@AppDetailActivity, R.color.zy_common_color_1766E2
                        )
                    )
                    simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (index < mViewPageDataList.size && mViewPageDataList.size == recommends.size) {
                                binding?.vp?.currentItem = index
                            }
                        }
                    })
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setMode(1)
                    indicator.setLineHeight(UIUtil.dip2px(context, 3.0).toFloat())
                    indicator.setRoundRadius(1.5f)
                    indicator.setYOffset(UIUtil.dip2px(context, 3.0).toFloat())
                    indicator.setColors(
                        ContextCompat.getColor(
                            this@AppDetailActivity, R.color.zy_common_color_0B5BFB
                        )
                    )
                    return indicator
                }

                // Every tab gets weight 1, so tabs share the width equally.
                override fun getTitleWeight(context: Context?, index: Int): Float {
                    return 1F
                }
            })
            binding?.magicIndicator?.setNavigator(commonNavigator)
            // Keeps as many pages alive as there are titles, so fragments are not torn down when
            // switching tabs.
            binding?.vp?.setOffscreenPageLimit(recommends.size)  //设置预加载的页面数量
            binding?.vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // The indicator follows the pager; page 0 asks the detail fragment to play and any
                // other page pauses it, only in the full layout.
                override fun onPageSelected(i: Int) {
                    binding?.magicIndicator?.onPageSelected(i)
                    if (binding?.vp?.currentItem == 0) {//详情播放
                        if (!isDeepLinkOpen && !easyUi) {
                            appDetailFragment?.playVideoOnPageSelected()
                        }
                    } else {
                        if (!isDeepLinkOpen && !easyUi) {
                            appDetailFragment?.pauseJZVD()
                        } //其他页面 暂停
                    }
                }

                override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                    binding?.magicIndicator?.onPageScrolled(i, v, i1)
                }

                override fun onPageScrollStateChanged(i: Int) {
                    binding?.magicIndicator?.onPageScrollStateChanged(i)
                }
            })
        } else { //只有一个页面时，调整头部导航高度
            // With a single page the tab strip shrinks to dp_16; llTab is forced non-null here.
            val layoutParams = binding?.llTab!!.getLayoutParams()
            layoutParams.height = ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_16
            )
        }


        // The adapter holds mViewPageDataList, filled above, and the pager starts on page 0.
        mAdapter = AppDetailPageAdapter(supportFragmentManager, mViewPageDataList)
        binding?.vp?.setAdapter(mAdapter)
        binding?.vp?.setCurrentItem(0)
    }

    /**
     * 移动网络widget弹窗
     */
    fun showMobilePlayVideoDialog(show: Boolean) {
        // Exceptions while building or showing the dialog are printed and isVideoDialogShow is
        // reset to false.
        try {
            // Built once with the three mobile-video strings and mobilePlayVideoDialogListener,
            // then reused.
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
                // Shown under TAG_VIDEO_TOP only when canShowDialog allows it; isVideoDialogShow
                // is set after this check either way.
                mobilePlayVideoDialog!!.show(this@AppDetailActivity, Constants.TAG_VIDEO_TOP)
            }
            isVideoDialogShow = true
        } catch (e: Exception) {
            e.printStackTrace()
            isVideoDialogShow = false
        }
    }

    /**
     * Passes the loaded detail to startDownloadApp; extcaps is 0 from startDownloadEntry and
     * onContinueDownload and 1 from onDownloadDownload.
     */
    private fun startDownload(extcaps: Int) {
        // Both branches pass the same values except the callback string; they differ only when
        // adType is 1005.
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
            // For adType 1005 the callback becomes dl_calback, ";" and lastInterfaceName. Example:
            // "cb" and "getRecommendADList" give "cb;getRecommendADList".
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
        // permit skips all network handling; processDownLoadEvent passes true only for state 5
        // with an existing apk file.
        if (permit) {
            startDownload(0)
            return
        }
        // 检查网络状态
        if (!AppUtils.isNetworkAvailable()) {
            // When isNetworkAvailable is false, flowInstallConfig picks the path: HINT shows a
            // confirmation dialog with this activity as callback, OFF downloads with extcaps 1, ON
            // with extcaps 0. Any other value does nothing.
            if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_HINT
            ) {
                val buttonClickHelper: Dialog = ButtonClickHelper(this, this, null)

                //上下文当前是finish状态
                if (!isActivityNoOk()) {
                    // The dialog is shown only while the activity is still usable.
                    buttonClickHelper.show()
                }
            } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_OFF
            ) {
                onDownloadDownload(null)
                // OFF and ON both send the "start.mobilenetwork.download" broadcast after
                // starting.
                AppUtils.sendBroadcastSafely(this, Intent("com.obtezo.market.start.mobilenetwork.download"))
            } else if (DisplayModeManager.flowInstallConfig == FlowInstallConfig.FLOW_INSTALL_ON
            ) {
                onContinueDownload(null)
                AppUtils.sendBroadcastSafely(this, Intent("com.obtezo.market.start.mobilenetwork.download"))

            }
        } else {
            // With a network, a cached record in state 0, 2 or 7 is set to 0 before the start.
            if (mEventInfo != null) {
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

    /**
     * Pause request from the callback interface; true or false as pauseDownloadApk returns, and
     * false when the remote call throws.
     */
    override fun downloadPause(pName: String?, verCode: Long): Boolean {
        return try {
            pauseDownloadApk(pName, verCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * NONE: the base class adds no top bar, since this page uses its own toolbar layout.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initData() {
        // Non-deep-link launches preload the manual ad and two horizontal lists, so the detail
        // fragment can use them; deep-link launches only log.
        if (!isDeepLinkOpen) {
            AppDetailGlobalReqManager.preReqJQCXManualAd(this)
            AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX101")
            AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX103")
        } else {
            MarketLog.infoWithTag(TAG, "initData isDeepLinkOpen = true")
        }
        // The detail request always follows, in both cases.
        getData()
    }

    /**
     * 解析启动参数，缺少包名时返回false
     *
     * @return
     */
    override fun initIntent(): Boolean {
        // No intent means no package, so initView finishes the page.
        val intent = intent ?: return false
        isFromOutside = intent.getBooleanExtra("isFromOutside", false)
        mRefId = intent.getIntExtra("refId", -1)
        isDirectBack = intent.getBooleanExtra("SCHEME_PARAM_IS_DIRECT_BACK", false)
        blockId = intent.getStringExtra("blockId")
        mDLCallBack = intent.getStringExtra("dl_calback")
        mDLDownloadUrl = intent.getStringExtra("dl_download_url")
        mAdType = intent.getIntExtra("adType", 0)
        mPackageName = intent.getStringExtra("package_name")
        mPackageType = intent.getIntExtra("packageType", 0)
        lastInterfaceName = intent.getStringExtra("last_interface_name")
        // An empty last interface name falls back to "getRecommendADList".
        if (TextUtils.isEmpty(lastInterfaceName)) {
            lastInterfaceName = "getRecommendADList"
        }
        // The "com.obtezo.appDetailInfo" action carries the package under "packageName" and
        // replaces the "package_name" value.
        if (!TextUtils.isEmpty(intent.action) && intent.action == "com.obtezo.appDetailInfo") {
            mPackageName = intent.getStringExtra("packageName")
        }
        trackUrl = intent.getStringExtra("intent_track_url")
        fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        trackData = intent.getStringExtra("trackData")
        // Deep-link launches read the package from the scheme keys instead, chosen by what
        // SCHEME_PARAM_URL contains.
        isDeepLinkOpen = intent.getBooleanExtra("IS_FROM_SCHEME", false)
        if (isDeepLinkOpen) {
            // A missing URL becomes "", which matches no prefix, so mPackageName keeps the value
            // read above.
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
                    return false
                }
                mQueryAppName = intent.getStringExtra("SCHEME_PARAM_APP_NAME")
                deeplinkSelfPkgName = intent.getStringExtra("SCHEME_PARAM_SELF_PACKAGE_NAME")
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
            // Plain launches take auto-download from "direct_is_auto_download".
            mIsAutoDownload = intent.getBooleanExtra("direct_is_auto_download", false)
        }
        // A non-blank caller package is stored in the global Constants field, where reports and
        // downloads read it.
        if (isDeepLinkOpen && !deeplinkSelfPkgName.isNullEmptyOrBlank()) {
            Constants.saveDeeplinkSelfPkgName = deeplinkSelfPkgName
            MarketLog.errorWithTag(TAG, "deeplinkSelfPkgName>>>>>$deeplinkSelfPkgName")
        }
        MarketLog.errorWithTag(TAG, "App Detail>>>>>\nadType=$mAdType\nscene=$scene")
        // Reaching here means initView goes on to register receivers and set up views.
        return true
    }

    override fun initStatusBarBefore() {
        // Called before the base class applies its status bar settings.
        ImmersionBarUtil.noWhiteStatusBar(this)
    }

    override fun initView() {
        // Toolbar and view model come before initIntent; a failed intent still finishes the page
        // right after.
        toolBarBinding = binding?.let { ZyAppDetailToolbarBinding.bind(it.root) }
        viewModel = ViewModelProvider(this).get(AppDetailViewModel::class.java)
        if (!initIntent()) {
            // Receivers are nulled before finish because they were never registered; onDestroy
            // unregisters only non-null ones.
            receiver = null
            finishReceiver = null
            finish()
            return
        }
        // Exposure tracking restarts for this page; onBackPressed and onDestroy reset it again.
        ExposureReporter.reset()
        registerAllReceiver()
        // Header views stay hidden until getData picks a header layout.
        binding?.clVideo.gone()
        binding?.player.gone()
        binding?.ivVideo.gone()
        // The toolbar download and recommend entries appear only in full mode.
        toolBarBinding?.zyAppDetailToolbarFlDownload?.visibility =
            if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        binding?.llDownload?.root.visible()
        binding?.llDownload?.btnDownload.visible()
        binding?.llDownload?.btnDownload?.setOnClickListener(this)
        binding?.llDownload?.btnDownload?.textHidden = true
        binding?.llDownload?.btnDownload?.animateTextSize = false
        // Pads size the button for the current orientation; onConfigurationChanged resizes it on
        // rotation.
        if (AppUtils.isPadApp()) {
            setDownloadButtonWidth(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
        // The mask covers status bar plus dp_56 and the toolbar content is pushed below the status
        // bar, matching the padding the plain header uses.
        toolBarBinding?.zyAppDetailToolbarMask?.setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(
                    this,
                    R.dimen.dp_56
                )
            )
        )
        ViewUtil.setMargins(
            toolBarBinding?.zyAppDetailToolbarContainer,
            0,
            DimenUtil.getStatusBarHeight(this),
            0,
            0
        )
        binding?.tvAgeGrading?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
        toolBarBinding?.zyAppDetailToolbarFlBack?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarFlRecommend?.visibility =
            if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        toolBarBinding?.zyAppDetailToolbarFlRecommend?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(com.obtezo.appstore.R.drawable.game_center)
        // In basic mode the search entry gets a dp_7 end margin; otherwise 0.
        ViewUtil.setMargins(
            toolBarBinding?.zyAppDetailToolbarFlSearch,
            0,
            0,
            if (DisplayModeManager.getSelectMode() == SelectModeConfig.BASIC_MODE) ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_7
            ) else 0,
            0
        )
        toolBarBinding?.zyAppDetailToolbarFlSearch?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
        toolBarBinding?.zyAppDetailToolbarFlDownload?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
        binding?.layoutNoNet?.tvNoNetRefresh?.setOnClickListener(this)
        // From here app bar offsets drive the toolbar look, exposure reports and video restarts.
        binding?.abl?.addOnOffsetChangedListener(appBarOffsetChangedListener)
        // Runs last so a video dialog already in the fragment manager is dismissed.
        dismissShowingDialog()
    }

    /*=========================================   Click  ==========================================================*/

    override fun onClick(view: View?) {
        // One listener for the retry button, toolbar entries, the download button and the age
        // label.
        when (view?.id) {
            R.id.tv_no_net_refresh -> {
                getData()
            }

            // The toolbar back entry goes through onBackPressed, so back reports and the splash
            // rule apply.
            R.id.zy_app_detail_toolbar_fl_back -> {
                onBackPressed()
            }

            R.id.zy_app_detail_toolbar_fl_search -> {
                SearchActivity.start(this)
            }

            // The bottom button's click path is the same one auto-download takes through
            // performClick.
            R.id.btn_download -> {
                processDownLoadEvent(view)
            }

            R.id.zy_app_detail_toolbar_fl_download -> {
                InstallManageActivity.startFromAnyContext(this)
                val clickData = HashMap<String, String>()
                clickData["title"] = "下载管理"
                StatisticsManager.getInstance().reportEvent("click_menu", "AppDetail", clickData)
            }

            R.id.tv_age_grading -> {
                AppDetailAgeGradingActivity.start(this)
            }

            // Reports the click, opens the editor recommend page, then stores the first game bar
            // appId so the red dot stays hidden until a different id is first.
            R.id.zy_app_detail_toolbar_fl_recommend -> {
                UnifyReportManager.get().reportClickDetailBack(
                    "clickDetailsGameRecommend",
                    mAppDetailInfo?.getpName(),
                    detailScene
                )
                EditorRecommendActivity.startActivity(
                    this,
                    fromPage,
                    mPackageName,
                    UnifyReportUtil.getTitleScene(null, "应用详情", null, -1, null, true)
                )
                if (!gameBarResp?.imgList.isNullOrEmpty()) {
                    if (gameBarResp?.imgList?.get(0)?.adAppInfo?.appId != null) {
                        PreferenceManager.getInstance().putString(
                            "sp_game_bar_red_dot",
                            gameBarResp!!.imgList!![0].adAppInfo!!.appId.toString()
                        )
                        toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Download confirmed from the prompt: starts with extcaps 0 and shows progress -1 until real
     * progress arrives.
     */
    override fun onContinueDownload(view: View?) {
        startDownload(0)
        binding?.llDownload?.btnDownload?.setStateProgress(-1.0f)
    }

    /**
     * After a configuration change the pad button is resized for the new orientation and views
     * refresh as on resume.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (AppUtils.isPadApp()) {
            setDownloadButtonWidth(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
        resumeViews()
    }

    /**
     * Handles the teenager password result and the full-screen video result; both need RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request 1001 in the special edition sets teenagerAutoDownload, which
            // onDownloadServiceBind uses to continue the download.
            if (requestCode == 1001) {
                if (AppUtils.isSpecialEdition()) {
                    teenagerAutoDownload = true
                }
            }
            if (data?.action == "com.obtezo.market.pause_preview_video") {
                // A missing extra counts as playing. Playing resumes the header video; stopped
                // pauses it and shows the start layout.
                isFullScreenVideoPlaying =
                    data?.getBooleanExtra("is_full_screen_video_playing", true) ?: true
                if (binding?.player != null) {
                    if (isFullScreenVideoPlaying) {
                        playVideo()
                    } else {
                        pauseJZVD()
                        binding?.player?.showStartLayout()
                    }
                }
            }
        }
    }

    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            // Progress is applied only when the event's package name equals this app's
            // and its version code matches; version codes are compared as decimal strings.
            if (TextUtils.equals(eventInfo.pkgName, mAppDetailInfo?.getpName())
                && TextUtils.equals(
                    eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.verCode.toString()
                )
            ) {
                // Skipped while a user pause is in effect, so a late progress event does not
                // overwrite the paused button.
                if (!isPausing)
                    binding?.llDownload?.btnDownload?.setStateProgress(
                        AppUtils.getDownloadProgress(eventInfo)
                    )
            }
        }
        // Fragments get every event, matching or not, so their own list items can update.
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onApkDownloading(eventInfo)
        } else {
            appDetailFragment?.onApkDownloading(eventInfo)
            recommendFragment?.onApkDownloading(eventInfo)
        }
    }

    /**
     * Replaces the default back handling: reports the back click, resets exposure, opens the
     * splash screen unless isDirectBack, then finishes.
     */
    override fun onBackPressed() {
        UnifyReportManager.get().reportClickDetailBack(
            "clickDetailBack",
            mAppDetailInfo?.getpName(),
            detailScene
        )
        ExposureReporter.reset()
        if (!isDirectBack) Splash.startSplashActivity(this)
        finish()
    }

    /**
     * Unregisters only receivers still set, clears pending video runnables and resets exposure
     * before the base teardown.
     */
    override fun onDestroy() {
        val receiver1 = receiver
        if (receiver1 != null) {
            unregisterReceiver(receiver1)
            receiver = null
        }
        val finishReceiver1 = finishReceiver
        if (finishReceiver1 != null) {
            unregisterReceiver(finishReceiver1)
            finishReceiver = null
        }
        lastClickView = null
        // Drops pending videoRunnable posts so none runs after destruction.
        videoHandler.removeCallbacksAndMessages(null)
        ExposureReporter.reset()
        isVideoDialogShow = false
        super.onDestroy()
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        // The bottom button changes only when the event's package name equals pName and its version
        // code equals verCode, both compared as text. Events that fail this check still reach the
        // fragments below.
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // A finished download for this app shows the install button.
            binding?.llDownload?.btnDownload?.setStateInstall(true)
        }
        if (isDeepLinkOpen || easyUi) {

            appDetailDeepLinkFragment?.onDownloadComplete(eventInfo)

        } else {
            appDetailFragment?.onDownloadComplete(eventInfo)
            recommendFragment?.onDownloadComplete(eventInfo)
        }
    }

    /**
     * Download with extcaps 1, from the flow-install OFF path; the button shows progress -1 until
     * real progress arrives.
     */
    override fun onDownloadDownload(view: View?) {
        startDownload(1)
        binding?.llDownload?.btnDownload?.setStateProgress(-1f)
    }

    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // HTTP errors for this app leave the button paused at the current progress.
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

    /**
     * A pause reported by the service shows the paused button at its progress, for this app only.
     */
    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.pkgName,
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
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // As in onApkDownloading, a user pause holds the paused look until startDownloadApp
            // clears isPausing.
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
        // Read by getData before it auto-clicks; onStop sets it back to false.
        mDownloadServiceBound = true
        // One-shot: cleared before use so a later bind does not repeat the deferred download.
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            // Needs a loaded detail. The activity's own download starts only when a click was
            // deferred; the fragment continuation below runs either way.
            mAppDetailInfo?.let {
                if (null != lastClickView) {
                    // 青少年模式开启时，标记已做青少年检查
                    if (AppUtils.isTeenagerModeEnabled()) {
                        mAppDetailInfo?.isTeenagerCheck = true
                    }
                    // 发起下载操作
                    startDownloadEntry(false)
                    lastClickView = null
                    // 如果当前视图不是最后一个，滚动到最后一个视图并收起应用栏
                    if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
                        // Moves to the last page and collapses the header; the click report is
                        // sent only when a move was needed.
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
                // The fragment of the active layout continues its own deferred teenager download.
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
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // A missing file for this app deletes the download record and resets the button to its
            // initial state with the current installed flag.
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
        // The base class handles the event first; this app's button then shows paused at 0.
        super.onFileNotMatch(eventInfo)
        if (mAppDetailInfo != null && TextUtils.equals(
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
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
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // An unusable file deletes the record; the button shows check failed and stays
            // clickable.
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
                eventInfo.pkgName,
                mAppDetailInfo?.pName
            ) && TextUtils.equals(
                eventInfo.versionCode.toString(),
                mAppDetailInfo?.verCode.toString()
            )
        ) {
            // After a failed install, the button shows the install state again and stays
            // clickable.
            binding?.llDownload?.btnDownload?.setStateInstall(true)
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onInstallFailed(eventInfo)
        } else {
            appDetailFragment?.onInstallFailed(eventInfo)
            recommendFragment?.onInstallFailed(eventInfo)
        }
    }

    /**
     * A finished install shows open and re-enables the button that onInstalling disabled.
     */
    override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            if (TextUtils.equals(eventInfo.getPkgName(), mAppDetailInfo?.getpName()) &&
                TextUtils.equals(eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.getVerCode().toString())
            ) {
                binding?.llDownload?.btnDownload?.setStateOpen()
                binding?.llDownload?.btnDownload?.setClickable(true)
            }
        }
        if (!isDeepLinkOpen && !easyUi) {
            appDetailFragment?.onInstallSuccess(eventInfo)
            recommendFragment?.onInstallSuccess(eventInfo)
        } else {
            appDetailDeepLinkFragment?.onInstallSuccess(eventInfo)
        }
    }

    override fun onInstalling(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            if (TextUtils.equals(eventInfo.getPkgName(), mAppDetailInfo?.getpName()) &&
                TextUtils.equals(eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.getVerCode().toString())
            ) {
                // The button cannot be clicked while installing; install success or failure makes
                // it clickable again.
                binding?.llDownload?.btnDownload?.setStateInstalling()
                binding?.llDownload?.btnDownload?.setClickable(false)
            }
        }
        if (!isDeepLinkOpen && !easyUi) {
            appDetailFragment?.onInstalling(eventInfo)
            recommendFragment?.onInstalling(eventInfo)
        } else {
            appDetailDeepLinkFragment?.onInstalling(eventInfo)
        }
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            if (TextUtils.equals(eventInfo.getPkgName(), mAppDetailInfo?.getpName()) &&
                TextUtils.equals(eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.getVerCode().toString())
            ) {
                // Running out of space leaves the button paused at the current progress.
                binding?.llDownload
                    ?.btnDownload
                    ?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
            }
        }
        if (!isDeepLinkOpen && !easyUi) {
            appDetailFragment?.onNoEnoughSpace(eventInfo)
            recommendFragment?.onNoEnoughSpace(eventInfo)
        } else {
            appDetailDeepLinkFragment?.onNoEnoughSpace(eventInfo)
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Leaving the page pauses the header video; resumeViews may restart it on return.
        pauseJZVD()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Refreshes the button clickability, fragment lists and header video.
        resumeViews()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            if (TextUtils.equals(eventInfo.getPkgName(), mAppDetailInfo?.getpName()) &&
                TextUtils.equals(eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.getVerCode().toString())
            ) {
                // A lost storage card leaves the button paused at the current progress.
                binding?.llDownload
                    ?.btnDownload
                    ?.setStatePaused(AppUtils.getDownloadProgress(eventInfo))
            }
        }
        if (!isDeepLinkOpen && !easyUi) {
            appDetailFragment?.onSdcardLost(eventInfo)
            recommendFragment?.onSdcardLost(eventInfo)
        } else {
            appDetailDeepLinkFragment?.onSdcardLost(eventInfo)
        }
    }


    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        // Cleared so getData does not auto-click while the page is stopped.
        mDownloadServiceBound = false
        super.onStop()
    }

    override fun onTeenagerContinueDownload() {
        // Marks the check as passed so later clicks skip the teenager check.
        mAppDetailInfo?.setTeenagerCheck(true)
        // Starts without permit, so the network rules of startDownloadEntry still apply.
        startDownloadEntry(false)
        // Moves to the last page and collapses the header; the click report is sent only when a
        // move was needed.
        if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
            binding?.vp?.currentItem = mViewPageDataList.size - 1
            binding?.abl?.setExpanded(false)
            //有弹窗并继续下载的上报
            UnifyReportManager.get().reportApp("click", detailScene,
                mAppDetailInfo?.getTrackData(), if (AppUtils.isInstalledVersionOlder(this, mPackageName,
                    mAppDetailInfo?.getVerCode()!!.toLong())
                ) 1 else 0, "", -1, null, null)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window regains focus the button is recomputed, so changes made while
        // another window was on top appear.
        if (hasFocus) {
            setInstallButton()
        }
    }

    /**
      * 根据状态显示对应界面
      *
      * @param status 0 成功  1 正在加载  其他 加载失败
      */
    fun showViewStatus(status: Int) {
        // Views are looked up each call; missing views are skipped by the null-tolerant helpers.
        val mLlLoading: View? = binding?.zyLoadingLayout
        val mLlNoNet: LinearLayout? = binding?.layoutNoNet?.llCommonRefresh

        when (status) {
            0 -> {
                mLlLoading.gone()
                mLlNoNet.gone()
            }

            1 -> {
                mLlLoading.visible()
                mLlNoNet.gone()
            }

            else -> {
                mLlLoading.gone()
                mLlNoNet.visible()
            }
        }
    }

    override fun startDownloadApp(
        packageName: String?,
        appName: String?,
        iconUrl: String?,
        url: String?,
        md5: String?,
        filePath: String?,
        fileSize: Long,
        versionCode: Int,
        diffSize: Long,
        diffUrl: String?,
        adType: Int,
        trackData: String?,
        downloadType: Int,
        downloadMode: Int,
        sourceType: Int,
        scene: String?,
        pageName: String?,
        cardId: String?,
        cardCode: String?,
        from: String?,
        logicId: Int,
        traceKey: String?,
        traceId: String?,
        reqId: String?,
        positionId: String?,
        pk: String?
    ) {
        // A new download cancels the user pause, so progress events update the button again.
        isPausing = false
        try {
            // Any RemoteException from adding the download is printed, and the button and lists
            // are then not refreshed.
            addDownloadApk(
                packageName, appName, url, md5, filePath, fileSize, versionCode, diffSize,
                diffUrl, adType, trackData, downloadType, downloadMode, sourceType,
                scene, pageName, cardId, cardCode, from, logicId, traceKey, traceId, reqId,
                positionId, pk
            )
            // The button is recomputed right after the add so it shows the new record's state.
            setInstallButton()
            if (!isDeepLinkOpen && !easyUi) {
                appDetailFragment?.notifyAdapter(null)
                // The recommend fragment gets the package name while the other fragments get null.
                recommendFragment?.notifyAdapter(packageName)
            } else {
                appDetailDeepLinkFragment?.notifyAdapter(null)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun initStatusBarAfter() {
    }

    /**
     * Page tracing starts before and ends after the base onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }
}
