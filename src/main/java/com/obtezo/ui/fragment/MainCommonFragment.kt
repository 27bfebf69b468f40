/*
 * Hosts one HomeView inside a frame layout and passes lifecycle, visibility, network and refresh
 * events on to it. The host must call the setters for the download callback, tab menu list, host
 * fragment and refresh layout before the view is first created, because findViews hands these
 * values to the HomeView once. onCreateView inflates and builds the view only on its first call
 * and returns the same root after that. lazyLoad runs its loading work at most once: the first
 * home tab observes globally preloaded page and ad LiveData, and other tabs request their page
 * directly. Browsing time measured from initStartTime is reported when the fragment becomes
 * hidden.
 */
package com.obtezo.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.market.download.util.DownloadUtil
import com.market.net.BlockReq
import com.market.net.TabMenu
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.unify.UnifyReportManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.AppUtils
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.InstalledPackagesListener
import com.obtezo.market.listener.BottomTabIconListener
import com.obtezo.market.network.HomeFirstGlobalReqManager
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PackageUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.ui.fragment.basefragment.BaseFragment
import com.obtezo.ui.views.HomeView
import eventbus.EventBusManager
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Also acts as a click listener whose onClick flips a stored preference flag instead of touching
 * the view.
 */
open class MainCommonFragment : BaseFragment(),
    View.OnClickListener {
    /**
     * These five fields are filled from the arguments in onCreate and keep their defaults (null or
     * 0) when the fragment has no arguments.
     */
    private var fromPage: String? = null
    private var mPageName: String? = null
    private var pageId: String? = null
    private var scene: String? = null
    private var pageType = 0
    private var mRecommendView: HomeView? = null
    private var mFrameLayout: FrameLayout? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private val timingUtil = InterfaceTimingUtil()
    /**
     * Set at the end of a completed lazyLoad, so later visibility changes do not repeat the first
     * data and ad requests.
     */
    private var mHasLoadedOnce = false
    /**
     * Becomes true once findViews has built the HomeView, and lazyLoad does nothing before that.
     */
    private var isPrepared = false
    private var mCallBackInterface: DownloadCallBackInterface? = null
    private var mBottomTabIconUpdateListener: BottomTabIconListener? = null
    private var mTabPosition = 0
    /**
     * Its first entry builds the block request for the preloaded first page, and HomeView receives
     * a copy with the null entries filtered out.
     */
    private var mTabMeunPageList: MutableList<TabMenu?>? = null

    var mFragment: Fragment? = null
    /**
     * Each flag makes its matching LiveData observer handle only the first value it receives,
     * because LiveData sends its latest value to a new observer and every later change too.
     */
    private var isPreResultFirstScreenYLHAd = false
    private var isPreResultFirstScreenBDAd = false
    private var isPreResultFirstScreenCSJAd = false
    private var isPreResultHomeRecWNJXAd = false
    private var isPreResultHomeRecWnjxManualAd = false
    private var isPreResultHomeRecSecendManualAd = false
    private var isLoadFirstPageAssListSuccess = false
    /**
     * Start of a browsing session in milliseconds; 0 means no report is pending.
     */
    private var startTime: Long = 0
    var mTargetPageInfo: DeeplinkPage? = null
    /**
     * The root view is kept across view recreation so that the same HomeView and its loaded data
     * are reused.
     */
    private var mContainer: View? = null
    override val layout: Int
        get() = R.layout.zy_fragment_main_common

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = getArguments()
        if (bundle == null) {
            return
        }

        mPageName = bundle.getString("page_name")
        pageId = bundle.getString("page_id")
        pageType = bundle.getInt("page_type")
        fromPage = bundle.getString("fromPage")
        scene = bundle.getString("scene")
        mTabPosition = bundle.getInt("tab_position")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            if (mRecommendView != null) {
                mRecommendView!!.onDestroy()
                mRecommendView!!.freeViewResource()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On later calls the kept root is detached from its old parent before it is returned,
        // because a view can have only one parent. findViews and lazyLoad are not run again here.
        if (mContainer != null) {
            ((mContainer!!.getParent()) as? ViewGroup)?.removeView(mContainer)
        } else {
            mContainer = inflater.inflate(layout, container, false)

            findViews(mContainer)
            isPrepared = true
            lazyLoad()
        }
        return mContainer
    }

    override fun onPause() {
        super.onPause()
        // EventBus delivery is limited to the time between onResume and onPause, so a paused
        // fragment receives no events.
        EventBusManager.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBusManager.getInstance().register(this)
    }

    protected override fun lazyLoad() {
        // Refreshes the list before the guards, but notifyDataSetChanged itself acts only when the
        // HomeView exists and the fragment is visible.
        notifyDataSetChanged(null)
        // Loading needs both the built view and a visible fragment, so a hidden tab defers its
        // requests until it is shown.
        if (!isPrepared || !this.isFragmentVisible) {
            return
        }
        if (mHasLoadedOnce) {
            return
        }
        MarketLog.errorWithTag(TAG, "lazyLoad Constants.isPreReqHomeFirstData = " + Constants.isPreReqHomeFirstData)
        // The first home tab reuses the globally preloaded first page instead of requesting it again
        if (fromPage!!.contains("Home") && mTabPosition == 0 && Constants.isPreReqHomeFirstData) {
            timingUtil.reqStart()
            // Reuses the preload's trace id when there is one, so the logs of the preload and this
            // display share an id.
            val traceId = Constants.preloadTraceId ?: SnowFlakeUtil.sessionId
            MarketLog.debugWithTag("t_traceId", "lazyLoad start getPageData " + traceId)
            mRecommendView?.loadFirstPageNativeAd(false, traceId)
            mRecommendView?.getSinlgRecommendDdList()
            if (HomeFirstGlobalReqManager.getHomeFirstPageLiveData() != null) {
                // Bound to the view lifecycle. The flag means only the first delivered value is
                // handled, and it is set after a null response (passed on as an error) as well as
                // after a successful one.
                HomeFirstGlobalReqManager.getHomeFirstPageLiveData()!!
                    .observe(this.getViewLifecycleOwner(), object : Observer<GetPageAssemblyListResp?> {
                        override fun onChanged(resp: GetPageAssemblyListResp?) {
                            if (!isLoadFirstPageAssListSuccess) {
                                if (resp != null) {
                                    // The request is built from the first tab menu, which matches
                                    // tab position 0 in this branch.
                                    val reqObj: BlockReq = BlockReq.Companion.getBlockReq(mTabMeunPageList?.get(0), null)
                                    mRecommendView?.onLoadFirstPageAssListSuccess(resp, reqObj, false, false, traceId)
                                    timingUtil.reqEnd()
                                    // The logged duration runs from reqStart to the arrival of the
                                    // preloaded response and is labelled with the request blocks
                                    // as JSON.
                                    timingUtil.logDuration(Gson().toJson(reqObj.blocks), "reqStart", "reqEnd")
                                } else {
                                    val reqObj: BlockReq? = BlockReq.Companion.getBlockReq(mTabMeunPageList?.get(0), null)
                                    mRecommendView?.onLoadFirstPageAssListError(reqObj, false)
                                }
                                isLoadFirstPageAssListSuccess = true
                                MarketLog.errorWithTag(TAG, "lazyLoad onLoadFirstPageAssListSuccess")
                            }
                        }
                    })
            }
        } else {
            // Every other tab, and the first home tab when nothing was preloaded, marks the global
            // flag and requests its page with a fresh session id.
            Constants.isReqHomeFirstData = true
            val traceId = SnowFlakeUtil.sessionId
            MarketLog.debugWithTag("t_traceId", "lazyLoad start getPageData " + traceId)
            // When the cached installed-app list is empty, the page request is made only from the
            // callback after PackageUtil has loaded the local list; otherwise it is made at once.
            if (ListUtil.isEmpty(Constants.installedAppList)) {
                PackageUtil.getLocalInstallAppList(null, object : InstalledPackagesListener {
                    override fun callBack() {
                        MarketLog.errorWithTag(TAG, "lazyLoad getLocalInstallAppList getPageData")
                        mRecommendView?.getPageData(false, traceId)
                    }
                })
            } else {
                MarketLog.errorWithTag(TAG, "lazyLoad getPageData")
                mRecommendView?.getPageData(false, traceId)
            }
        }
        // The ad preload observers are attached in both branches, each only when its LiveData
        // exists, and each one hands over the first ad result only.
        if (HomeFirstGlobalReqManager.getPreReqFirstScreenYLHAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqFirstScreenYLHAdLiveData()!!.observe(viewLifecycleOwner) { nativeAdData ->
                if (!isPreResultFirstScreenYLHAd) {
                    MarketLog.infoWithTag(TAG, "lazyLoad YLH preLoadFirstScreenNativeAd")
                    mRecommendView?.preLoadFirstScreenYLHAd(nativeAdData)
                    isPreResultFirstScreenYLHAd = true
                }
            }
        }
        if (HomeFirstGlobalReqManager.getPreReqFirstScreenBDAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqFirstScreenBDAdLiveData()!!.observe(viewLifecycleOwner) { nativeAdData ->
                if (!isPreResultFirstScreenBDAd) {
                    MarketLog.infoWithTag(TAG, "lazyLoad BD preLoadFirstScreenNativeAd")
                    mRecommendView?.preLoadFirstScreenBDAd(nativeAdData)
                    isPreResultFirstScreenBDAd = true
                }
            }
        }
        if (HomeFirstGlobalReqManager.getPreReqFirstScreenCSJAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqFirstScreenCSJAdLiveData()!!.observe(viewLifecycleOwner) { nativeAdData ->
                if (!isPreResultFirstScreenCSJAd) {
                    MarketLog.infoWithTag(TAG, "lazyLoad CSJ preLoadFirstScreenNativeAd")
                    mRecommendView?.preLoadFirstScreenCSJAd(nativeAdData)
                    isPreResultFirstScreenCSJAd = true
                }
            }
        }
        if (HomeFirstGlobalReqManager.getPreReqHomeRecWNJXAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqHomeRecWNJXAdLiveData()!!.observe(this.getViewLifecycleOwner()) { adDataList ->
                if (!isPreResultHomeRecWNJXAd) {
                    MarketLog.infoWithTag(TAG, "lazyLoad preLoadHomeRecHorWNJXAd")
                    mRecommendView?.preLoadHomeRecHorWNJXAd(adDataList)
                    isPreResultHomeRecWNJXAd = true
                }
            }
        }
        if (HomeFirstGlobalReqManager.getPreReqHomeRecWNJXManualAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqHomeRecWNJXManualAdLiveData()!!.observe(this.getViewLifecycleOwner(), object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    if (!isPreResultHomeRecWnjxManualAd) {
                        MarketLog.infoWithTag(TAG, "lazyLoad preLoadHomeRecWnjxManualAd")
                        // Both manual ad observers ignore the delivered value and pass the maximum
                        // ad counts configured in Constants.
                        mRecommendView?.preLoadHomeRecWnjxManualAd(Constants.homeWnjxAddAdMaxNum)
                        isPreResultHomeRecWnjxManualAd = true
                    }
                }
            })
        }
        if (HomeFirstGlobalReqManager.getPreReqHomeRecSecendManualAdLiveData() != null) {
            HomeFirstGlobalReqManager.getPreReqHomeRecSecendManualAdLiveData()!!.observe(this.getViewLifecycleOwner(), object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    if (!isPreResultHomeRecSecendManualAd) {
                        MarketLog.infoWithTag(TAG, "lazyLoad preLoadHomeRecSecendManualAd")
                        mRecommendView?.preLoadHomeRecSecendManualAd(Constants.homeSecendAddAdMaxNum)
                        isPreResultHomeRecSecendManualAd = true
                    }
                }
            })
        }
        // Set only after every observer is attached, so an early return above leaves lazyLoad free
        // to run again later.
        mHasLoadedOnce = true
    }


    private fun findViews(view: View?) {
        mFrameLayout = view?.findViewById(R.id.zy_common_fl_layout)
        // Pad builds give the container a white background.
        if (AppUtils.isPadApp()) {
            mFrameLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    com.fenvezo.sdk.union.R.color.white
                )
            )
        }
        // The constructor captures the current field values, so a later call to
        // setDownloadCallBackInterface or setTabMeunPageList does not reach this HomeView.
        mRecommendView = HomeView(
            getActivity(),
            mCallBackInterface,
            pageId,
            pageType,
            fromPage,
            mTabMeunPageList?.filterNotNull(),
            fromPage,
            scene
        )
        mRecommendView!!.setRefreshLayout(mRefreshLayout)
        mRecommendView?.setFragment(mFragment)
        mRecommendView?.setBottomTabIconUpdateListener(mBottomTabIconUpdateListener)
        // Clears the container first so that the HomeView's view is its only child.
        mFrameLayout?.removeAllViews()
        mFrameLayout?.addView(mRecommendView?.myView)
    }

    fun teenagerContinueDownload() {
        mRecommendView?.teenagerContinueDownload()
    }

    /**
     * This and the wrappers below act only while the fragment is visible, so a hidden tab never
     * starts a banner or video and does not refresh its list.
     */
    fun startBanner() {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.startBanner()
        }
    }

    fun stopBanner() {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.stopBanner()
        }
    }

    fun pauseVideo() {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.pauseVideo()
        }
    }

    fun resumeVideo() {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.resumeVideo()
        }
    }

    fun notifyDataSetChanged(type: String?) {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.notifyDataSetChanged(type)
        }
    }

    fun notifyDataSetChanged(type: Int) {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.notifyDataSetChanged(type)
        }
    }

    /**
     * This setter and the four after it only store their value. Call them before the view is
     * created, because findViews reads the values once.
     */
    fun setDownloadCallBackInterface(mCallBackInterface: DownloadCallBackInterface?) {
        this.mCallBackInterface = mCallBackInterface
    }

    fun setBottomTabIconUpdateListener(mBottomTabIconUpdateListener: BottomTabIconListener?) {
        this.mBottomTabIconUpdateListener = mBottomTabIconUpdateListener
    }

    fun setTabMeunPageList(mTabMeunPageList: MutableList<TabMenu?>?) {
        this.mTabMeunPageList = mTabMeunPageList
    }

    fun setFragment(fragment: Fragment?) {
        this.mFragment = fragment
    }

    fun setRefreshLayout(layout: SmartRefreshLayout?) {
        this.mRefreshLayout = layout
    }

    /**
     * The deeplink target and the start time are stored together; reportBrowsingTime needs both to
     * be set.
     */
    fun initStartTime(deeplinkPage: DeeplinkPage?, startTime: Long) {
        this.startTime = startTime
        this.mTargetPageInfo = deeplinkPage
    }

    fun reportBrowsingTime() {
        // A report is made only when a deeplink target is set and the start time is non-zero.
        if (mTargetPageInfo != null && startTime.toInt() != 0) {
            val endTime = System.currentTimeMillis()
            // Elapsed milliseconds become seconds. For example, 12,460 ms gives 12.46, which "#.#"
            // formats as "12.5", and 3,000 ms formats as "3". A seconds suffix is then appended.
            val time = BigDecimal.valueOf((endTime - startTime).toDouble() / 1000.0)
            val decimalFormat = DecimalFormat("#.#")
            val format = decimalFormat.format(time)
            UnifyReportManager.get().reportBrowsingTime(
                "eventBrowsingTime",
                mTargetPageInfo!!.pageId, mTargetPageInfo!!.fromPkg,
                mTargetPageInfo!!.fromScene,
                format + "秒"
            )
            // Cleared so that each session is reported once, even when the fragment is hidden
            // again before initStartTime is called.
            startTime = 0
        }
    }

    fun handleNetChanged() {
        // The two checks are independent. On Wi-Fi with auto-play not allowed the video pauses; on
        // mobile data with the app in the foreground it resumes.
        if (DownloadUtil.isWifiNetwork(requireContext()) && !AppUtils.isAutoPlayAllowed()) {
            mRecommendView?.pauseJZVD()
        }
        if (DownloadUtil.isMobileNetwork(requireContext()) && AppUtils.isAppInForeground(requireContext().packageName)) {
            mRecommendView?.resumeJZVD()
        }
    }

    fun clickMenuPageScrollTop() {
        if (mRecommendView != null && this.isFragmentVisible) {
            mRecommendView!!.clickMenuPageScrollTop()
        }
    }

    fun refreshData() {
        // Unlike the wrappers above, this refresh runs without a visibility check.
        mRecommendView?.refreshData()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A non-null HomeView stands for a created view. A hint that arrives before onCreateView
        // is only stored, apart from the pad visibility step.
        val isViewCreated: Boolean = mRecommendView != null
        if (this.getUserVisibleHint() && isViewCreated) {
            mRecommendView!!.startBanner()
            mRecommendView!!.resumeJZVD()
        } else {
            // Becoming hidden after the view exists stops the banner and video and reports the
            // browsing time of the session that is ending.
            if (mRecommendView != null) {
                mRecommendView!!.stopBanner()
                mRecommendView!!.pauseJZVD()
                reportBrowsingTime()
            }
        }
        if (AppUtils.isPadApp() && mRecommendView != null) {
            // On pad builds the whole HomeView view is also shown or removed from the layout to
            // follow the new hint.
            mRecommendView!!.myView?.setVisibility(if (isVisibleToUser) View.VISIBLE else View.GONE)
        }
    }

    override fun onClick(view: View) {
        // Each click flips the stored "is_show_install" boolean, and a missing value is read as
        // false, so the first click stores true.
        if (!PreferenceManager.getInstance().getBoolean("is_show_install")) {
            PreferenceManager.getInstance().putBoolean("is_show_install", true, true)
        } else {
            PreferenceManager.getInstance().putBoolean("is_show_install", false, true)
        }
    }

    companion object {
        val TAG: String = MainCommonFragment::class.java.getSimpleName()

        /**
         * The argument keys here must match the keys that onCreate reads.
         */
        fun newInstance(pageName: String?, pageId: String?, pageType: Int, fromPage: String?, scene: String?, tabPosition: Int): MainCommonFragment {
            val args: Bundle = Bundle()
            args.putString("page_name", pageName)
            args.putString("page_id", pageId)
            args.putInt("page_type", pageType)
            args.putString("fromPage", fromPage)
            args.putString("scene", scene)
            args.putInt("tab_position", tabPosition)
            val fragment: MainCommonFragment = MainCommonFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
