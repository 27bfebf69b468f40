/*
 * Hosts a horizontal tab strip above a non-swiping pager, with one child page built for each
 * TabMenu entry passed in through the arguments. onCreate reads the tab list, fromPage and scene
 * from the arguments. onCreateView inflates the view once, finds the views and calls lazyLoad,
 * which creates the child fragments and wires both adapters. mPosition holds the selected tab, and
 * most public methods use it to pass a call on to the child at that index. A deep-link request
 * removes its first node id and stores the rest as pending state; onCreateView replays that state,
 * and it is cleared once a matching tab is shown.
 */
package com.obtezo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.net.TabMenu
import com.market.statistics.unify.UnifyReportUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommonFragmentPagerAdapter
import com.obtezo.common.adapter.MainTabTagAdapter
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.CenterLayoutManager
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.cutsom.NoScrollViewPager
import com.obtezo.ui.fragment.basefragment.BaseNavigateFragment
import com.obtezo.ui.fragment.basefragment.NavigateFragment
import java.io.Serializable

class MainSingleFragment : BaseNavigateFragment() {

    /**
     * Passed to each MainCommonFragment only when lazyLoad creates it, so set it before the first
     * load.
     */
    var mFragment: Fragment? = null

    private var mScrollViewPager: NoScrollViewPager? = null

    private var mRvTab: RecyclerView? = null
    private var fromPage: String? = null
    private var scene: String? = null

    private var mainTabTagAdapter: MainTabTagAdapter? = null

    /**
     * Comes from the arguments. changeTabData changes each entry's select flag in place, and the
     * tab adapter is handed this same list object.
     */
    private var tabMenuDTOList: List<TabMenu>? = null

    /**
     * Index i holds the page for tabMenuDTOList index i; lazyLoad fills it once.
     */
    private val pageFragment = ArrayList<Fragment>()

    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mContainer: View? = null
    private var mHasLoadedOnce = false //是否已被加载过一次，第二次就不再去请求数据了
    private var isPrepared = false //标志位，标志已经初始化完成
    private var mCallBackInterface: DownloadCallBackInterface? = null
    /**
     * Pending deep-link state. doPageNavigate sets it, onCreateView replays it, and it is cleared
     * after a matching tab is selected.
     */
    private var mCurNavigatePageId: String? = null
    private var mNextNavigateNodeList: MutableList<String>? = null
    private var mTargetPageInfo: DeeplinkPage? = null

    /**
     * Index of the selected tab; every forwarding method reads pageFragment at this index.
     */
    private var mPosition: Int = 0

    // 修改选下标
    private fun changeTabData(position: Int) {
        // Marks only the chosen tab as selected; for position 2 of four tabs the flags become 0,
        // 0, 1, 0. The adapter redraws only after setData is called again.
        mPosition = position
        if (!ListUtil.isEmpty(tabMenuDTOList)) {
            val list = tabMenuDTOList
            val size = list!!.size
            for (i in 0 until size) {
                val tabMenuDTO = list[i]
                if (i == mPosition) {
                    tabMenuDTO?.select = 1
                } else {
                    tabMenuDTO?.select = 0
                }
            }
        }
    }

    /**
     * Selects the tab whose pageId matches, hands the remaining nodes to that child, and scrolls
     * the strip to it; a null or empty id does nothing.
     */
    private fun doPageNavigateImpl(pageId: String?, nodeList: MutableList<String>?, pageInfo: DeeplinkPage?) {
        MarketLog.d("SingleFragment.navigateImpl: pageId=$pageId, nodeList=$nodeList")
        if(pageId.isNullOrEmpty()) {
            return
        }
        // Runs later on the main thread; if the pager has not been found yet, nothing is posted,
        // and the onCreateView replay retries.
        mScrollViewPager?.post {
            val tabList = tabMenuDTOList ?: return@post
            // Handles every tab with a matching pageId in order, so with duplicate ids the last
            // one ends up selected.
            tabList.withIndex().filter { (_, tab) -> tab.pageId == pageId }
                .forEach { (idx, _) ->
                    if (pageFragment.isNotEmpty() && idx < pageFragment.size) {
                        pageFragment.getOrNull(idx)?.let {
                            if(it is NavigateFragment) {
                                // Passes the rest of the node list to the child, so that
                                // navigation continues into nested levels.
                                it.doPageNavigate(nodeList, pageInfo)
                            }
                        }
                        mScrollViewPager?.setCurrentItem(idx, false)
                        changeTabData(idx)
                        pageFragment.getOrNull(idx)?.let {
                            if (it is MainCommonFragment) {
                                // Reads mTargetPageInfo before it is cleared below, so the start
                                // time is only recorded while a target is pending.
                                mTargetPageInfo?.let { p -> it.initStartTime(p, System.currentTimeMillis()) }
                            }
                        }
                        mainTabTagAdapter!!.setData(tabMenuDTOList)
                        val layoutManager = mRvTab?.layoutManager
                        layoutManager?.smoothScrollToPosition(mRvTab, RecyclerView.State(), idx)
                        // Clearing the pending state turns later replays from onCreateView into
                        // no-ops, because a null pageId returns early.
                        mCurNavigatePageId = null
                        mNextNavigateNodeList = null
                        mTargetPageInfo = null
                    } else {
                        MarketLog.d("SingleFragment.navigateImpl: pageFragment is empty or invalid index: $idx, size: ${pageFragment.size}")
                    }
                }
        }
    }

    private fun findViews(root: View?) {
        mRvTab = root?.findViewById(R.id.zy_rv_tab)
        mScrollViewPager = root?.findViewById(R.id.nsv_layout)
    }

    /**
     * 滑动列表到顶部
     */
    fun clickMenuPageScrollTop() {
        // Only MainCommonFragment and AppListCommonFragment pages react; any exception is printed
        // and not rethrown.
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.clickMenuPageScrollTop()
                }
                is AppListCommonFragment -> {
                    fragment.clickMenuPageScrollTop()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * removeAt(0) changes the caller's list; for ["a","b"] this tab goes to "a" and ["b"] is
     * passed on to the child. A null or empty list does nothing.
     */
    override fun doPageNavigate(nodeList: MutableList<String>?, pageTarget: DeeplinkPage?) {
        nodeList?.run {
            if(this.isNotEmpty()) {
                val nextId = this.removeAt(0)
                mCurNavigatePageId = nextId
                mNextNavigateNodeList = this
                mTargetPageInfo = pageTarget
                doPageNavigateImpl(nextId, this, pageTarget)
            }
        }
    }

    fun handleNetChanged() {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.handleNetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * notifyDataSetChanged runs on every call, but on the first call pageFragment is still empty,
     * so it returns at once.
     */
    override fun lazyLoad() {
        notifyDataSetChanged(null)
        // The body runs once, only after the views exist and while the fragment is visible.
        if (!isPrepared || !isFragmentVisible || mHasLoadedOnce) {
            return
        }
        //数据加载
        changeTabData(0)
        for (i in tabMenuDTOList!!.indices) {//添加加可从页面筛选到的子页面 tabMenuDTOList
            val tabMenuDTO = tabMenuDTOList!![i]
            //页面路径，格式:FromPage__PageName
            val toFromPage = fromPage + "__" + tabMenuDTO!!.pageName
            val titleScene = UnifyReportUtil.getTitleScene(scene, tabMenuDTO.pageName, tabMenuDTO.pageId,i,null,false)
            // Pages of type 100 get only the download callback, not the refresh layout or the
            // fragment reference.
            if(tabMenuDTO.pageType == 100) {
                 pageFragment.add(AppListCommonFragment.newInstance(toFromPage,titleScene).apply {
                     setDownloadCallBackInterface(
                         mCallBackInterface
                     )
                 })
            } else {
                // pageType!! throws when the type is null; the exception is not caught here.
                pageFragment.add(MainCommonFragment.newInstance(tabMenuDTO.pageName, tabMenuDTO.pageId, tabMenuDTO.pageType!!, toFromPage,titleScene, -1).apply {
                    setTabMeunPageList(tabMenuDTO.tabMenuPageList)
                    setDownloadCallBackInterface(
                        mCallBackInterface
                    )
                    setRefreshLayout(
                        mRefreshLayout
                    )
                    setFragment(mFragment)
                })
            }
        }
        // Set after every page is added, so the adapter sees the full list.
        mScrollViewPager?.adapter = CommonFragmentPagerAdapter(childFragmentManager, pageFragment)
        RecyclerViewUtil.setPadding(
            mRvTab,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
            0,
            0,
            0
        )
        // Kept in a local so that the click listener below can scroll with it.
        val centerLayoutManager = CenterLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        mRvTab?.layoutManager = centerLayoutManager;
        // The adapter shares the same list object, so select flags changed by changeTabData show
        // after setData.
        mainTabTagAdapter = object :MainTabTagAdapter(activity, tabMenuDTOList as MutableList<TabMenu?>?) {
            override fun convert(
                pos: Int,
                t: TabMenu,
                holder: MainTabTagHolder
            ) {
                //点击标签切换页面
                holder.tagText.setOnClickListener {
                    // Clicking a tag follows the same steps as navigation: switch page, update
                    // flags, redraw, centre the tag.
                    mScrollViewPager?.setCurrentItem(pos, false) //true 代表有动画
                    changeTabData(pos)
                    mainTabTagAdapter!!.setData(tabMenuDTOList);
                    centerLayoutManager.smoothScrollToPosition(mRvTab!!,RecyclerView.State(),pos)
                }
            }
        }
        mRvTab?.adapter = mainTabTagAdapter
        mScrollViewPager?.setCurrentItem(0)
        mHasLoadedOnce = true //数据加载完毕,恢复标志位
    }

    /**
     * String overload; the Int overload below forwards the same way.
     */
    fun notifyDataSetChanged(position: String?) {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.notifyDataSetChanged(position)
                }
                is AppListCommonFragment -> {
                    fragment.notifyDataSetChanged(position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Without arguments these fields stay null, and lazyLoad dereferences tabMenuDTOList
            // with !!.
            tabMenuDTOList = it.getSerializable("main_tab_list") as List<TabMenu>?
            fromPage = it.getString("fromPage")
            scene = it.getString("scene")
        } ?: return
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //如果mContainer不为空,说明existingView被加载过(当前处于ViewPager的复用状态)
        //需要检查它的父View(ViewPager)是否为空,不为空则从父View中移除
        if (mContainer != null) {
            // When the cached view is still attached to an old parent, it is detached so that it
            // can be returned again.
            val p = mContainer!!.parent
            if (p != null) {
                (p as ViewGroup).removeView(mContainer)
            }
        } else {
            //View还没有被加载过,就进行初始化并调用初始化数据方法
            mContainer = inflater.inflate(layout, container, false)
            findViews(mContainer)
            isPrepared = true
            lazyLoad()
        }
        // Runs on every view creation, so a deep-link that arrived before the views existed is
        // applied now.
        doPageNavigateImpl(mCurNavigatePageId, mNextNavigateNodeList, mTargetPageInfo)
        return mContainer

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again refreshes the visible child page.
        if (!hidden) { //fragment可见的时候才去请求数据
            notifyDataSetChanged(null)
        }
    }

    /**
     * Like the methods below, it acts only while visible and only on a MainCommonFragment.
     */
    fun pauseVideo() {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.pauseVideo()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新页面数据
     */
    fun refreshData() {
        // The shared refresh layout is finished here for non-MainCommonFragment pages, which have
        // no refresh of their own.
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.refreshData()
                }
                else -> {
                    // Pages that are not MainCommonFragment call finishRefresh() on the shared refresh layout
                    // instead.
                    mRefreshLayout?.finishRefresh()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Has no visibility check, so it reports for the selected page even while this fragment is
     * hidden.
     */
    fun reportBrowsingTime() {
        try {
            if(pageFragment.isEmpty()) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.reportBrowsingTime()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumeVideo() {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.resumeVideo()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback, the fragment and the refresh layout are handed to children only inside
     * lazyLoad, so these setters must run before the first load.
     */
    fun setDownloadCallBackInterface(callBackInterface: DownloadCallBackInterface?) {
        mCallBackInterface = callBackInterface
    }

    fun setFragment(fragment: Fragment?) {
        mFragment = fragment
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout?) {
        mRefreshLayout = refreshLayout
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            notifyDataSetChanged(null)
        }
    }

    fun startBanner() {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.startBanner()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopBanner() {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.stopBanner()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also has no visibility check, so the selected page continues its download even while hidden.
     */
    fun teenagerContinueDownload() {
        try {
            if (pageFragment.size == 0) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.teenagerContinueDownload()
                }
                is AppListCommonFragment -> {
                    fragment.teenagerContinueDownload()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyDataSetChanged(position: Int) {
        try {
            if (pageFragment.size == 0) return
            if (!isFragmentVisible) return
            val fragment = pageFragment[mPosition]
            when (fragment) {
                is MainCommonFragment -> {
                    fragment.notifyDataSetChanged(position)
                }
                is AppListCommonFragment -> {
                    fragment.notifyDataSetChanged(position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflated once in onCreateView and reused after that.
     */
    override val layout: Int
        get() = R.layout.zy_fragment_main_single

    companion object {
        fun newInstance(
            tabMenuDTOs: List<TabMenu>?,
            fromPage: String?,
            scene: String?
        ): MainSingleFragment {
            val mainSingleFragment = MainSingleFragment()
            val bundle = Bundle()
            // The list must actually implement Serializable, or the cast throws; these keys must
            // match those read in onCreate.
            bundle.putSerializable("main_tab_list", tabMenuDTOs as Serializable?)
            bundle.putString("fromPage", fromPage)
            bundle.putString("scene", scene)
            mainSingleFragment.arguments = bundle
            return mainSingleFragment
        }
    }
}
