/*
 * newInstance() puts the page info, fromPage and scene into arguments. onCreate() reads them and
 * takes the activity-scoped MainViewModel. onCreateView() builds one child fragment per sub menu,
 * places them in a ViewPager, links the pager to a title strip and wires pull-to-refresh.
 * pageFragments and pageIds are parallel lists filled together, so an index in one names the same
 * page in the other; deep-link navigation looks up a page id in pageIds and selects that pager
 * index. Most public methods forward to the page the pager currently shows, and binding exists
 * only from onCreateView to onDestroyView.
 */
package com.obtezo.ui.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.market.net.TabMenu
import com.market.net.data.PageInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommonFragmentPagerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.MarketLog
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.databinding.ZyFragmentMainMenuBinding
import com.obtezo.market.listener.BottomTabIconListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.manage.PageImageManager
import com.obtezo.market.viewModel.MainViewModel
import com.obtezo.ui.fragment.basefragment.NavigateFragment
import com.obtezo.ui.views.SecondFloorView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * One main tab of the frame (home, game, ranking, mini-game): its sub menus become pages of a pager under
 * an indicator, each a [MainSingleFragment] when it holds several tabs, else a [MainCommonFragment]. The
 * pull-down refresh layout reloads the shown page; on the home tab it also opens the second floor.
 */
class MainMenuFragment : Fragment(), NavigateFragment {

    /**
     * Null outside the view's lifetime; every later use is a safe call or returns early.
     */
    private var binding: ZyFragmentMainMenuBinding? = null
    /**
     * When null, buildPages() makes no pages and the pager stays empty.
     */
    private var pageInfo: PageInfoBto? = null
    private var fromPage: String? = null
    private var scene: String? = null
    /**
     * Rebuilt on each onCreateView. pageIds[i] is the id of pageFragments[i], and a page without
     * an id stores null.
     */
    private val pageFragments = ArrayList<Fragment>()
    private val pageIds = ArrayList<String?>()
    /**
     * Read in addPage(), so this and bottomTabIconListener must be set before the view is created
     * for the pages to receive them.
     */
    private var callBackInterface: DownloadCallBackInterface? = null
    private var bottomTabIconListener: BottomTabIconListener? = null
    private var secondFloorView: SecondFloorView? = null
    private var mainViewModel: MainViewModel? = null
    /**
     * pendingNodeList, pendingPage and pendingNavigate hold a deep link that arrived while binding
     * was null. Only the latest such request is kept.
     */
    private var pendingNodeList: MutableList<String>? = null
    private var pendingPage: DeeplinkPage? = null
    private var pendingNavigate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageInfo = it.getSerializable(KEY_PAGE_INFO) as PageInfoBto?
            fromPage = it.getString(KEY_FROM_PAGE)
            scene = it.getString(KEY_SCENE)
        }
        // Scoped to the activity, so the second-floor and navigator state it holds is shared with
        // the activity and its other fragments.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = ZyFragmentMainMenuBinding.inflate(inflater, container, false)
        // Assigned before buildPages(), because addPage() reads binding.zyRefreshLayout and hands
        // it to every page.
        binding = viewBinding
        // The tab's own search title starts hidden; setSearchViewVisible(true) shows it.
        viewBinding.llTitle.visibility = View.GONE
        // Starts with the top inset for the activity's toolbar, since the own title is hidden.
        setPagesInset(viewBinding, false)
        buildPages()
        viewBinding.zyViewpager.adapter = CommonFragmentPagerAdapter(childFragmentManager, pageFragments)
        // Each pager callback is passed on to the indicator here so the title strip follows swipes
        // and selections.
        viewBinding.zyViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                viewBinding.zyIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                viewBinding.zyIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                viewBinding.zyIndicator.onPageScrollStateChanged(state)
            }
        })
        initIndicator(viewBinding)
        // A pull refreshes only the page on screen; see refreshData().
        viewBinding.zyRefreshLayout.setOnRefreshListener { refreshData() }
        // Replayed only after the pages and their ids exist, so the pending path can be resolved
        // against pageIds.
        if (pendingNavigate) {
            pendingNavigate = false
            navigate(pendingNodeList, pendingPage)
        }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The SecondFloorView was built on this view's refresh layout, so it is released and
        // dropped along with the view; setSecondFloorAvailable builds a new one for the next view.
        secondFloorView?.release()
        secondFloorView = null
        binding = null
    }

    private fun buildPages() {
        // Cleared so a recreated view starts from fresh fragments instead of appending to the old
        // ones.
        pageFragments.clear()
        pageIds.clear()
        val page = pageInfo ?: return
        val subMenus = page.subMenu
        if (subMenus.isNullOrEmpty()) {
            // Without sub menus the page itself becomes the only pager page, at index 0.
            addPage(page.pageName, page.pageId, page.pageType, page.tabMenuPageList, 0)
        } else {
            subMenus.forEachIndexed { index, sub ->
                addPage(sub.pageName, sub.pageId, sub.pageType, sub.tabMenuPageList, index)
            }
        }
    }

    private fun addPage(name: String?, pageId: String?, pageType: Int, tabs: List<TabMenu>?, index: Int) {
        // Joins the parent path and the page name: fromPage "home" and name "Games" give
        // "home__Games"; a null on either side appears as the text "null".
        val pagePath = fromPage + "__" + name
        val titleScene = UnifyReportUtil.getTitleScene(scene, name, pageId, index, null, false)
        val refreshLayout = binding?.zyRefreshLayout
        // More than one tab makes a MainSingleFragment. Null, empty or a single tab makes a
        // MainCommonFragment, which gets that list, or null, as its tab menu.
        val fragment: Fragment = if (tabs != null && tabs.size > 1) {
            MainSingleFragment.newInstance(tabs, pagePath, titleScene).apply {
                setDownloadCallBackInterface(callBackInterface)
                setRefreshLayout(refreshLayout)
                setFragment(this@MainMenuFragment)
            }
        } else {
            MainCommonFragment.newInstance(name, pageId, pageType, fromPage, titleScene, index).apply {
                // Passes a copy, so the page cannot change the sub menu's own list.
                setTabMeunPageList(tabs?.toMutableList<TabMenu?>())
                setDownloadCallBackInterface(callBackInterface)
                setBottomTabIconUpdateListener(bottomTabIconListener)
                setRefreshLayout(refreshLayout)
                setFragment(this@MainMenuFragment)
            }
        }
        pageFragments.add(fragment)
        pageIds.add(pageId)
    }

    private fun initIndicator(viewBinding: ZyFragmentMainMenuBinding) {
        // Titles come only from subMenu. A page built from pageInfo itself, or a single sub menu,
        // therefore never shows an indicator.
        val titles = pageInfo?.subMenu?.map { it.pageName } ?: emptyList()
        if (titles.size <= 1) {
            viewBinding.zyIndicator.visibility = View.GONE
            return
        }
        val navigator = CommonNavigator(requireContext())
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = CommonPagerTitleView(context)
                val textView = TextView(context)
                textView.text = titles[index]
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // 12 dp in pixels, so at density 3.0 this is 36 px.
                val padding = (12 * context.resources.displayMetrics.density).toInt()
                textView.setPadding(padding, 0, padding, 0)
                titleView.setContentView(textView)
                // a sub menu whose image the saved frame cached (PageImageManager) shows that image instead of its name
                val image = PageImageManager.getLocalImageFile(pageInfo?.subMenu?.get(index)?.pageImgUrl)
                // A missing or zero-length file keeps the text title.
                if (image != null && image.length() > 0) {
                    val imageView = ImageView(context)
                    // use closes the file stream after decoding.
                    imageView.setImageBitmap(image.inputStream().use { BitmapFactory.decodeStream(it) })
                    imageView.contentDescription = titles[index]
                    imageView.setPadding(padding, 0, padding, 0)
                    // Replaces the text as the shown content; the selection listener below still
                    // colours the text view, which is then not displayed.
                    titleView.setContentView(imageView)
                }
                titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        // Black marks the selected title and gray the others.
                        textView.setTextColor(Color.BLACK)
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        textView.setTextColor(Color.GRAY)
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                })
                // A tap on a title selects that pager page, which in turn moves the indicator
                // through the page listener.
                titleView.setOnClickListener { binding?.zyViewpager?.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line under the selected title is as wide as that title's content.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                return indicator
            }
        })
        viewBinding.zyIndicator.navigator = navigator
    }

    /**
     * getOrNull returns null both for -1, before the view exists, and for an index past the list.
     */
    private fun currentPage(): Fragment? = pageFragments.getOrNull(getMenuPagePosition())

    private fun refreshData() {
        // Pages of neither known type cannot refresh, so the header is closed at once instead of
        // staying open.
        when (val page = currentPage()) {
            is MainCommonFragment -> page.refreshData()
            is MainSingleFragment -> page.refreshData()
            else -> binding?.zyRefreshLayout?.finishRefresh()
        }
    }

    /** The index of the sub page shown, or -1 before the view exists. */
    fun getMenuPagePosition(): Int = binding?.zyViewpager?.currentItem ?: -1

    fun setDownloadCallBackInterface(callBackInterface: DownloadCallBackInterface?) {
        this.callBackInterface = callBackInterface
    }

    fun setBottomTabIconUpdateListener(listener: BottomTabIconListener?) {
        bottomTabIconListener = listener
    }

    fun clickMenuPageScrollTop() {
        // Forwards only to the page on screen; the other pages are not touched.
        when (val page = currentPage()) {
            is MainCommonFragment -> page.clickMenuPageScrollTop()
            is MainSingleFragment -> page.clickMenuPageScrollTop()
        }
    }

    fun closeRefreshHeader() {
        binding?.zyRefreshLayout?.finishRefresh()
    }

    fun handleNetChanged() {
        // Only the visible page is told about a network change.
        when (val page = currentPage()) {
            is MainCommonFragment -> page.handleNetChanged()
            is MainSingleFragment -> page.handleNetChanged()
        }
    }

    /**
     * md5 is passed through unchanged to the visible page.
     */
    fun notifyDataSetChanged(md5: String?) {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.notifyDataSetChanged(md5)
            is MainSingleFragment -> page.notifyDataSetChanged(md5)
        }
    }

    fun notifyDataSetChanged(status: Int) {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.notifyDataSetChanged(status)
            is MainSingleFragment -> page.notifyDataSetChanged(status)
        }
    }

    fun pauseVideo() {
        // The video and banner calls below reach only the visible page, so pages swiped away are
        // neither paused nor resumed here.
        when (val page = currentPage()) {
            is MainCommonFragment -> page.pauseVideo()
            is MainSingleFragment -> page.pauseVideo()
        }
    }

    fun resumeVideo() {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.resumeVideo()
            is MainSingleFragment -> page.resumeVideo()
        }
    }

    fun startBanner() {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.startBanner()
            is MainSingleFragment -> page.startBanner()
        }
    }

    fun stopBanner() {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.stopBanner()
            is MainSingleFragment -> page.stopBanner()
        }
    }

    fun reportBrowsingTime() {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.reportBrowsingTime()
            is MainSingleFragment -> page.reportBrowsingTime()
        }
    }

    fun teenagerContinueDownload() {
        when (val page = currentPage()) {
            is MainCommonFragment -> page.teenagerContinueDownload()
            is MainSingleFragment -> page.teenagerContinueDownload()
        }
    }

    /** Pads in landscape hide the activity's toolbar, so this tab shows its own search title instead. */
    fun setSearchViewVisible(visible: Boolean) {
        // Shows or hides the tab's own search title.
        binding?.llTitle?.visibility = if (visible) View.VISIBLE else View.GONE
        // Removes the top inset while the own title is shown and restores it when the title is
        // hidden.
        binding?.let { setPagesInset(it, visible) }
        if (visible) {
            // Keywords are pushed only when the title becomes visible.
            setScrollKeyword()
        }
    }

    /**
     * Main gives its tabs the whole container (adapterFragmentMargin) and lays its toolbar and bottom navigator
     * over them, so the pages sit between the two: below the toolbar, as tall as Main's setRlCommonSearchView
     * makes it, unless this tab shows its own search title, and above the navigator.
     */
    private fun setPagesInset(viewBinding: ZyFragmentMainMenuBinding, ownTitle: Boolean) {
        val context = viewBinding.root.context
        // Example: a 72 px status bar plus dp_8 of 24 px plus dp_46 of 138 px at density 3 gives a
        // top padding of 234 px.
        val toolbar = DimenUtil.getStatusBarHeight(context) + ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_8) +
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_46)
        (viewBinding.zyIndicator.parent as View).setPadding(0, if (ownTitle) 0 else toolbar, 0,
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_56))
    }

    fun setScrollKeyword() {
        val keywords = Constants.hotSearchList
        // A null or empty list leaves the title's earlier keywords in place.
        if (!keywords.isNullOrEmpty()) {
            binding?.zyCommonTitle?.setHotSearchList(keywords)
        }
    }

    /** The second floor (recently played mini-games) opens by pulling the home tab further down. */
    fun setSecondFloorAvailable(available: Boolean) {
        val viewBinding = binding ?: return
        // The two-level pull is switched on the header on every call, but the SecondFloorView is
        // built only once per view.
        viewBinding.zyOneHeader.setEnableTwoLevel(available)
        if (available && secondFloorView == null) {
            secondFloorView = SecondFloorView(requireActivity(), viewBinding.zyRefreshLayout).also {
                // Emptied first so the container holds exactly one second-floor view.
                viewBinding.zyFlSecondContainer.removeAllViews()
                viewBinding.zyFlSecondContainer.addView(it.rootView)
            }
        }
        // Turning the second floor off hides it but keeps the built view for a later call.
        viewBinding.zyFlSecondContainer.visibility = if (available) View.VISIBLE else View.GONE
    }

    fun notifySecondFloor() {
        // Does nothing until setSecondFloorAvailable(true) has built the view.
        secondFloorView?.refresh()
    }

    fun refreshIfNeed() {
        secondFloorView?.refreshIfNeed()
    }

    fun finishTwoLevel() {
        // Acts only while the view model reports the second floor as open. It closes the header,
        // clears the flag and shows the bottom navigator again.
        if (mainViewModel?.isSecondFloor?.value == true) {
            binding?.zyTwoHeader?.finishTwoLevel()
            mainViewModel?.setSecondFloor(false)
            mainViewModel?.setNavigatorVisibility(true)
        }
    }

    override fun doPageNavigate(nodeList: MutableList<String>?, pageTarget: DeeplinkPage?) {
        // Without a view there are no pages to look up yet, so the request waits for onCreateView.
        if (binding == null) {
            pendingNavigate = true
            pendingNodeList = nodeList
            pendingPage = pageTarget
            return
        }
        navigate(nodeList, pageTarget)
    }

    private fun navigate(nodeList: MutableList<String>?, pageTarget: DeeplinkPage?) {
        // Stops on a null or empty path, which also ends the chain once every node is used.
        if (nodeList.isNullOrEmpty()) return
        // removeAt(0) takes the first node out of the caller's own list, and the rest goes down to
        // the child. Example: ["p2", "p5"] against pageIds ["p1", "p2"] selects page 1 and passes
        // ["p5"] on.
        val index = pageIds.indexOf(nodeList.removeAt(0))
        MarketLog.infoWithTag(TAG, "doPageNavigate index=$index next=$nodeList")
        // An unknown id leaves the pager where it is and goes no further.
        if (index < 0) return
        // Jumps straight to the page, without the swipe animation.
        binding?.zyViewpager?.setCurrentItem(index, false)
        val page = pageFragments[index]
        // A page that can navigate receives the remaining nodes. Otherwise, a MainCommonFragment
        // only records the target together with the current time.
        if (page is NavigateFragment) {
            page.doPageNavigate(nodeList, pageTarget)
        } else if (page is MainCommonFragment) {
            page.initStartTime(pageTarget, System.currentTimeMillis())
        }
    }

    companion object {
        private const val TAG = "MainMenuFragment"
        private const val KEY_PAGE_INFO = "page_info"
        private const val KEY_FROM_PAGE = "fromPage"
        private const val KEY_SCENE = "scene"

        fun newInstance(pageInfo: PageInfoBto?, fromPage: String?, scene: String?): MainMenuFragment {
            val fragment = MainMenuFragment()
            fragment.arguments = Bundle().apply {
                // The page info travels as a Serializable and is cast back in onCreate.
                putSerializable(KEY_PAGE_INFO, pageInfo)
                putString(KEY_FROM_PAGE, fromPage)
                putString(KEY_SCENE, scene)
            }
            return fragment
        }
    }
}
