/*
 * Builds and runs one horizontally scrolling row of apps and native ads inside a larger vertical
 * list. setViewDataWithAdapter is the entry point. It finds the module's HomeListBean and sets up
 * the title and the more link. setView then reattaches a cached RecyclerView from the shared
 * SparseArray or builds one in initRecyclerView, and loadAd requests ads. Fetched ads enter the
 * inner HorizontalListAdapter through addAd at the bean's adIndex, and failures go to
 * handleAdFail, which may hide the row or call requestMore; scrolling near the end calls loadMore,
 * whose pages arrive via addMoreData. reportShowHorizontal reports newly seen apps, and all
 * paging, dedup and reporting state lives on the HomeListBean rather than the holder, so it
 * outlives holder recycling.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.BlockReq
import com.market.net.data.AppInfoBto
import com.market.net.data.AssemblyInfoBto
import com.market.net.response.GetPageAssemblyListResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AdDownloadReportUtils
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.AdDownloadProgressButton
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener
import com.obtezo.market.ad.base.listener.NativeAdActionListener
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PageTypeUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.viewModel.CustomViewModel
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.Collections
import java.util.IdentityHashMap
import bean.HomeListBean
import adrequest.AdRequestBuilder

/**
 * 横向列表
 */
class HorizontalListHolder(
    activity: FragmentActivity?,
    itemView: View,
    scene: String?,
    fromPage: String?,
    callbackInterface: WeakReference<DownloadCallBackInterface?>?,
    adapter: BaseRecyclerAdapter<*, *>?,
    sceneExtra: String?,
    viewModel: CustomViewModel?,
    isSearchResult: Boolean,
    pageType: Int,
) : BaseViewHolder<HomeListBean?>(
    activity,
    itemView,
    scene,
    fromPage,
    adapter
) {
    /**
     * Outer view of the module. hideView shrinks it to 0x0 and showView restores MATCH_PARENT
     * width and WRAP_CONTENT height, so the whole row collapses without being removed from the
     * outer list.
     */
    private val container: ViewGroup
    /**
     * Host for the row's RecyclerView. setView empties it on every bind, and the cached or new
     * list is added back later in the same bind.
     */
    private val flList: FrameLayout
    /**
     * Looked up only on flexible pages and null otherwise, so it is used only through a
     * null-checked call.
     */
    private var vGradient: View? = null
    /**
     * Can be null. Without it setView stops before creating a list, and the async callbacks check
     * isActivityNoOk before touching views.
     */
    val activity: FragmentActivity?
    val mAdClickMap: MutableMap<INativeAdResponse?, Boolean> = WeakHashMap<INativeAdResponse?, Boolean>()
    /**
     * Title bar with the more controls. hideView and showView toggle it together with flList.
     */
    private val layoutTitle: ViewGroup
    /**
     * Appended to every scene string built through UnifyReportUtil, both for reports and for the
     * more page.
     */
    val sceneExtra: String?
    private val tvTitle: AppCompatTextView
    private val ivMore: AppCompatImageView
    private val tvMore: AppCompatTextView
    /**
     * Source of load-more pages. When it is null, requestMore builds a request but sends nothing,
     * because getPageData is reached only through a null-checked call.
     */
    val viewModel: CustomViewModel?
    private val isSearchResult: Boolean
    /**
     * Checked with PageTypeUtil.isFlexiblePage to decide on the gradient view, the container
     * margins and round icons for mini programs.
     */
    val pageType: Int

    /**
     * adIndex is the row position where fetched ads are inserted. setView takes it from the bound
     * module's bean on each bind.
     */
    private var adIndex: Int = 0

    /**
     * Beans whose load-more page request is still pending. A bean is added when its request is
     * sent and removed when either callback runs.
     */
    private val loadingMoreBeans: MutableSet<HomeListBean> =
        Collections.synchronizedSet(Collections.newSetFromMap(IdentityHashMap<HomeListBean, Boolean>()))

    /**
     * Copies the constructor arguments into fields and looks up the fixed child views once per
     * holder. Every later bind reuses these references.
     */
    init {
        this.activity = activity
        this.sceneExtra = sceneExtra
        this.viewModel = viewModel
        this.isSearchResult = isSearchResult
        this.pageType = pageType
        container = itemView.findViewById(R.id.container)
        layoutTitle = itemView.findViewById(R.id.layout_title_more)
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvMore = itemView.findViewById(R.id.tv_more)
        ivMore = itemView.findViewById(R.id.iv_more)
        flList = itemView.findViewById(R.id.fl_list)

        // Only flexible page layouts are searched for the gradient view.
        if (PageTypeUtil.isFlexiblePage(pageType)) {
            vGradient =  itemView.findViewById(R.id.v_gradient)
        }

        // Hands the weak callback to the base holder. initRecyclerView later passes the base
        // holder's mDownloadCallback into each new HorizontalListAdapter.
        setDownloadCallback(callbackInterface)
    }

    /*添加广告到横向列表*/
    @SuppressLint("NotifyDataSetChanged")
    private fun addAd(
        view: RecyclerView?,
        homeListBean: HomeListBean?,
        adList: MutableList<INativeAdResponse?>,
        modulePosition: Int,
    ) {
        // Inserts the filtered ads from loadAd's success path into the row's adapter. The three
        // guards return silently when the list view, its adapter type or the bean is missing, and
        // nothing is changed then.
        if (view == null) {
            return
        }

        if (view.getAdapter() !is HorizontalListAdapter) {
            return
        }

        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        try {
            // adTotal records how many ads arrived. It is set before the empty check, so an empty
            // list stores 0.
            homeListBean.adTotal = adList.size

            if (!ListUtil.isEmpty(adList)) {
                // Each ad is wrapped in a new HomeListBean of type DATA_TYPE_AD, so
                // getItemViewType can tell ads from apps by itemType. The block's isShowAdTag is
                // copied onto each wrapper for bindAd.
                val list = mutableListOf<HomeListBean?>()
                for (i in adList.indices) {
                    val data: HomeListBean = HomeListBean()
                    data.itemType = DATA_TYPE_AD
                    data.adResponse = adList[i]
                    data.isShowAdTag = homeListBean.isShowAdTag
                    list.add(data)
                }
                // Keeping the responses on the bean lets getData rebuild the same ad rows when
                // setView reattaches a cached RecyclerView. It also lets the more link pass them
                // on.
                homeListBean.adResponseList = adList
                // With no rows yet, setHorizontalData installs the ads as the whole content and
                // also mirrors them into homeListBean.homeListBeans.
                if (ListUtil.isEmpty(this.getAdapter(view).horizontalData)) {
                    MarketLog.errorWithTag(TAG, tag + "Add Ad>>>>>no apps=" + list.size)
                    this.getAdapter(view)
                        .setHorizontalData(list, homeListBean, modulePosition)
                } else {
                    MarketLog.errorWithTag(TAG, tag + "Add Ad>>>>>>have apps=" + list.size)
                    if (!ListUtil.isEmpty(this.getAdapter(view).horizontalData)) {
                        // Ads go in at the bean's adIndex when that index lies inside the list,
                        // otherwise they are appended. For example, with 6 rows, adIndex 2 and 2
                        // ads, the ads take positions 2 and 3 and old rows 2..5 move to 4..7. With
                        // adIndex 8, the ads land at 6 and 7.
                        if ((this.getAdapter(view).horizontalData?.size)!! > homeListBean.adIndex) {
                            // This addAll changes the adapter's own list directly, not through
                            // setHorizontalData. The bean's homeListBeans copy keeps the rows it
                            // had before.
                            this.getAdapter(view)
                                .horizontalData?.addAll(homeListBean.adIndex, list)
                        } else {
                            this.getAdapter(view).horizontalData?.addAll(list)
                        }
                    }
                }
                // A full refresh is used because rows were inserted in the middle and every
                // position after them moved.
                this.getAdapter(view).notifyDataSetChanged()

                // The row was hidden at the start of setViewDataWithAdapter, so it is shown here
                // now that it has content.
                showView(homeListBean, modulePosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MarketLog.errorWithTag(TAG, tag + "Add Ad>>>>>>exception=" + e.message)
        }
    }

    /*添加更多app数据到横向列表*/
    @SuppressLint("NotifyDataSetChanged")
    private fun addMoreData(
        view: RecyclerView?,
        list: MutableList<AppInfoBto?>,
        homeListBean: HomeListBean?,
        modulePosition: Int,
    ) {
        // Appends one page of apps fetched by requestMore. requestMore posts this call with
        // runOnUiThread, so it touches the adapter from the activity's UI thread.
        if (view == null) {
            return
        }
        if (view.getAdapter() !is HorizontalListAdapter) {
            return
        }
        if (homeListBean == null) {
            return
        }

        // The adapter's own list object is reused when it is not empty, so the page is appended
        // after the current rows. An empty list is replaced by a new one.
        var listData: MutableList<HomeListBean?>? = this.getAdapter(view).horizontalData
        if (ListUtil.isEmpty(listData)) {
            listData = mutableListOf<HomeListBean?>()
        }
        // getMoreData wraps each app and also appends it to homeListBean.appList, so the bean's
        // raw list grows with every page and later getData rebuilds include it.
        val moreData = getMoreData(view, list, homeListBean, modulePosition)
        listData!!.addAll(moreData)
        // listData can be the adapter's own mHomeListBeans. setHorizontalData first copies its
        // input into a new list before clearing mHomeListBeans, and that copy keeps the rows from
        // being wiped.
        this.getAdapter(view).setHorizontalData(listData, homeListBean, modulePosition)

        // Shown only if the list is not visible yet, as happens when requestMore was started by
        // handleAdFail for an empty row.
        if (flList.visibility != View.VISIBLE) {
            showView(homeListBean, modulePosition)
        }

        // Exposure is reported after a 500 ms delay. isLoadMoreApp true makes reportShowHorizontal
        // start one position before reportStart. The callback re-checks the activity because it
        // may have finished during the wait.
        CoroutinesUtil.delayUI(activity, 500) {
            if (activity.isActivityNoOk()) {
                return@delayUI
            }
            if (homeListBean == null) {
                return@delayUI
            }
            reportShowHorizontal(view,homeListBean, 0, modulePosition, true)
        }
    }

    /*统计列表中的app数量*/
    private fun getAppCount(homeListBean: HomeListBean?): Int {
        // Counts the non-null entries of appList whose item_type equals ITEM_VIEW_TYPE_APP, which
        // has the same value as DATA_TYPE_APP, so ad placeholders are not counted. A null bean or
        // empty list gives 0. For example, [app, null, ad placeholder, app] gives 2.
        if (homeListBean == null || ListUtil.isEmpty(
                homeListBean.appList
            )
        ) {
            return 0
        }
        var appCount = 0
        for (appInfo in homeListBean.appList) {
            if (appInfo == null) {
                continue
            }
            if (appInfo.item_type == ITEM_VIEW_TYPE_APP) {
                appCount++
            }
        }
        return appCount
    }

    private fun getData(
        homeListBean: HomeListBean?,
        modulePosition: Int,
    ): MutableList<HomeListBean?> {
        // Rebuilds the adapter rows from the bean. It first takes appList, keeping ads that
        // already carry a response and apps deduplicated by package name, then inserts the ads
        // fetched earlier at adIndex. A null bean gives an empty list.
        val list = mutableListOf<HomeListBean?>()
        if (homeListBean == null) {
            return list
        }

        val tag =
            getTag(homeListBean, modulePosition)

        if (!ListUtil.isEmpty(homeListBean.appList)) {
            // appNameList is emptied and refilled below from the apps kept in this rebuild.
            // requestMore later uses it to drop apps that are already shown.
            ListUtil.clear(homeListBean.appNameList)
            for (i in homeListBean.appList.indices) {
                val appInfo = homeListBean.appList[i]
                if (appInfo == null) {
                    continue
                }
                // An ad embedded in appList is copied with its own image, name, tracking and
                // insert fields. bindAd prefers the row's image and name over the ad response's.
                if (appInfo.item_type == DATA_TYPE_AD && appInfo.adResponse != null) {
                    val data: HomeListBean = HomeListBean()
                    data.itemType = DATA_TYPE_AD
                    data.isShowAdTag = appInfo.isShowAdTag
                    data.adResponse = appInfo.adResponse
                    data.trackData = appInfo.trackData
                    data.imgUrl = appInfo.imgUrl
                    data.name = appInfo.name
                    data.insertAd = appInfo.insertAd
                    list.add(data)
                    continue
                }
                // A package already seen in this rebuild is skipped. For example, appList [a, b,
                // a] yields rows for a and b only.
                if (ListUtil.contains(
                        homeListBean.appNameList,
                        appInfo.packageName
                    )
                ) {
                    continue
                }
                val data: HomeListBean = HomeListBean()
                data.itemType = DATA_TYPE_APP
                data.appInfo = appInfo
                list.add(data)
                // Blank package names are not recorded, so apps without one are never treated as
                // duplicates of each other.
                if (!appInfo.packageName.isNullEmptyOrBlank()) {
                    homeListBean.appNameList.add(appInfo.packageName)
                }
            }
        }

        // adResponseList is filled by addAd. Its entries come back here as ad rows, placed by the
        // same adIndex rule that addAd used.
        if (!ListUtil.isEmpty(homeListBean.adResponseList)) {
            val adList = mutableListOf<HomeListBean?>()
            for (i in homeListBean.adResponseList.indices) {
                val adResponse = homeListBean.adResponseList[i]
                if (adResponse == null) {
                    continue
                }
                val data: HomeListBean = HomeListBean()
                data.itemType = DATA_TYPE_AD
                data.adResponse = adResponse
                data.isShowAdTag = homeListBean.isShowAdTag
                adList.add(data)
            }
            if (!ListUtil.isEmpty(adList)) {
                // For example, with 3 app rows and adIndex 5 the list is too short, so the ads are
                // appended after position 2.
                if (list.size > adIndex) {
                    list.addAll(adIndex, adList)
                } else {
                    list.addAll(adList)
                }
            }
        }
        return list
    }

    private fun getHomeListBean(modulePosition: Int): HomeListBean? {
        // On search results the holder serves a single mBean. Elsewhere the bean is looked up by
        // module position in mDataList, and an out-of-range position gives null, so callers stop.
        if (isSearchResult) {
            return mBean
        }
        return if (modulePosition > -1 && modulePosition < mDataList.size) mDataList[modulePosition] else null
    }

    private fun getMoreData(
        view: RecyclerView?,
        list: MutableList<AppInfoBto?>,
        homeListBean: HomeListBean?,
        modulePosition: Int,
    ): MutableList<HomeListBean?> {
        // Wraps each non-null app as a DATA_TYPE_APP row and appends it to homeListBean.appList as
        // well. Any failed guard returns an empty list, so addMoreData then adds nothing.
        val listData = mutableListOf<HomeListBean?>()
        if (view == null) {
            return listData
        }
        if (view.getAdapter() !is HorizontalListAdapter) {
            return listData
        }
        if (homeListBean == null) {
            return listData
        }

        val tag =
            getTag(homeListBean, modulePosition)

        if (!ListUtil.isEmpty(list)) {
            for (i in list.indices) {
                val appInfo = list[i]
                if (appInfo == null) {
                    continue
                }
                val data: HomeListBean = HomeListBean()
                data.itemType = DATA_TYPE_APP
                data.appInfo = appInfo
                listData.add(data)
                homeListBean.appList.add(appInfo)
            }
        }
        return listData
    }

    private fun getTag(homeListBean: HomeListBean?, modulePosition: Int): String {
        // Builds the log label from the module position and title, with a null marker when there
        // is no bean.
        return if (homeListBean == null) "横向列表（" + modulePosition + "=null" + "）" else "横向列表（" + modulePosition + "=" + homeListBean.title + "）"
    }

    /*查询广告失败*/
    private fun handleAdFail(view: RecyclerView?, homeListBean: HomeListBean?, modulePosition: Int) {
        // Common fallback when the ad SDK is not ready, the request fails or throws, or no ads
        // survive filtering.
        if (view == null) {
            return
        }
        if (view.getAdapter() !is HorizontalListAdapter) {
            return
        }
        if (homeListBean == null) {
            return
        }

        // Only an empty adapter leads to the hide-or-load decision. If rows already exist, the row
        // is simply shown.
        if (ListUtil.isEmpty(this.getAdapter(view).horizontalData)) {
            /// 如果没有app且没有广告，则直接隐藏
            if (getAppCount(homeListBean) == 0
                && ListUtil.isEmpty(homeListBean.adResponseList)
                && isSearchResult
            ) {
                hideView(homeListBean, modulePosition)
            } else {
                // Outside search results, or when apps or ads exist, an empty row asks for a page
                // of apps instead. That page can fill the row through addMoreData and then show
                // it.
                requestMore(view, homeListBean, modulePosition)
            }
        } else {
            showView(homeListBean, modulePosition)
        }
    }

    /*隐藏列表*/
    private fun hideView(homeListBean: HomeListBean?, modulePosition: Int) {
        // Collapses the module to zero size and hides title and list. The views stay attached, so
        // showView can bring them back on a later bind.
        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        ViewUtil.setWidthAndHeight(
            container, 0, 0
        )
        layoutTitle.gone()
        flList.gone()
    }

    private fun initRecyclerView(
        array: SparseArray<RecyclerView?>?, rv: RecyclerView?,
        homeListBean: HomeListBean?, modulePosition: Int,
    ) {
        // Sets up a new RecyclerView for this module. It fills the view via getData, hooks scroll
        // and layout listeners, caches the view in the SparseArray under modulePosition and
        // attaches it to flList.
        if (array == null || rv == null) {
            return
        }
        if (homeListBean == null) {
            return
        }

        // Phone builds get 6dp padding on both sides; pad builds keep the view's default padding.
        if (!AppUtils.isPadApp()) {
            RecyclerViewUtil.setPadding(
                rv,
                ResourcesUtil.getDimensionPixelOffset(
                    activity,
                    R.dimen.dp_6
                ), 0,
                ResourcesUtil.getDimensionPixelOffset(
                    activity,
                    R.dimen.dp_6
                ), 0
            )
        }

        // loadMore casts rv.layoutManager back to CatchLinearLayoutManager, so this must stay the
        // manager type.
        rv.layoutManager = CatchLinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL, false
        )
        // If getData returns nothing, setHorizontalData keeps no rows and never stores the bean.
        // The list then holds one item: getItemViewType reports it as an app, and bindApp
        // collapses it because the adapter has no bean.
        val adapter = HorizontalListAdapter(activity, mDownloadCallback)
        adapter.setHorizontalData(
            getData(
                homeListBean,
                modulePosition
            ), homeListBean, modulePosition
        )
        rv.adapter = adapter
        // Both listeners capture the homeListBean and modulePosition passed to this call. A cached
        // list reattached by setView keeps reporting against those same values.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change asks for an exposure report with callType newState.
                // reportShowHorizontal acts only when callType is 0, which is
                // RecyclerView.SCROLL_STATE_IDLE, so only the end of a scroll reports.
                if (activity.isActivityNoOk()) {
                    return
                }
                if (homeListBean == null) {
                    return
                }
                reportShowHorizontal(rv, homeListBean, newState, modulePosition, false)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                if (homeListBean == null) {
                    return
                }

                // Search results never page. Elsewhere each scroll event checks whether the end is
                // near.
                if (!isSearchResult) {
                    loadMore(rv, homeListBean, modulePosition)
                }
                // Stored on the bean so reportShowHorizontal knows how far the user has seen, even
                // after the holder is recycled.
                homeListBean.lastVisiblePos =
                    RecyclerViewUtil.getLastVisiblePosition(rv)

                // reportedPos is -1 until something has been reported for this bean. The first
                // scroll event with a visible item reports at once, even while still scrolling.
                if (-1 == homeListBean.reportedPos
                    && homeListBean.lastVisiblePos >= 0
                ) {
                    reportShowHorizontal(rv, homeListBean, 0, modulePosition, false)
                }
            }
        })

        rv.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                oldTop: Int, oldRight: Int, oldBottom: Int,
            ) {
                if (activity.isActivityNoOk()) {
                    return
                }
                if (homeListBean == null) {
                    return
                }
                // Layout changes report only while no last visible position is known yet. This
                // covers the first display, before any scroll.
                if (homeListBean.lastVisiblePos < 0) {
                    homeListBean.lastVisiblePos =
                        RecyclerViewUtil.getLastVisiblePosition(rv)
                    reportShowHorizontal(rv, homeListBean, 0, modulePosition, false)
                }
            }
        })

        // Caching by module position lets setView reattach this same view, with its adapter and
        // listeners, when the outer list binds the module again.
        array.put(modulePosition, rv)
        rv.blockParentInterceptOnHorizontal()
        flList.addView(rv)
    }

    /*广告*/
    private fun loadAd(
        rv: RecyclerView?,
        homeListBean: HomeListBean?,
        modulePosition: Int,
        traceId: String?,
    ) {
        // Requests native ads at most once per bean. isAdRequested is set before the request, so
        // rebinds, failures and exceptions never trigger another request. Every failed route ends
        // in handleAdFail.
        try {
            if (rv == null) {
                return
            }
            if (rv.getAdapter() !is HorizontalListAdapter) {
                return
            }
            if (homeListBean == null) {
                return
            }
            if (homeListBean.isAdRequested) {
                return
            }

            homeListBean.isAdRequested = true

            val tag = getTag(homeListBean, modulePosition)

            // Without the ad SDK initialised, or without an ad id on the bean, no request is sent
            // and the case is handled like a failure.
            if (!Constants.IS_ADADROIINIT
                || TextUtils.isEmpty(homeListBean.adId)
            ) {
                handleAdFail(rv, homeListBean, modulePosition)
                return
            }

            AdManager.loadNativeAd(
                activity, homeListBean.adId, null,
                null, object : AdManager.OnNativeAdRequestListener {
                    // Callbacks check the activity first because they can arrive after it has
                    // finished.
                    override fun onAdFailed(msg: String?) {
                        if (activity.isActivityNoOk()) {
                            return
                        }
                        MarketLog.errorWithTag(
                            "ls_fenvezo_request",
                            (fromPage + ", " + homeListBean.title
                                    + ", get horizontal fail=" + msg)
                        )
                        handleAdFail(rv, homeListBean, modulePosition)
                    }

                    override fun onAdLoaded(
                        adList: List<INativeAdResponse>,
                        loader: INativeAdLoader?,
                    ) {
                        if (activity.isActivityNoOk()) {
                            return
                        }
                        if (ListUtil.isEmpty(adList)) {
                            MarketLog.errorWithTag(
                                "ls_fenvezo_request",
                                (fromPage + ", " + homeListBean.title
                                        + ", horizontal ad success, adList is null")
                            )

                            handleAdFail(rv, homeListBean, modulePosition)
                            return
                        }
                        val adResponses = mutableListOf<INativeAdResponse?>()
                        try {
                            for (i in adList.indices) {
                                val adResponse = adList[i]
                                if (adResponse == null) {
                                    continue
                                }

                                // Every non-null ad is reported as a result and kept in
                                // homeListBean.adResponses before any filtering. onDestroy later
                                // destroys all of them, including those that are never shown.
                                UnifyReportManager.get()
                                    .reportAd(
                                        "resultAd",
                                        null,
                                        adResponse.getAdId(),
                                        adResponse.getPackageName(),
                                        adResponse.getPrice(),
                                        null,
                                        adResponse.getTraceId(),
                                        adResponse.getAdUniqueId(),
                                        adResponse.getAdSourceId(),
                                        adResponse.getAdCodeId()
                                    )

                                homeListBean.adResponses.add(adResponse)
                                // Each ad gets a fresh action listener. Express ads are rendered
                                // here; bindAd later skips binding the download listener for them.
                                adResponse.setNativeAdActionListener(NativeAdActionListener())

                                if (adResponse.isExpressAd) {
                                    adResponse.render()
                                }

                                val type: Int = AdManager.getFenvezoType(adResponse)
                                MarketLog.errorWithTag(
                                    "ls_fenvezo_request",
                                    (fromPage + ", " + homeListBean.title
                                            + ", horizontal ad type=" + type
                                            )
                                )

                                // An ad whose app name or title is already in adNameList is
                                // dropped, so one block does not show the same ad twice.
                                if (ListUtil.contains(
                                        homeListBean.adNameList,
                                        adResponse.getAppName()
                                    ) || ListUtil.contains(
                                        homeListBean.adNameList,
                                        adResponse.getTitle()
                                    )
                                ) {
                                    continue
                                }

                                // Only types 1 and 2 from getFenvezoType are kept, and only when
                                // isDownloadAdAndReport returns true. Every other type is skipped.
                                if (type == 1 || type == 2) {
                                    val report =
                                        AdManager.isDownloadAdAndReport(adResponse, null)
                                    if (!report) {
                                        continue
                                    }
                                } else {
                                    continue
                                }

                                adResponses.add(adResponse)
                                // The accepted ad is remembered by its app name, or by its title
                                // when the name is empty, the same keys checked above.
                                homeListBean.adNameList.add(
                                    if (!TextUtils.isEmpty(adResponse.getAppName()))
                                        adResponse.getAppName()
                                    else adResponse.getTitle()
                                )
                            }
                            MarketLog.errorWithTag(
                                "ls_fenvezo_request",
                                (fromPage + ", " + homeListBean.title
                                        + ", get horizontal ad success size=" + adResponses.size)
                            )
                            // An empty filtered list is handled like a failure, so an empty row
                            // can still fall back to loading apps.
                            if (ListUtil.isEmpty(adResponses)) {
                                handleAdFail(rv, homeListBean, modulePosition)
                            } else {
                                addAd(rv, homeListBean, adResponses, modulePosition)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            handleAdFail(rv, homeListBean, modulePosition)
                        }
                    }
                }, traceId
            )
        } catch (e: Exception) {
            // Exceptions thrown while setting up the request are also routed to handleAdFail.
            e.printStackTrace()
            handleAdFail(rv, homeListBean, modulePosition)
        }
    }

    private fun loadMore(rv: RecyclerView?, homeListBean: HomeListBean?, modulePosition: Int) {
        // Runs on every scroll event. It asks for the next page once the last visible item is next
        // to the footer.
        if (rv == null) {
            return
        }
        if (rv.layoutManager == null) {
            return
        }
        if (rv.getAdapter() !is HorizontalListAdapter) {
            return
        }
        if (homeListBean == null) {
            return
        }

        // The last visible position is clamped to the last valid index of the layout manager.
        var lastPosition = RecyclerViewUtil.getLastVisiblePosition(rv)
        if (lastPosition >= (rv.layoutManager as CatchLinearLayoutManager).itemCount) {
            lastPosition =
                (rv.layoutManager as CatchLinearLayoutManager).itemCount - 1
        }

        // itemCount includes the footer. For example, 8 rows plus the footer give itemCount 9:
        // last visible 7 gives next 8, and 8 >= 8 triggers a request. Last visible 6 gives next 7,
        // which does not.
        val next = lastPosition + 1
        if (next >= (rv.layoutManager as CatchLinearLayoutManager).itemCount - 1) {
            val list: MutableList<HomeListBean?>? =
                this.getAdapter(rv).horizontalData
            // The blocked flag is true when loading has ended or fewer than 5 rows exist, and it
            // is only stored on the bean. requestMore checks isHasMore, isLoadMoreEnd and the
            // pending set, not this flag.
            homeListBean.setLoadMoreBlocked(
                homeListBean.isLoadMoreEnd
                        || !(list != null && list.size >= 5)
            )
            requestMore(rv, homeListBean, modulePosition)
        }
    }

    /*加载更多全部完成*/
    private fun loadMoreEnd(homeListBean: HomeListBean?, modulePosition: Int) {
        // Marks the bean as fully loaded. requestMore then returns early for it, and bindFooter
        // shrinks the footer to zero width.
        if (homeListBean == null) {
            return
        }

        homeListBean.setLoadMoreEnd(true)
    }

    /*更新数据*/
    @SuppressLint("NotifyDataSetChanged")
    private fun notifyAdapter(rv: RecyclerView?, modulePosition: Int) {
        // Full refresh of the row's adapter. It is used after end and blocked flags change, so
        // bindFooter redraws the footer.
        if (rv == null) {
            return
        }
        if (rv.getAdapter() !is HorizontalListAdapter) {
            return
        }

        this.getAdapter(rv).notifyDataSetChanged()
    }

    /*查询更多*/
    private fun requestMore(rv: RecyclerView?, homeListBean: HomeListBean?, modulePosition: Int) {
        // Fetches the next page of apps through viewModel.getPageData, filters it and appends it
        // through addMoreData. It is called from loadMore, from handleAdFail for an empty row, and
        // again from its own callback when a page adds nothing but more pages exist.
        if (rv == null) {
            return
        }
        if (rv.getAdapter() !is HorizontalListAdapter) {
            return
        }
        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        // When offline, shows a toast and refreshes with load-more blocked, then clears the flag
        // at once. No request is sent and isLoadMoreEnd stays unchanged, so the next scroll tries
        // again.
        if (AppUtils.getNetworkType(activity) == -1) {
            ToastUtil.showToast(R.string.zy_no_network_error)
            homeListBean.setLoadMoreBlocked(true)
            notifyAdapter(rv, modulePosition)
            homeListBean.setLoadMoreBlocked(false)
            return
        }
        // No request is sent when the block reports no more pages or the end was already reached.
        if (!homeListBean.isHasMore) {
            return
        }
        if (homeListBean.isLoadMoreEnd) {
            return
        }
        // The add fails when this bean already has a request pending, so repeated scroll events
        // send one request. The bean is removed again in both callbacks.
        if (viewModel != null && !loadingMoreBeans.add(homeListBean)) {
            return
        }

        // setLoading(false) before the request and setLoading(true) in both callbacks mark the
        // pending span on the bean.
        homeListBean.setLoading(false)
        // Asks for 10 items from the bean's next cursor; the callback advances that cursor.
        val req = BlockReq.getHorizontalLoadMoreReq(homeListBean.blockId, homeListBean.next, 10)

        val sessionId = SnowFlakeUtil.sessionId

        MarketLog.debugWithTag("t_traceId", homeListBean.blockId + " start getPageData " + sessionId)

        viewModel?.getPageData(
            activity,
            req,
            { responseData: GetPageAssemblyListResp? ->
                run {
                    // Removed first, before the activity check, so the bean is not stuck as
                    // pending when the screen has gone.
                    loadingMoreBeans.remove(homeListBean)
                    if (activity.isActivityNoOk()) {
                        return@run
                    }
                    homeListBean.setLoading(true)
                    // A null response ends loading for good and refreshes the footer.
                    if (responseData == null) {
                        loadMoreEnd(homeListBean, modulePosition)
                        notifyAdapter(rv, modulePosition)
                        return@run
                    }
                    val hasMore = responseData.isHaveMore()

                    val list: MutableList<AssemblyInfoBto?> =
                        responseData.blockList
                    // An empty block list ends loading only when the server reports no more pages.
                    // Otherwise the bean stays loadable with the same cursor, and the next scroll
                    // retries.
                    if (ListUtil.isEmpty(list) || null == list[0]) {
                        if (!hasMore) {
                            loadMoreEnd(homeListBean, modulePosition)
                            notifyAdapter(rv, modulePosition)
                        }
                        return@run
                    }

                    val bto = list[0]
                    val appList = bto!!.appList
                    // The cursor is advanced before any early return, so the next request asks for
                    // the page after this one.
                    homeListBean.next = bto.getNext()
                    if (ListUtil.isEmpty(appList)) {
                        // A page with no apps but more to come is skipped by requesting again at
                        // once.
                        if (hasMore) {
                            requestMore(rv, homeListBean, modulePosition)
                        } else {
                            loadMoreEnd(homeListBean, modulePosition)
                            notifyAdapter(rv, modulePosition)
                        }
                        return@run
                    }

                    val listData: MutableList<AppInfoBto?> = ArrayList()
                    for (appInfo in appList) {
                        if (null == appInfo) {
                            continue
                        }
                        // Apps whose package is already shown in this row are dropped.
                        if (ListUtil.contains(
                                homeListBean.appNameList,
                                appInfo.packageName
                            )
                        ) {
                            continue
                        }
                        appInfo.initParamString()
                        // An app is kept only if it is shown and one of these holds. On search
                        // results it is always kept. Otherwise it is kept if it has gifts, or is
                        // not installed and either not isLaHuoApp or has adType 3003, or is
                        // installed and either isLaHuoApp or the block sets isNotFilterApp.
                        // Because && binds tighter than ||, each install check pairs only with the
                        // clause after it.
                        if (appInfo.isShow &&
                            (isSearchResult ||
                                    appInfo.gift > 0 ||
                                    !AppUtils.isPackageInstalled(
                                        activity,
                                        appInfo
                                    ) &&
                                    (!appInfo.isLaHuoApp || appInfo.adType == 3003) ||
                                    AppUtils.isPackageInstalled(
                                        mActivity,
                                        appInfo
                                    ) &&
                                    (appInfo.isLaHuoApp || homeListBean.isNotFilterApp))
                        ) {
                            // Entries typed as ads are dropped even when they pass the filter
                            // above.
                            if (appInfo.item_type == DATA_TYPE_AD) {
                                continue
                            }
                            listData.add(appInfo)
                            if (!appInfo.packageName.isNullEmptyOrBlank()) {
                                // Recording the package here keeps later pages from repeating it.
                                homeListBean.appNameList.add(appInfo.packageName)
                            }
                        }
                    }

                    MarketLog.infoWithTag(TAG, "requestMore blockId = "+bto.getBlockId()+" isNotFilterApp = "+homeListBean.isNotFilterApp)
                    // If filtering removes everything and more pages exist, the next page is
                    // requested at once. The chain stops when a page adds apps or hasMore is
                    // false.
                    if (listData.isEmpty()) {
                        if (hasMore) {
                            requestMore(rv, homeListBean, modulePosition)
                        }
                    } else {
                        // The adapter change is posted with runOnUiThread. With a null activity
                        // nothing is appended.
                        activity?.runOnUiThread {
                            addMoreData(rv, listData, homeListBean, modulePosition)
                            notifyAdapter(rv, modulePosition)
                        }
                    }
                    // This runs after the append is posted, so the end flag can already be set
                    // when the posted addMoreData runs.
                    if (!hasMore) {
                        loadMoreEnd(homeListBean, modulePosition)
                        notifyAdapter(rv, modulePosition)
                    }
                }
            },
            { code, msg ->
                loadingMoreBeans.remove(homeListBean)
                // Any error ends loading for this bean. isLoadMoreEnd stays true, so later scrolls
                // send no more requests.
                if (activity.isActivityNoOk()) {
                    return@getPageData
                }
                homeListBean.setLoading(true)
                loadMoreEnd(homeListBean, modulePosition)
                notifyAdapter(rv, modulePosition)
            },
            sessionId
        )
    }

    /*设置数据*/
    @SuppressLint("NotifyDataSetChanged")
    private fun setView(
        array: SparseArray<RecyclerView?>?,
        homeListBean: HomeListBean?,
        modulePosition: Int,
        traceId: String?,
    ) {
        // Attaches the row's list for this bind and starts the ad request. It clears flList,
        // settles adIndex, removes ad placeholders without a response from appList, then reuses a
        // detached cached RecyclerView or builds a new one.
        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        // Clearing detaches the previous bind's RecyclerView. The now parentless view passes the
        // reuse check below on a later bind.
        flList.removeAllViews()

        if (!homeListBean.isAdRequested) {
            //调接口的
            if (!isSearchResult) {
                // Before the first ad request, the first ad placeholder that has no response yet
                // supplies the block's ad id and tag flag. Its index is kept on the bean as its
                // adIndex, where fetched ads are later inserted.
                for (i in 0 until homeListBean.appList.size) {
                    val item = homeListBean.appList[i]
                    if (item != null && item.item_type == DATA_TYPE_AD && item.adResponse == null) {
                        homeListBean.setFenvezoId(item.fenvezoId)
                        homeListBean.setShowAdTag(item.isShowAdTag)
                        homeListBean.adIndex = i
                        break
                    }
                }
            } //搜索结果页
            else {
                adIndex = homeListBean.adIndex
            }
        }
        // A recycled holder takes the index of the module it binds now.
        adIndex = homeListBean.adIndex

        if (!ListUtil.isEmpty(homeListBean.appList)) {
            // Placeholders without a response are removed only after their id and index were taken
            // above, so getData and getAppCount see only apps and ads that can be shown. Entries
            // whose item_type equals ITEM_VIEW_TYPE_APP are kept whether or not they carry a
            // response.
            val iterator = homeListBean.appList.iterator()
            while (iterator.hasNext()) {
                val appInfo = iterator.next()
                if (appInfo == null) {
                    continue
                }
                if (appInfo.item_type != ITEM_VIEW_TYPE_APP && appInfo.adResponse == null) {
                    iterator.remove()
                }
            }
        }

        // Without an activity no RecyclerView can be created, so the bind ends after the data has
        // been prepared.
        if (activity == null) {
            return
        }
        // array is not null here, because setViewDataWithAdapter returns early when it is.
        var rv = array!![modulePosition]
        // A cached view with no parent can be attached again. A view still attached elsewhere, or
        // no cached view, leads to a new RecyclerView.
        if (null != rv && null == rv.getParent()) {
            if (rv.getAdapter() is HorizontalListAdapter) {
                val list = getData(
                    homeListBean,
                    modulePosition
                )
                // An empty rebuild returns before loadAd. No ad is requested on this bind and the
                // row stays detached.
                if (ListUtil.isEmpty(list)) {
                    return
                }
                // The cached adapter gets fresh rows. Its scroll and layout listeners are the ones
                // registered when the view was created.
                this.getAdapter(rv)
                    .setHorizontalData(list, homeListBean, modulePosition)
                this.getAdapter(rv).notifyDataSetChanged()
                flList.addView(rv)
            } else {
                initRecyclerView(
                    array,
                    RecyclerView(activity!!), homeListBean, modulePosition
                )
            }
            // loadAd returns at once when the bean has already requested ads, so rebinding does
            // not fetch again.
            loadAd(rv, homeListBean, modulePosition, traceId)
        } else {
            // No usable cached view, so a new one is built, cached under modulePosition and given
            // an ad request.
            rv = RecyclerView(activity!!)
            initRecyclerView(array, rv, homeListBean, modulePosition)
            loadAd(rv, homeListBean, modulePosition, traceId)
        }
    }

    /*显示列表*/
    private fun showView(homeListBean: HomeListBean?, modulePosition: Int) {
        // Restores full width and wrapped height and shows title and list. addAd, addMoreData and
        // handleAdFail call it once there is content.
        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        ViewUtil.setWidthAndHeight(
            container,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutTitle.visible()
        flList.visible()
    }

    /**
     * Unchecked cast. Every caller in this file checks for HorizontalListAdapter first.
     */
    fun getAdapter(rv: RecyclerView): HorizontalListAdapter {
        return (rv.getAdapter() as HorizontalListAdapter)
    }

    fun onDestroy(modulePosition: Int) {
        // Destroys each ad response collected by loadAd for this module's bean, then empties the
        // click map. getHomeListBean returns null for a bad position, and then nothing happens.
        val homeListBean =
            getHomeListBean(modulePosition)
                ?: return
        for (adResponse: INativeAdResponse? in homeListBean.adResponses) {
            adResponse!!.destroy()
        }

        if (mAdClickMap.isNotEmpty()) {
            mAdClickMap.clear()
        }
    }

    /*上报列表*/
    fun reportShowHorizontal(
        rv: RecyclerView?,
        homeListBean: HomeListBean?,
        callType: Int,
        modulePosition: Int,
        isLoadMoreApp: Boolean,
    ) {
        // Reports app exposure for positions the user has newly reached, and only callType 0 does
        // anything. A range report runs each time lastVisiblePos moves past reportedPos. Items not
        // exposed enough at that moment are queued in exposedIndexes and checked again on every
        // later call until they pass.
        if (rv == null) {
            return
        }
        if (rv.getAdapter() !is HorizontalListAdapter) {
            return
        }
        if (homeListBean == null) {
            return
        }

        val tag =
            getTag(homeListBean, modulePosition)

        val blockId = homeListBean.blockId
        // A blank title becomes an empty module name in the scene string.
        val moduleName = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title

        try {
            if (callType == 0) {
                // Nothing is reported while the list view itself is not visible.
                if (ExposeUtil.isViewInvisible(rv)) {
                    return
                }
                val list = this.getAdapter(rv).horizontalData
                if (ListUtil.isEmpty(list)) {
                    return
                }

                val moduleScene: String =
                    UnifyReportUtil.getModuleScene(scene, moduleName, blockId, modulePosition, sceneExtra)
                // listApp keeps only rows that carry an app, dropping ad rows and repeated
                // packages. Indexes below refer to listApp.
                val listApp: MutableList<AppInfoBto?> = ArrayList<AppInfoBto?>()
                val appNameList: MutableList<String?> = ArrayList<String?>()

                /*去除相同的apk*/
                for (i in list!!.indices) {
                    val bean = list[i]
                    if (bean == null) {
                        continue
                    }
                    val appInfo = bean.appInfo
                    if (appInfo == null) {
                        continue
                    }
                    val packageName = appInfo.packageName
                    if (ListUtil.contains(appNameList, packageName)) {
                        continue
                    }
                    listApp.add(appInfo)
                    if (!appInfo.packageName.isNullEmptyOrBlank()) {
                        appNameList.add(appInfo.packageName)
                    }
                }
                if (ListUtil.isEmpty(listApp)) {
                    return
                }

                val lastVisiblePosition = homeListBean.lastVisiblePos
                // Runs only when the user has seen further than the last report.
                if (-1 != lastVisiblePosition && homeListBean.reportedPos < lastVisiblePosition) {
                    homeListBean.reportedPos = lastVisiblePosition
                    // After a page load the range starts one before reportStart. A negative start
                    // is clamped to 0 and stored.
                    var start = if (isLoadMoreApp) {
                        homeListBean.reportStart - 1
                    } else {
                        homeListBean.reportStart
                    }
                    if (start < 0) {
                        start = 0
                        homeListBean.reportStart = start
                    }
                    // end is exclusive and capped at listApp.size; when capped, reportedPos
                    // becomes the last app index. For example, reportStart 3, lastVisiblePos 6 and
                    // 10 apps report apps 3..6 and set reportStart to 7. With lastVisiblePos 12,
                    // end is 10, reportedPos 9 and reportStart 13.
                    var end = lastVisiblePosition + 1
                    if (end > listApp.size) {
                        end = listApp.size
                        homeListBean.reportedPos = end - 1
                    }
                    // An empty range returns with reportedPos already moved, so the same position
                    // does not report again.
                    if (start >= end) {
                        return
                    }
                    val listData = listApp.subList(start, end)

                    // The next range starts after the last visible position, not after end, even
                    // when end was capped.
                    homeListBean.reportStart = homeListBean.lastVisiblePos + 1
                    // One batch exposure report covers the whole range; the loop below adds one
                    // show report for each app.
                    OtherReportUtil.reportExposure_AppList(
                        activity, listData,
                        fromPage, true
                    )

                    // Only apps inside the range are reported. Apps without a package name are
                    // reported only when their refId is positive.
                    for (i in listApp.indices) {
                        val appInfo = listApp[i]
                        if (appInfo != null) {
                            if (TextUtils.isEmpty(appInfo.packageName)) {
                                if (appInfo.refId <= 0) {
                                    continue
                                }
                            }

                            if (!listData.contains(appInfo)) {
                                continue
                            }

                            val isExposed: Boolean
                            // Mini programs use ExposeUtil's mini-program check with 50 as the
                            // last argument; other apps use isViewExposed with 75.
                            if (appInfo.isWxMiniProgram) {
                                isExposed = ExposeUtil.isWXHorizontalListExposed(rv, i, 50)
                            } else {
                                isExposed = ExposeUtil.isViewExposed(rv, i, 75)
                            }
                            // An item reported while not exposed enough is queued once in
                            // exposedIndexes, for a later report with the exposed flag set to 1.
                            if (!isExposed) {
                                if (!homeListBean.exposedIndexes.contains(i)) {
                                    homeListBean.exposedIndexes.add(i)
                                }
                            }

                            // isInstalled is 1 when isInstalledVersionOlder returns true for the
                            // app's package and version code, otherwise 0.
                            var isInstalled = 0
                            if (AppUtils.isInstalledVersionOlder(
                                    activity,
                                    appInfo.packageName,
                                    appInfo.versionCode
                                )
                            ) {
                                isInstalled = 1
                            }
                            val newScene: String = UnifyReportUtil.getAppScene(moduleScene, i, sceneExtra)
                            UnifyReportManager.get().reportApp(
                                "show", newScene,
                                appInfo.trackData, isInstalled, "", if (isExposed) 1 else 0,
                                null, null
                            )
                        }
                    }
                }

                // Second pass: queued indexes that are now exposed get a show report with flag 1
                // and leave the queue. Indexes outside listApp, or still not exposed, stay queued.
                val it = homeListBean.exposedIndexes.iterator()
                while (it.hasNext()) {
                    val index = it.next()

                    if (ListUtil.isIndexOutOfBounds(listApp, index)) {
                        continue
                    }
                    val appInfo = listApp[index!!]
                    if (appInfo == null) {
                        continue
                    }
                    val isExposed: Boolean
                    if (appInfo.isWxMiniProgram) {
                        isExposed = ExposeUtil.isWXHorizontalListExposed(rv, index, 50)
                    } else {
                        isExposed = ExposeUtil.isViewExposed(rv, index, 75)
                    }
                    if (!isExposed) {
                        continue
                    }

                    var isInstalled = 0
                    if (AppUtils.isInstalledVersionOlder(
                            activity,
                            appInfo.packageName,
                            appInfo.versionCode
                        )
                    ) {
                        isInstalled = 1
                    }
                    val newScene: String = UnifyReportUtil.getAppScene(moduleScene, index, sceneExtra)
                    UnifyReportManager.get().reportApp(
                        "show", newScene,
                        appInfo.trackData, isInstalled, "", 1,
                        null, null
                    )
                    it.remove()
                }
            }
        } catch (e: Exception) {
            // Any reporting error is printed and dropped, so the scroll and layout callbacks carry
            // on.
            e.printStackTrace()
        }
    }

    fun setViewDataWithAdapter(
        array: SparseArray<RecyclerView?>?,
        modulePosition: Int,
        traceId: String? = null,
    ) {
        // Entry point from the outer adapter for one module position. It returns when the cache
        // array is missing, the position is negative or no bean is found.
        if (array == null) {
            return
        }
        if (modulePosition < 0) {
            return
        }

        val homeListBean =
            getHomeListBean(modulePosition)
                ?: return

        // Flexible pages get 15dp side margins and a top margin of 6dp for the first module and
        // 12dp for the others.
        if (PageTypeUtil.isFlexiblePage(pageType)) {
            val i = if(modulePosition == 0) R.dimen.dp_6 else R.dimen.dp_12
            ViewUtil.setMargins(container,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15), ResourcesUtil.getDimensionPixelOffset(activity, i),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15), 0)
            vGradient?.visible()
        }

        // The row starts hidden on every bind. addAd, addMoreData or handleAdFail show it once it
        // has content, and so does the last branch of this method.
        hideView(homeListBean, modulePosition)

        val tag =
            getTag(homeListBean, modulePosition)

        tvTitle.text = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
        ViewUtil.setMargins(tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0)
        // The arrow forwards its click to the text, so both use the same debounced handler.
        ivMore.setOnClickListener {
            tvMore.performClick()
        }
        tvMore.debounceClick {
            if (activity.isActivityNoOk()) {
                return@debounceClick
            }

            val blockId = homeListBean.blockId
            val moduleName = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
            // When the block has an id and fetched ads, the ads, adIndex and the tag flag are
            // stored in global maps keyed by blockId before the more page opens.
            if (!TextUtils.isEmpty(blockId)) {
                if (!ListUtil.isEmpty(homeListBean.adResponseList)) {
                    Constants.scrollAdResponseMap[blockId] = homeListBean.adResponseList
                    Constants.scrollAdIndexMap[blockId] = adIndex
                    Constants.scrollIsShowAdTagMap[blockId] = homeListBean.isShowAdTag
                }
            }
           // A first getModuleScene builds the module scene, and a second adds a level for the
           // more action.
           var moduleScene = UnifyReportUtil.getModuleScene(scene, moduleName, blockId, modulePosition, sceneExtra)
            moduleScene = UnifyReportUtil.getModuleScene(moduleScene, activity!!.getString(R.string.more), null, modulePosition, sceneExtra)
            HorizontalMoreDataActivity.start(
                activity, moduleName, blockId, fromPage,
                moduleScene,sceneExtra?:"",true,false,null
            )
        }

        // No apps and no ads: if ads were already requested, the row stays hidden. Otherwise
        // setView runs with the row hidden, and a later ad or page load shows it.
        if ((getAppCount(homeListBean) == 0) && ListUtil.isEmpty(homeListBean.adResponseList)) {
            if (homeListBean.isAdRequested) {
                hideView(homeListBean, modulePosition)
                return
            }
            setView(array, homeListBean, modulePosition, traceId)
            return
        }

        // With content present the row is shown first, then setView attaches the list and may
        // request ads.
        showView(homeListBean, modulePosition)
        setView(array, homeListBean, modulePosition, traceId)
    }

    /**
     * Left empty; this holder is bound through setViewDataWithAdapter, which needs the shared
     * RecyclerView cache.
     */
    override fun setViewData(position: Int) {}

    /**
     * Adapter for one row. Its rows are HomeListBean wrappers typed as app or ad, followed by one
     * footer item whenever there is data. The module bean and position set by setHorizontalData
     * are needed by every bind method; until then app and ad items collapse.
     */
    inner class HorizontalListAdapter(
        private val activity: FragmentActivity?,
        private val downloadCallback: WeakReference<DownloadCallBackInterface?>?,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One download listener per ad holder, weakly keyed. A listener whose entry was replaced
         * by a later bind ignores its own callbacks.
         */
        private val mAppDownloadListenerMap: MutableMap<RecyclerView.ViewHolder?, MarketAppDownloadListener?> =
            WeakHashMap<RecyclerView.ViewHolder?, MarketAppDownloadListener?>()
        private var homeListBean: HomeListBean? = null
        private val mHomeListBeans: MutableList<HomeListBean?> = ArrayList<HomeListBean?>()
        private var modulePosition = -1

        /**
         * Returns the live list, not a copy. addAd and addMoreData change it directly.
         */
        val horizontalData: MutableList<HomeListBean?>?
            get() = mHomeListBeans


        private fun bindAd(holder: AdHolder?, position: Int) {
            // Binds an ad row. Each invalid case (no bean, no row, no response, nothing to
            // display, or not a download ad) hides the item and sets it to 0x0.
            if (holder == null) {
                return
            }
            if (homeListBean == null) {
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }
            getTag(homeListBean, modulePosition)
            if (ListUtil.isEmpty(mHomeListBeans)
                || ListUtil.isIndexOutOfBounds(mHomeListBeans, position)
                || mHomeListBeans.get(position) == null
                || mHomeListBeans.get(position)!!.getAdResponse() == null
            ) {
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }
            // An ad with no icon URL, no app name and no description is hidden.
            if (TextUtils.isEmpty(
                    mHomeListBeans.get(position)!!.getAdResponse()!!.iconUrl
                )
                && TextUtils.isEmpty(
                    mHomeListBeans.get(position)!!.getAdResponse()!!.appName
                )
                && TextUtils.isEmpty(
                    mHomeListBeans.get(position)!!.getAdResponse()!!.description
                )
            ) {
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }
            if (!AdManager.isDownloadAd(mHomeListBeans.get(position)!!.getAdResponse())) {
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }

            holder.itemView.visible()
            // Pads use the fixed sizes from justifyViewSize; phones wrap content.
            if (AppUtils.isPadApp()) {
                justifyViewSize(holder, position)
            } else {
                ViewUtil.setWidthAndHeight(
                    holder.itemView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // The position and its response were checked above, so these reads are not null.
            val homeListBean1: HomeListBean = mHomeListBeans.get(position)!!
            val adResponse: INativeAdResponse? = homeListBean1.getAdResponse()


            AdManager.setDownloadTransferListener(adResponse, activity, scene)
            if (AdManager.isDownloadAd(adResponse)) {
                AppDownloadUtil.updateAdButton(
                    activity, holder.btnDownload, "ready",
                    adResponse!!.getPackageName()
                )
                // A new NativeAppDownloadListener is set on the response at each bind.
                // bindViewHolder below ties it to this holder.
                adResponse.setAppDownloadListener(NativeAppDownloadListener())
                // The ad tag shows only when the row asks for it and the ad id is none of a fixed
                // set of ids.
                holder.ivAdTag.setVisibility(
                    if ((homeListBean1.isShowAdTag
                                && !TextUtils.equals(adResponse.getAdId(), "e68abc2840")
                                && !TextUtils.equals(adResponse.getAdId(), "e68abc2841")
                                && !TextUtils.equals(adResponse.getAdId(), "e68d357ca0")
                                && !TextUtils.equals(adResponse.getAdId(), "e68d357ca1")
                                && !TextUtils.equals(adResponse.getAdId(), "e693baf0c0")
                                && !TextUtils.equals(adResponse.getAdId(), "e696efa9b0")
                                && !TextUtils.equals(adResponse.getAdId(), "e68d357ca2"))
                    ) View.VISIBLE else View.GONE
                )
            } else {
                holder.ivAdTag.setVisibility(View.VISIBLE)
            }

            // For ads that are not express, the holder is handed to the listener. The listener
            // registers itself in mAppDownloadListenerMap, and older listeners for this holder
            // then go silent.
            if (!adResponse!!.isExpressAd) {
                val adDownloadListener: MarketAppDownloadListener? =
                    adResponse.getAppDownloadListener()
                if (adDownloadListener is NativeAppDownloadListener) {
                    adDownloadListener.bindViewHolder(
                        holder, adResponse, homeListBean1.trackData,
                        homeListBean1.getInsertAd()
                    )
                }
            }

            // One fixed package and ad id pair uses a bundled icon. Every other ad loads the row's
            // image URL, or the ad's icon URL when the row has none.
            if (TextUtils.equals(adResponse.getPackageName(), "com.xingin.xhs")
                && TextUtils.equals(adResponse.getAdId(), "e67c7e7490")
            ) {
                holder.ivIcon.setImageResource(R.drawable.ic_xhs_ad)
            } else {
                ImageLoader.getInstance().loadRoundImage(
                    activity, holder.ivIcon,
                    if (!TextUtils.isEmpty(homeListBean1.imgUrl))
                        homeListBean1.imgUrl
                    else adResponse.iconUrl, 0, 0,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_12
                    ), R.drawable.ic_app_logo
                )
            }

            // The name falls back from the row's name to the ad's app name, and then to its title.
            val appName =
                if (!TextUtils.isEmpty(homeListBean1.name)
                ) homeListBean1.name
                else if (TextUtils.isEmpty(adResponse.getAppName())
                ) adResponse.getTitle()
                else adResponse.getAppName()
            if (appName != null) {
                holder.tvName.setText(appName)
            }
            try {

                // The builder gets the ad item layout and the ids of title, icon and button. Icon,
                // name and button are registered as click targets with a
                // HorizontalListAdEventListener that receives this holder.
                val adRequestBuilder = AdRequestBuilder.Builder(R.layout.item_horizontal_list_item_ad)
                adRequestBuilder.setTitleId(R.id.tv_name_ad)
                    .setIconId(R.id.iv_icon_ad)
                    .setButtonViewId(R.id.btn_download_ad)
                val adClickList: MutableList<View?> = ArrayList()
                adClickList.add(holder.ivIcon)
                adClickList.add(holder.tvName)
                adClickList.add(holder.btnDownload)

                if (activity != null) {
                    adResponse.registerNativeClickableView(
                        holder.adContainer, adClickList,
                        activity, holder.btnDownload, adRequestBuilder.build(),
                        HorizontalListAdEventListener(adResponse, homeListBean1, this@HorizontalListHolder)
                    )
                }
            } catch (e: Exception) {
                // A registration failure is logged and printed; the item stays bound.
                MarketLog.errorWithTag(
                    "HorizontalListAdapter",
                    "registerNativeClickableView Exception = " + e.message
                )
                e.printStackTrace()
            }
        }

        private fun bindApp(holder: AppHolder?, position: Int) {
            // Binds an app row. It sizes the item, loads the icon, toggles the ad, gift and green
            // markers, sets up the download button through the outer mAdapter and wires the click.
            if (holder == null) {
                return
            }
            if (homeListBean == null) {
                MarketLog.infoWithTag(TAG, "bindApp homeListBean == null")
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }
            getTag(homeListBean, modulePosition)
            if (ListUtil.isEmpty(mHomeListBeans)
                || ListUtil.isIndexOutOfBounds(mHomeListBeans, position)
                || mHomeListBeans.get(position) == null
                || mHomeListBeans.get(position)!!
                    .getAppInfo() == null
            ) {
                MarketLog.infoWithTag(TAG, "bindApp name = "+mHomeListBeans.get(position)!!.getAppInfo()!!.getName()+" isLaHuoApp = "+mHomeListBeans.get(position)!!.getAppInfo()!!.isLaHuoApp())
                holder.itemView.gone()
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                return
            }

            holder.itemView.visible()
            // Pads use justifyViewSize; phones use a fixed 74dp width with wrapped height.
            if (AppUtils.isPadApp()) {
                justifyViewSize(holder, position)
            } else {
                ViewUtil.setWidthAndHeight(
                    holder.itemView,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_74
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            val blockId = homeListBean!!.blockId
            val appInfo: AppInfoBto = mHomeListBeans.get(position)!!.getAppInfo()!!
            // scene here is this item's own scene, built from its position, and it hides the
            // holder's scene field.
            val scene: String? = this.getScene(position)

            // Mini programs on flexible pages get a circular icon on a round background;
            // everything else gets 12dp rounded corners.
            if (appInfo.isWxMiniProgram && PageTypeUtil.isFlexiblePage(pageType)) {
                holder.ivIcon.setBackgroundResource(R.drawable.shape_icon_round)
                ImageLoader.getInstance().loadCircleImage(
                    activity,
                    holder.ivIcon, appInfo.imgUrl,
                    0, 0,
                    R.drawable.ic_app_logo_round)
            } else {
                holder.ivIcon.setBackgroundResource(R.drawable.shape_icon)
                ImageLoader.getInstance().loadRoundImage(
                    activity, holder.ivIcon, appInfo.imgUrl,
                    0, 0,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_12
                    ), R.drawable.ic_app_logo
                )
            }
            holder.ivAd.setVisibility(if (appInfo.isAd) View.VISIBLE else View.GONE)
            // The gift corner shows only for gift 1, and never in teenager mode or the care
            // version. The green marker shows only in teenager mode.
            if (appInfo.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
                holder.ivCornerGift.setVisibility(View.VISIBLE)
            } else {
                holder.ivCornerGift.setVisibility(View.GONE)
            }
            holder.ivGreenProtect.setVisibility(if (appInfo.green == 1 && AppUtils.isTeenagerModeEnabled()) View.VISIBLE else View.GONE)

            holder.tvName.setText(appInfo.getName())

            // For this one block id the download button is hidden. Every other block lets the
            // outer mAdapter set the button's state from the block, page and scene.
            if ("101GWN100" == blockId) {
                MarketLog.infoWithTag(TAG, "bindApp recent play blockId")
                holder.btnDownload.gone()
            } else {
                MarketLog.infoWithTag(TAG, "bindApp initBtnStateHorizontal name = "+mHomeListBeans.get(position)!!.getAppInfo()!!.getName())
                holder.btnDownload.visible()
                mAdapter.initBtnStateHorizontal(
                    holder.btnDownload,
                    appInfo,
                    blockId,
                    fromPage,
                    scene,
                    downloadCallback
                )
            }

            // A mini program opens through AppUtils.openWxMiniProgram and is reported as a click
            // only when that call succeeds. Other apps are reported, routed by adType to a detail
            // screen, and then reported again through OtherReportUtil.
            holder.appContainer.setOnClickListener(View.OnClickListener {
                if (appInfo.isWxMiniProgram) {
                    if (!AppUtils.openWxMiniProgram(
                            activity,
                            appInfo.wxUserName,
                            appInfo.downUrl,
                            appInfo.wxExtData
                        )
                    ) {
                        return@OnClickListener
                    }
                    UnifyReportManager.get().reportTheoretical("click", scene, appInfo.trackData, -1)
                    return@OnClickListener
                }
                UnifyReportManager.get().reportApp(
                    "click", scene, appInfo.trackData,
                    if (AppUtils.isInstalledVersionOlder(
                            activity,
                            appInfo.packageName,
                            appInfo.versionCode
                        )
                    ) 1 else 0,
                    "", -1, null, null
                )
                val adType = appInfo.adType
                // The branches differ in which block id, app object and track URL they pass on;
                // 1009 and 1010 pass the same values.
                when (adType) {
                    1005 -> IntentUtil.startAppDetailLastInterfaceName(
                        activity, appInfo, fromPage, blockId, true,
                        appInfo.trackUrl, scene, appInfo.trackData, false
                    )

                    1008 -> IntentUtil.startAppDetail(
                        activity, appInfo.refId, fromPage, blockId, false,
                        appInfo.dl_calback, adType, appInfo.downUrl, appInfo.packageName, null,
                        appInfo, appInfo.trackUrl, scene, appInfo.trackData, false
                    )

                    1009 -> IntentUtil.startAppDetail(
                        activity, appInfo.refId, fromPage, null, false,
                        appInfo.dl_calback, adType, appInfo.downUrl, appInfo.packageName, null,
                        appInfo, null, scene, appInfo.trackData, false
                    )

                    1010 -> IntentUtil.startAppDetail(
                        activity, appInfo.refId, fromPage, null, false,
                        appInfo.dl_calback, adType, appInfo.downUrl, appInfo.packageName, null,
                        appInfo, null, scene, appInfo.trackData, false
                    )

                    else -> IntentUtil.startAppDetail(
                        activity, appInfo.refId, fromPage, blockId, false,
                        appInfo.dl_calback, adType, appInfo.downUrl, appInfo.packageName, null,
                        null, null, scene, appInfo.trackData, false
                    )
                }
                OtherReportUtil.reportClickApp_App(activity, appInfo, fromPage, true)
            })
        }

        private fun bindFooter(holder: FooterHolder?, position: Int) {
            // The footer is 34dp wide with a progress view while more can load. Once the bean has
            // no more footer, or loading has ended, it is 0dp wide with the progress hidden. Fresh
            // ConstraintLayout params are set on each bind.
            if (holder == null) {
                return
            }
            if (homeListBean == null) {
                return
            }

            var width: Int = DimenUtil.dp2px(activity, 34)
            holder.gifView.visible()
            if (homeListBean!!.isNoMoreFooter || homeListBean!!.isLoadMoreEnd) {
                holder.gifView.gone()
                width = DimenUtil.dp2px(activity, 0)
            }
            if (holder.clLayout != null) {
                val params = ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                holder.clLayout!!.setLayoutParams(params)
            }
        }

        private fun getScene(position: Int): String? {
            // Builds the item's scene from the module scene and the item's adapter position. It
            // returns null before a bean has been set.
            if (homeListBean == null) {
                return null
            }
            val blockId = homeListBean!!.blockId
            val moduleName = if (homeListBean!!.title.isNullEmptyOrBlank()) "" else homeListBean!!.title
            val moduleScene: String =
                UnifyReportUtil.getModuleScene(scene, moduleName, blockId, modulePosition, sceneExtra)
            return UnifyReportUtil.getAppScene(moduleScene, position, sceneExtra)
        }

        private fun justifyViewSize(holder: PadHorizontalHolder, position: Int) {
            // Pad sizing: the title is 10 with zoom and 12 without. Portrait uses a 92dp item with
            // 56dp icon and button widths. Landscape uses a 108dp item with 72dp icon and button
            // widths, and the button is 29dp high in both.
            holder.title.textSize = if (DisplayUtil.isShowZoom()) 10f else 12f

            if (AppUtils.isPortrait()) {
                ViewUtil.setWidthAndHeight(
                    holder.item,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_92
                    ), ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewUtil.setWidthAndHeight(
                    holder.icon,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_56
                    ),
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_56
                    )
                )

                ViewUtil.setWidthAndHeight(
                    holder.downloadBtn,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_56
                    ),
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_29
                    )
                )
            } else {
                ViewUtil.setWidthAndHeight(
                    holder.item,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_108
                    ), ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewUtil.setWidthAndHeight(
                    holder.icon,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_72
                    ),
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_72
                    )
                )

                ViewUtil.setWidthAndHeight(
                    holder.downloadBtn,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_72
                    ),
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_29
                    )
                )
            }
        }

        override fun getItemCount(): Int {
            // Data rows plus one; an empty list still reports a single item.
            return ListUtil.getSize(mHomeListBeans) + 1
        }

        override fun getItemViewType(position: Int): Int {
            // The position just past the data is the footer. With an empty list, position 0 is not
            // the footer and falls through to the app type.
            if ((!ListUtil.isEmpty(mHomeListBeans)) && (position == mHomeListBeans.size)) {
                return ITEM_VIEW_TYPE_FOOTER
            }
            // Rows whose itemType is DATA_TYPE_AD use the ad view; any other row, including a null
            // one, uses the app view.
            if ((!ListUtil.isEmpty(mHomeListBeans))
                && mHomeListBeans.get(position) != null
                && mHomeListBeans.get(position)!!
                    .getItemType() == DATA_TYPE_AD
            ) {
                return ITEM_VIEW_TYPE_AD
            }
            return ITEM_VIEW_TYPE_APP
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            // Partial rebind. Without payloads it hands off to the full bind. With any payload
            // only an app row's download button is refreshed, and ad and footer rows are left as
            // they are.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }
            val viewType = getItemViewType(position)
            if (viewType == ITEM_VIEW_TYPE_APP) {
                if (holder !is AppHolder) {
                    MarketLog.infoWithTag(TAG, "bindApp1 initBtnStateHorizontal holder !is AppHolder")
                    return
                }
                if (homeListBean == null) {
                    MarketLog.infoWithTag(TAG, "bindApp1 initBtnStateHorizontal homeListBean == null")
                    return
                }
                if (ListUtil.isEmpty(mHomeListBeans)
                    || ListUtil.isIndexOutOfBounds(mHomeListBeans, position)
                    || mHomeListBeans.get(position) == null
                    || mHomeListBeans.get(position)!!
                        .getAppInfo() == null
                ) {
                    MarketLog.infoWithTag(TAG, "bindApp1 initBtnStateHorizontal mHomeListBeans == null")
                    return
                }
                val blockId = homeListBean!!.blockId
                val appInfo: AppInfoBto = mHomeListBeans.get(position)!!.getAppInfo()!!
                val scene: String? = this.getScene(position)

                // Same button rule as in bindApp.
                if ("101GWN100" == blockId) {
                    MarketLog.infoWithTag(TAG, "bindApp1 initBtnStateHorizontal recent play blockId")
                    holder.btnDownload.gone()
                } else {
                    MarketLog.infoWithTag(TAG, "bindApp1 initBtnStateHorizontal name = "+mHomeListBeans.get(position)!!.getAppInfo()!!.getName())
                    holder.btnDownload.visible()
                    mAdapter.initBtnStateHorizontal(
                        holder.btnDownload,
                        appInfo,
                        blockId,
                        fromPage,
                        scene,
                        downloadCallback
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // One layout per view type. The ad layout is the same one passed to AdRequestBuilder
            // in bindAd.
            if (viewType == ITEM_VIEW_TYPE_FOOTER) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_horizontal_footer, parent, false)
                return FooterHolder(view)
            } else if (viewType == ITEM_VIEW_TYPE_AD) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_horizontal_list_item_ad, parent, false)
                return AdHolder(view)
            } else {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_horizontal_list_item, parent, false)
                return AppHolder(view)
            }
        }

        fun setHorizontalData(list: MutableList<HomeListBean?>, homeListBean: HomeListBean?, modulePosition: Int) {
            // Replaces the rows and remembers the module bean and position. Empty input or a null
            // bean changes nothing. The rows are also mirrored into homeListBean.homeListBeans,
            // which is emptied or created first, and copying into newList first lets callers pass
            // mHomeListBeans itself.
            if (ListUtil.isEmpty(list)) {
                return
            }
            if (homeListBean == null) {
                return
            }
            this.homeListBean = homeListBean
            this.modulePosition = modulePosition
            val newList: MutableList<HomeListBean?> = mutableListOf<HomeListBean?>()
            newList.addAll(list)
            ListUtil.clear(mHomeListBeans)
            mHomeListBeans.addAll(newList)
            if (homeListBean.getHomeListBeans() != null) {
                ListUtil.clear(homeListBean.getHomeListBeans()!!)
            } else {
                homeListBean.setHomeListBeans(ArrayList<HomeListBean?>())
            }
            homeListBean.getHomeListBeans()!!.addAll(newList)
            MarketLog.errorWithTag(
                TAG,
                ("setHorizontalData: updated homeListBean.homeListBeans, size=" + homeListBean.getHomeListBeans()!!.size
                        + ", modulePosition=" + modulePosition
                        + ", titleName=" + (if (homeListBean.getTitle() == null) "null" else homeListBean.getTitle()))
            )
        }

        /**
         * Dispatches on the view type. The casts rely on onCreateViewHolder having made the
         * matching holder type.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                ITEM_VIEW_TYPE_AD -> bindAd(holder as AdHolder, position)
                ITEM_VIEW_TYPE_APP -> bindApp(holder as AppHolder?, position)
                ITEM_VIEW_TYPE_FOOTER -> bindFooter(holder as FooterHolder?, position)
            }
        }

        /**
         * Footer item with its layout root and a loading ProgressBar, both resized or hidden by
         * bindFooter.
         */
        private inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var clLayout: ConstraintLayout?
            var gifView: ProgressBar


            init {
                clLayout = itemView.findViewById<ConstraintLayout?>(R.id.cl_layout)
                gifView = itemView.findViewById<ProgressBar>(R.id.gif_pull_up)
            }
        }

        /**
         * Forwards ad download events to the holder it was last bound to. isInvalidCallBack
         * compares the map entry for that holder with this instance, so once another listener
         * binds the same holder this one goes silent.
         */
        private inner class NativeAppDownloadListener : MarketAppDownloadListener {
            private var appTrackData: String? = null
            private var isInsertAd = 0
            private var mPkgName: String? = null
            private var nativeAdsResponse: INativeAdResponse? = null
            private var viewHolder: AdHolder? = null
            private val isInvalidCallBack: Boolean
                get() = mAppDownloadListenerMap.get(viewHolder) !== this

            fun bindViewHolder(
                holder: AdHolder?,
                nativeAdsResponse: INativeAdResponse?,
                appTrackData: String?,
                isInsertAd: Int,
            ) {
                this.viewHolder = holder
                this.nativeAdsResponse = nativeAdsResponse
                this.mPkgName = nativeAdsResponse?.getPackageName()
                this.appTrackData = appTrackData
                this.isInsertAd = isInsertAd
                // This entry makes the listener valid. A later bind for the same holder replaces
                // it.
                mAppDownloadListenerMap.put(this.viewHolder, this)
            }

            /**
             * The start event is ignored; progress events update the button instead.
             */
            override fun onDownloadStarted() {
            }

            /**
             * The failure message fills the path parameter of updateDownloadState.
             */
            override fun onDownloadFailed(msg: String?) {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        "downloadfail", mPkgName,
                        nativeAdsResponse, appTrackData, isInsertAd, msg
                    )
                }
            }

            override fun onDownloadFinished() {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        "complete", mPkgName,
                        nativeAdsResponse, appTrackData, isInsertAd
                    )
                }
            }

            override fun onInstalled(path: String?) {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        "open", mPkgName,
                        nativeAdsResponse, appTrackData, isInsertAd
                    )
                }
            }

            override fun onDownloadPaused() {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        "paused", mPkgName,
                        nativeAdsResponse, appTrackData, isInsertAd
                    )
                }
            }

            override fun onIdle() {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        "ready",
                        mPkgName, nativeAdsResponse, appTrackData, isInsertAd
                    )
                }
            }

            /**
             * Progress goes out as the percent in text form, and updateAdButton receives it as the
             * status.
             */
            override fun onDownloadProgress(percent: Int) {
                if (isInvalidCallBack) {
                    return
                }
                if (viewHolder != null) {
                    viewHolder!!.updateDownloadState(
                        percent.toString(), mPkgName,
                        nativeAdsResponse, appTrackData, isInsertAd
                    )
                }
            }
        }

        /**
         * Ad item holder. getItem returns the inner container rather than itemView, so pad sizing
         * applies to that container.
         */
        inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            PadHorizontalHolder {
            var adContainer: ViewGroup
            var btnDownload: AdDownloadProgressButton
            var ivIcon: ImageView
            var ivAdTag: ImageView
            var tvName: TextView
            val container: ViewGroup

            init {
                adContainer = itemView.findViewById(R.id.zy_nsrac_layout)
                ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon_ad)
                tvName = itemView.findViewById<TextView>(R.id.tv_name_ad)
                ivAdTag = itemView.findViewById<ImageView>(R.id.iv_ad)
                btnDownload = itemView.findViewById<AdDownloadProgressButton>(R.id.btn_download_ad)
                container = itemView.findViewById<ViewGroup>(R.id.zy_discover_app_rl)
            }

            override fun getItem(): View {
                return container
            }

            override fun getIcon(): ImageView {
                return ivIcon
            }

            override fun getTitle(): TextView {
                return tvName
            }

            override fun getDownloadBtn(): TextView {
                return btnDownload
            }

            fun updateDownloadState(
                localStatus: String,
                mPkgName: String?,
                nativeAdsResponse: INativeAdResponse? = null,
                appTrackData: String? = null,
                isInsertAd: Int? = null,
                path: String? = null,
            ) {
                // The status is passed to AdDownloadReportUtils.reportIfNeed first. The button
                // then shows that status, or turns invisible when the status is empty.
                AdDownloadReportUtils.reportIfNeed(
                    localStatus,
                    nativeAdsResponse,
                    mPkgName,
                    null,
                    appTrackData,
                    scene,
                    nativeAdsResponse?.getAdCodeId(),
                    isInsertAd,
                    path
                )
                if (!TextUtils.isEmpty(
                        localStatus
                    )
                ) {
                    btnDownload.visible()
                    AppDownloadUtil.updateAdButton(activity, btnDownload, localStatus, mPkgName)
                } else {
                    btnDownload.invisible()
                }
            }
        }

        /**
         * App item holder. For pad sizing, the whole itemView is the item.
         */
        private inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            PadHorizontalHolder {
            var appContainer: ConstraintLayout
            var btnDownload: TextView
            var ivAd: ImageView
            var ivGreenProtect: ImageView
            var ivCornerGift: ImageView
            var ivIcon: ImageView
            var tvName: TextView

            init {
                appContainer = itemView.findViewById<ConstraintLayout>(R.id.zy_discover_app_rl)
                ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
                ivAd = itemView.findViewById<ImageView>(R.id.iv_ad)
                ivCornerGift = itemView.findViewById<ImageView>(R.id.iv_corner_gift)
                ivGreenProtect = itemView.findViewById<ImageView>(R.id.iv_green_protect)
                tvName = itemView.findViewById<TextView>(R.id.tv_name)
                btnDownload = itemView.findViewById<TextView>(R.id.btn_download)
            }

            override fun getDownloadBtn(): TextView {
                return btnDownload
            }

            override fun getItem(): View {
                return itemView
            }

            override fun getIcon(): ImageView {
                return ivIcon
            }

            override fun getTitle(): TextView {
                return tvName
            }
        }
    }

    /**
     * The view type constants are also compared with data item types in getAppCount and setView.
     * ITEM_VIEW_TYPE_APP and DATA_TYPE_APP are both 0, so those checks match app rows.
     */
    companion object {
        private val TAG: String = HorizontalListHolder::class.java.simpleName
        private const val ITEM_VIEW_TYPE_APP = 0
        private const val ITEM_VIEW_TYPE_AD = 1
        private const val ITEM_VIEW_TYPE_FOOTER = -1

        private const val PAGE_SIZE = 10

        /*广告*/
        const val DATA_TYPE_AD: Int = 40003

        /*app*/
        const val DATA_TYPE_APP: Int = 0
    }
}
