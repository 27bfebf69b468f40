/*
 * Shows a paged, vertically scrolling list of editor-picked apps with inline video players,
 * fetched through AppDetailViewModel.getGameBarList and kept in step with download and install
 * events. Control runs from initView, which wires the toolbar, adapter and listeners, to initData
 * and requestData, whose callbacks hand each page to processData. processData fills or extends the
 * adapter and picks one of four screen states through showView. Paging state (mNext, mHaveMore)
 * and the in-flight flag mReqFinish are shared by pull-to-refresh, the retry buttons and
 * scroll-driven loadMore. Scroll, layout and resume events drive handleAutoPlayVideo, and the
 * download and install callbacks end in updateDataView, which rebinds the rows for the affected
 * package.
 */
package com.obtezo.market.activity.gamebar

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.efs.sdk.launch.LaunchManager
import com.market.net.request.GameBarReq
import com.market.net.response.GameBarResp
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.Splash
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.adapter.gamebar.EditorRecommendAdapter
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityEditorRecommendBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity

import app.download.task.DownloadEventInfo

import overscroll.OverScrollDecorAdapter
import overscroll.VerticalOverScrollEffect

/**
 * 小编推荐页
 */
class EditorRecommendActivity : DownloadBaseActivity<ActivityEditorRecommendBinding>(),
    DownloadCallBackInterface {

    /**
     * The four VIEW_TYPE values are the screen states accepted by showView; any other value leaves
     * visibility unchanged.
     */
    companion object {
        const val VIEW_TYPE_LOADING = 0

        const val VIEW_TYPE_NO_NET = 1

        const val VIEW_TYPE_DATA = 2

        const val VIEW_TYPE_NO_DATA = 3

        /**
         * Launches the page; the three extras are read back by initIntent under the same keys, so
         * a key renamed here must be renamed there too.
         */
        fun startActivity(context: Context, fromPage: String?, detailPkg: String?, scene: String?) {
            val intent = Intent(context, EditorRecommendActivity::class.java)
            intent.putExtra("fromPage", fromPage)
            intent.putExtra("scene", scene)
            intent.putExtra("intent_detail_package", detailPkg)
            context.startActivity(intent)
        }
    }

    // 来源页面
    private var fromPage: String? = null

    // 详情页包名
    private var detailPkg: String? = null

    /**
     * Time in milliseconds of the last handleAutoPlayVideo pass that was not triggered by a scroll
     * stop; 0 means the next pass is not throttled.
     */
    private var lastTime: Long = 0

    private var viewModel: AppDetailViewModel? = null

    private var mAdapter: EditorRecommendAdapter? = null

    /**
     * False while a getGameBarList request is in flight; requestData and the refresh listener
     * refuse to start another until a callback sets it back to true.
     */
    private var mReqFinish = true

    /**
     * Paging cursor from the last response, sent as next on the following request; cleared to null
     * on refresh so the first page is fetched.
     */
    private var mNext: String? = null

    /**
     * Whether the server reported more pages; loadMore only requests when this is true.
     */
    private var mHaveMore = false

    private var mVertOverScrollEffect: VerticalOverScrollEffect? = null

    private var mOverScrollDecorAdapter: OverScrollDecorAdapter? = null

    /**
     * Lets the layout-change listener run its autoplay and load-more check once, on the first
     * layout after creation.
     */
    private var isFirstShow = true

    private var scene: String? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    /**
     * Builds the reporting scene for the adapter: with no scene from the intent it passes null and
     * true, otherwise the intent's scene and false, with the same title and code in both cases.
     */
    private fun getScene(): String {
        return if (TextUtils.isEmpty(scene)) {
            UnifyReportUtil.getTitleScene(
                null,
                "小编推荐",
                "102AXB101",
                -1,
                null,
                true
            )
        } else {
            UnifyReportUtil.getTitleScene(
                scene,
                "小编推荐",
                "102AXB101",
                -1,
                null,
                false
            )
        }
    }

    /**
     * Starts the first inline player that is at least 90 percent exposed and pauses players that
     * have scrolled out. Calls that are not scroll stops stamp lastTime, and any call within 500
     * ms of that stamp returns early and resets lastTime to 0, so the call after it proceeds. For
     * example onResume at t=1000 sets lastTime to 1000; a scroll stop at t=1300 sees 300 < 500 and
     * bails, and one at t=1600 runs. Each bail-out path also resets lastTime, and exceptions are
     * logged rather than thrown.
     */
    private fun handleAutoPlayVideo(isScrollStop: Boolean = false) {
        try {
            // When autoplay is not allowed, any playing video is paused and nothing is started.
            if (!AppUtils.isAutoPlayAllowed()) {
                lastTime = 0
                Jzvd.goOnPlayOnPause()
                return
            }
            if (binding.rvAppList.layoutManager == null) {
                lastTime = 0
                return
            }
            // The cast relies on initView installing a CatchLinearLayoutManager; both positions
            // are -1 when nothing is laid out, which the next checks reject.
            val layoutManager = binding.rvAppList.layoutManager as CatchLinearLayoutManager?
            var first = layoutManager!!.findFirstVisibleItemPosition()
            val endPosition = (binding.rvAppList.layoutManager as CatchLinearLayoutManager?)!!.findLastVisibleItemPosition()
            if (first < 0 && endPosition < 0) {
                lastTime = 0
                return
            }
            if (endPosition < first) {
                lastTime = 0
                return
            }
            if (System.currentTimeMillis() - lastTime < 500) {
                lastTime = 0
                return
            }
            if (!isScrollStop) {
                lastTime = System.currentTimeMillis()
            }
            var hasDataVisible = false
            // A scroll stop first pauses the current player so the scan below can pick the newly
            // exposed one.
            if (isScrollStop) {
                Jzvd.goOnPlayOnPause()
            }
            // 只有一个
            if (first == endPosition) {
                val container = binding.rvAppList.layoutManager?.findViewByPosition(first)
                if (container == null) {
                    Jzvd.goOnPlayOnPause()
                    lastTime = 0
                    return
                }
                val player = container.findViewById<View>(com.obtezo.appstore.R.id.player)
                if (player is Jzvd) {
                    if (container.visibility == View.VISIBLE) {
                        hasDataVisible = true
                        // Player states 3, 4 and 5 are treated as active: a player less than 90
                        // percent exposed in one of them is paused, and one already in state 5 is
                        // not clicked again.
                        if (ExposeUtil.isViewExposed(player, 90)) {
                            if (player.state != 5 && player.jzDataSource != null && AppUtils.isAutoPlayAllowed()) {
                                player.startButton.performClick()
                            }
                        } else if (player.state == 5 || player.state == 3 || player.state == 4) {
                            Jzvd.goOnPlayOnPause()
                        }
                        return
                    }
                }
            } else {
                // Scans from the first to the last visible row and stops after the first player it
                // starts, so at most one autoplay begins per call; rows without a player are
                // skipped.
                while (first <= endPosition) {
                    val itemView = binding.rvAppList.layoutManager?.findViewByPosition(first)
                    if (itemView != null) {
                        val player = itemView.findViewById<View>(com.obtezo.appstore.R.id.player)
                        if (player is Jzvd) {
                            if (itemView.visibility == View.VISIBLE) {
                                hasDataVisible = true
                                if (ExposeUtil.isViewExposed(player, 90)) {
                                    if (player.state != 5 && player.jzDataSource != null && AppUtils.isAutoPlayAllowed()) {
                                        player.startButton.performClick()
                                        break
                                    }
                                } else if (player.state == 5 || player.state == 3 || player.state == 4) {
                                    Jzvd.goOnPlayOnPause()
                                }
                            }
                        }
                    }
                    if (first == endPosition) {
                        break
                    }
                    first++
                }
            }
            // No visible row held a player, so any running video is stopped and the throttle is
            // cleared.
            if (!hasDataVisible) {
                Jzvd.goOnPlayOnPause()
                lastTime = 0
            }
        } catch (e: Exception) {
            lastTime = 0
            MarketLog.errorWithTag(TAG, "handleAutoPlayVideo error: " + e.message)
        }
    }

    /**
     * The over-scroll effect is attached to the list but starts with over-scroll disabled.
     */
    private fun initOverScroll() {
        mOverScrollDecorAdapter = OverScrollDecorAdapter(binding.rvAppList)
        mVertOverScrollEffect = VerticalOverScrollEffect(mOverScrollDecorAdapter)
        mVertOverScrollEffect!!.setOverScrollEnabled(false)
    }

    /**
     * Applies one page of results: isFirst true replaces the list, false appends to it. An empty
     * first page shows the no-data state and stops paging; an empty later page only marks the list
     * bottom and stops paging.
     */
    private fun processData(data: GameBarResp, isFirst: Boolean) {
        if (isFirst) {
            if (ListUtil.isEmpty(data.getImgList())) {
                showView(VIEW_TYPE_NO_DATA)
                ToastUtil.showToast(getString(com.obtezo.appstore.R.string.zy_no_net_connect_hint))
                mNext = null
                mHaveMore = false
                return
            }
            // Stores the first app's id under the red-dot preference key, and only when the first
            // page is loaded.
            PreferenceManager.getInstance().putString("sp_game_bar_red_dot", data.getImgList()!![0].adAppInfo?.appId!!.toString())
            mNext = data.next
            mHaveMore = data.haveMore
            // The adapter is recreated here if onDestroy cleared it, and is attached to the
            // RecyclerView only on the first successful page, so the list has no adapter until
            // data arrives.
            if (mAdapter == null) {
                mAdapter = EditorRecommendAdapter(this, this)
                mAdapter?.setScene(getScene())
            }
            if (binding.rvAppList.adapter == null) {
                binding.rvAppList.adapter = mAdapter
            }
            mAdapter?.setData(data.getImgList()!!)
            // setBottom receives the inverse of haveMore, so the bottom marker is set once no
            // pages remain.
            mAdapter?.setBottom(!mHaveMore)
            mAdapter?.notifyDataSetChanged()
            showView(VIEW_TYPE_DATA)
            binding.srlRefresh.finishRefresh()
        } else {
            if (ListUtil.isEmpty(data.getImgList())) {
                mAdapter?.setBottom(true)
                mHaveMore = false
                mNext = null
                return
            }
            // The old size is captured before appending so the insert range starts at the right
            // index: with 10 rows and a page of 10, rows 10 to 19 are reported as inserted.
            val size = mAdapter?.data?.size ?: 0
            mAdapter?.data?.addAll(data.getImgList()!!)
            mNext = data.next
            mHaveMore = data.haveMore
            mAdapter?.setBottom(!mHaveMore)
            mAdapter?.notifyItemRangeInserted(size, data.getImgList()!!.size)
        }
    }

    /**
     * Shows exactly one of the loading, no-network, list or no-data views; pull-to-refresh is
     * enabled only in the list state.
     */
    private fun showView(viewType: Int) {
        when (viewType) {
            VIEW_TYPE_LOADING -> {
                binding.slLoading.setVisibility(View.VISIBLE)
                binding.layoutNoNet.root.setVisibility(View.GONE)
                binding.rvAppList.setVisibility(View.GONE)
                binding.layoutNoData.root.setVisibility(View.GONE)
                binding.srlRefresh.setEnableRefresh(false)
            }

            VIEW_TYPE_NO_NET -> {
                binding.slLoading.setVisibility(View.GONE)
                binding.layoutNoNet.root.setVisibility(View.VISIBLE)
                binding.rvAppList.setVisibility(View.GONE)
                binding.layoutNoData.root.setVisibility(View.GONE)
                binding.srlRefresh.setEnableRefresh(false)
            }

            VIEW_TYPE_DATA -> {
                binding.slLoading.setVisibility(View.GONE)
                binding.layoutNoNet.root.setVisibility(View.GONE)
                binding.rvAppList.setVisibility(View.VISIBLE)
                binding.layoutNoData.root.setVisibility(View.GONE)
                binding.srlRefresh.setEnableRefresh(true)
            }

            VIEW_TYPE_NO_DATA -> {
                binding.slLoading.setVisibility(View.GONE)
                binding.layoutNoNet.root.setVisibility(View.GONE)
                binding.rvAppList.setVisibility(View.GONE)
                binding.layoutNoData.root.setVisibility(View.VISIBLE)
                binding.srlRefresh.setEnableRefresh(false)
            }
        }
    }

    /**
     * Rebinds every row whose app package matches, passing the payload "update" so the adapter can
     * do a partial bind; when several rows share a package, all of them are refreshed.
     */
    private fun updateDataView(packageName: String?) {
        if (mAdapter?.data != null) {
            for (i in mAdapter!!.data!!.indices) {
                if (mAdapter!!.data!![i]?.adAppInfo?.packageName == packageName) {
                    mAdapter?.notifyItemChanged(i, "update")
                }
            }
        }
    }

    /**
     * The status bar is made transparent, which is why initView pushes the toolbar down by the
     * status bar height.
     */
    override fun initStatusBarBefore() {
        ImmersionBarUtil.transparentStatusBar(this)
    }

    override fun initStatusBarAfter() {}

    /**
     * The trace hooks bracket super.onCreate, so the measured span covers the base class's setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Reads the launch extras; returns false only when there is no intent, in which case initView
     * finishes the activity.
     */
    override fun initIntent(): Boolean {
        return intent?.run {
            fromPage = getStringExtra("fromPage")
            scene = getStringExtra("scene")
            detailPkg = getStringExtra("intent_detail_package")
            true
        } ?: false
    }

    /**
     * Without a network the no-network state and a toast are shown and nothing is requested;
     * otherwise the first page is loaded.
     */
    override fun initData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showView(VIEW_TYPE_NO_NET)
            ToastUtil.showToast(com.obtezo.appstore.R.string.zy_no_network_error)
            return
        }
        requestData(true)
    }

    /**
     * Sets up the toolbar, retry buttons, list, scroll listeners and pull-to-refresh; the loading
     * state is shown first and is replaced once a request answers.
     */
    override fun initView() {
        if (!initIntent()) {
            finish()
            return
        }
        // The toolbar views are bound from the activity's root view; the mask is sized to the
        // status bar height plus 56dp so it covers both.
        val bindingTitle = binding?.root?.let { ZyAppDetailToolbarBinding.bind(it) }
        bindingTitle?.zyAppDetailToolbarMask?.setLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(this, com.obtezo.appstore.R.dimen.dp_56)
            )
        )
        ViewUtil.setMargins(bindingTitle?.zyAppDetailToolbarContainer, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
        bindingTitle?.zyAppDetailToolbarBack?.setImageResource(com.obtezo.appstore.R.drawable.ic_back_black)
        bindingTitle?.zyAppDetailToolbarFlBack?.setOnClickListener { onBackPressed() }
        bindingTitle?.zyAppDetailToolbarMask?.setBackgroundResource(com.obtezo.appstore.R.drawable.bg_editor_recommend_title)
        bindingTitle?.zyAppDetailToolbarTitle?.gone()
        bindingTitle?.ivTitleLeft?.setImageResource(com.obtezo.appstore.R.drawable.ic_editor_recommend_title_left)
        bindingTitle?.ivTitleCenter?.setImageResource(com.obtezo.appstore.R.drawable.ic_editor_recommend_title_center)
        bindingTitle?.ivTitleRight?.setImageResource(com.obtezo.appstore.R.drawable.ic_editor_recommend_title_right)
        bindingTitle?.llTitleImg?.visible()
        bindingTitle?.zyAppDetailToolbarFlRecommend?.visibility = View.GONE
        bindingTitle?.zyAppDetailToolbarSearch?.setImageResource(com.obtezo.appstore.R.drawable.ic_search_black)
        bindingTitle?.zyAppDetailToolbarFlSearch?.setOnClickListener { SearchActivity.start(this) }
        bindingTitle?.zyAppDetailToolbarDownload?.setImageResource(com.obtezo.appstore.R.drawable.ic_download_black)
        bindingTitle?.zyAppDetailToolbarFlDownload?.setOnClickListener { InstallManageActivity.startFromAnyContext(this) }
        showView(VIEW_TYPE_LOADING)
        viewModel = ViewModelProvider(this).get(AppDetailViewModel::class.java)
        // Both retry buttons go back to the loading state and reload page one.
        binding.layoutNoNet.tvNoNetRefresh.setOnClickListener {
            showView(VIEW_TYPE_LOADING)
            requestData(true)
        }
        binding.layoutNoData.tvRefresh.setOnClickListener {
            showView(VIEW_TYPE_LOADING)
            requestData(true)
        }
        mAdapter = EditorRecommendAdapter(this, this)
        mAdapter?.setScene(getScene())
        binding.rvAppList.layoutManager = CatchLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvAppList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is RecyclerView's idle scroll state, so autoplay is rechecked once scrolling
                // settles.
                if (newState == 0) {
                    handleAutoPlayVideo(true)
                }
            }

            // Every scroll event checks for the end of the list; repeated triggers are absorbed by
            // the mReqFinish check in requestData.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                loadMore()
            }
        })
        // Runs the first autoplay and load-more check after the list is first laid out, then turns
        // itself off through isFirstShow.
        binding.rvAppList.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (isFirstShow) {
                handleAutoPlayVideo(true)
                loadMore()
                isFirstShow = false
            }
        }
        // Refresh is ignored while a request is in flight; otherwise the spinner is closed at once
        // and page one is reloaded.
        binding.srlRefresh.setOnRefreshListener {
            if (!mReqFinish) {
                MarketLog.debugWithTag(TAG, "last request not finish return")
                return@setOnRefreshListener
            }
            if (mAdapter == null) {
                MarketLog.debugWithTag(TAG, "mAdapter is null return")
                return@setOnRefreshListener
            }
            binding.srlRefresh.finishRefresh()
            requestData(true)
        }
        initOverScroll()
    }

    /**
     * Requests the next page when the last visible position reaches the final index: with 10 items
     * totalCount is 9, so seeing position 9 triggers a load if mHaveMore is true.
     */
    fun loadMore() {
        val lastVisibleCount = RecyclerViewUtil.getLastVisiblePosition(binding.rvAppList)
        val totalCount = (binding.rvAppList.adapter?.itemCount ?: 0) - 1
        if (mHaveMore && lastVisibleCount >= totalCount) {
            requestData(false)
        }
    }

    /**
     * Back releases all videos and opens the splash activity before finishing, without calling the
     * base implementation.
     */
    override fun onBackPressed() {
        Jzvd.releaseAllVideos()
        Splash.startSplashActivity(this)
        finish()
    }

    /**
     * Rebinds all rows after a change to landscape or portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Releases the adapter and drops the reference; processData creates a new adapter if it runs
     * while the reference is null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mAdapter != null) {
            mAdapter!!.release()
            mAdapter = null
        }
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * handleAutoPlayVideo runs here without the scroll-stop flag, so it stamps lastTime and
     * throttles calls in the next 500 ms; the full rebind then refreshes download states that may
     * have changed while paused.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        handleAutoPlayVideo()
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    /**
     * Pauses the playing video when the page leaves the foreground.
     */
    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        Jzvd.goOnPlayOnPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * teenagerAutoDownload comes from the base class; it is cleared before the adapter resumes so
     * the pending download continues only once.
     */
    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            mAdapter?.teenagerContinueDownload()
        }
    }

    /**
     * This and the other download and install callbacks only rebind the rows for the event's
     * package.
     */
    override fun onApkDownloading(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onDownloadProgressUpdate(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onDownloadComplete(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onInstalling(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onInstallSuccess(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onInstallFailed(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onSdcardLost(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onNoEnoughSpace(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onDownloadPaused(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onFileNotFound(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    override fun onDownloadHttpError(bto: DownloadEventInfo?) {
        updateDataView(bto?.getPkgName())
    }

    /**
     * Queues the download through the base class and then rebinds the app's rows; a
     * RemoteException is printed and the rows are left as they were.
     */
    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, downUrl: String?,
        diffDownUrl: String?, md5: String?, fileSize: Long, versionCode: Int, diffSize: Long,
        fileName: String?, dataFrom: Int, iconName: String?, isHalt: Int, isCheckMd5: Int, DownloadType: Int,
        appExtraInfo: String?, autoInstall: String?, autoLaunch: String?, extra1: String?, extra2: String?,
        token: Int, adClickUrl: String?, adImpressionUrl: String?, adType: String?, intentInfo: String?, packageNameOriginal: String?
    ) {
        try {
            addDownloadApk(
                packageName,
                appName,
                downUrl,
                diffDownUrl,
                md5,
                fileSize,
                versionCode,
                diffSize,
                fileName,
                dataFrom,
                iconName,
                isHalt,
                isCheckMd5,
                DownloadType,
                appExtraInfo,
                autoInstall,
                autoLaunch,
                extra1,
                extra2,
                token,
                adClickUrl,
                adImpressionUrl,
                adType,
                intentInfo,
                packageNameOriginal
            )
            updateDataView(packageName)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the base class's pause result, or false when the call throws a RemoteException.
     */
    override fun downloadPause(packageName: String?, versionCode: Long): Boolean {
        try {
            return pauseDownloadApk(packageName, versionCode)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Fetches one page of 10 items. A refresh clears the cursor first so page one is fetched;
     * loading more sends the stored mNext. Offline, a refresh switches to the no-network state
     * while loading more only shows a toast. Both callbacks set mReqFinish back to true before
     * handling the result.
     */
    fun requestData(isRefresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (isRefresh) {
                mNext = null
                mHaveMore = false
                showView(VIEW_TYPE_NO_NET)
            }
            ToastUtil.showToast(com.obtezo.appstore.R.string.zy_no_network_error)
            return
        }
        if (!mReqFinish) {
            return
        }
        mReqFinish = false
        val req = GameBarReq()
        if (isRefresh) {
            mNext = null
            mHaveMore = false
        }
        req.setNext(mNext)
        req.setSize(10)
        viewModel?.getGameBarList(this, req, {
            mReqFinish = true
            processData(it, isRefresh)
        }, { errCode, errMsg ->
            mReqFinish = true
            // A failed refresh stops paging and shows the no-data state; a failed later page keeps
            // the list and only shows a toast.
            if (isRefresh) {
                mNext = null
                mHaveMore = false
                showView(VIEW_TYPE_NO_DATA)
            } else {
                ToastUtil.showToast(com.obtezo.appstore.R.string.zy_no_network_error)
            }
            MarketLog.errorWithTag("GameBarActivity", "getGameBarList:$errCode $errMsg")
        })
    }
}
