/*
 * Opens from startActivity with a serialized second-level category. It builds one fragment per
 * tab, first the whole category and then each third-level child, and hands them to a ViewPager. A
 * navigator bar stays in sync because page events are forwarded to it. Each tab fragment has its
 * own view model, cursor and package set, and requests its first page when its view is created.
 * The activity is passed to each tab's adapter as its download callback, and startDownloadApp
 * refreshes that package's row in every tab.
 */
package com.market.classification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.market.classification.adapter.RightAdapter2
import com.market.classification.bean.CateListReq
import com.market.classification.bean.CateSecond
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommonFragmentPagerAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityCateListBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.viewModel.ClassificationFragmentViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.views.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 分类列表: one second-level category with a tab for "全部" and one per third-level category.
 * Each tab pages through its apps (16 a page) until the server's cursor says "over".
 */
class CateListActivity : DownloadBaseActivity<ActivityCateListBinding>(), DownloadCallBackInterface {

    companion object {
        /**
         * Cursor value that marks the last page. It is compared ignoring case.
         */
        private const val REQUEST_OVER = "over"

        /**
         * @param index tab to open: 0 is the whole second-level category, i is its third-level item i - 1
         * @param type 0 game, 1 app
         */
        fun startActivity(
            context: Context?, index: Int, second: CateSecond?, fromPage: String?, scene: String?,
            position: Int, type: Int
        ) {
            // Without a context or a category there is nothing to open, so the call does nothing.
            if (context == null || second == null) return
            val intent = Intent(context, CateListActivity::class.java)
            intent.putExtra("index", index)
            // Put as a Serializable extra and read back with getSerializableExtra in initData.
            intent.putExtra("second", second)
            intent.putExtra("fromPage", fromPage)
            intent.putExtra("scene", scene)
            intent.putExtra("position", position)
            intent.putExtra("type", type)
            // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Kept aligned with fragments: entry i is the title of fragment i. Both lists are filled only
     * in initData.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<CateListFragment>()

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {}

    override fun initView() {}

    override fun initData() {
        // Without the category extra, the empty page is shown and no tabs are built.
        val second = intent?.getSerializableExtra("second") as CateSecond?
        if (second == null) {
            binding.zySortEmptyPage.root.visible()
            binding.vpMain.gone()
            return
        }
        setActivityTitle(second.cate ?: "")
        val fromPage = intent.getStringExtra("fromPage")
        // The scene is worked out once from the incoming scene and the category name, so every tab
        // reports under the same scene.
        val scene = UnifyReportUtil.getTitleScene(intent.getStringExtra("scene"), second.cate, null, -1, null, false)
        titles.add(getString(R.string.cate_all))
        // Tab 0 requests with the second-level category's own id, which is the tab that
        // startActivity index 0 opens.
        fragments.add(CateListFragment.newInstance(second.cate, second.cateId, fromPage, scene))
        // A null cateList leaves only the all tab. A third-level entry without a name still gets a
        // tab, titled with an empty string.
        second.cateList?.forEach { third ->
            titles.add(third.cate ?: "")
            fragments.add(CateListFragment.newInstance(third.cate, third.cateId, fromPage, scene))
        }
        binding.vpMain.adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments)
        initIndicator()
        val index = intent.getIntExtra("index", 0)
        // An out-of-range index falls back to tab 0. For example, index 5 with three tabs opens
        // the all tab.
        binding.vpMain.currentItem = if (index in titles.indices) index else 0
    }

    private fun initIndicator() {
        val navigator = CommonNavigator(this)
        // Titles are fitted to the bar width only when there are four tabs or fewer. Longer rows
        // keep their natural width and scroll.
        navigator.isAdjustMode = titles.size <= 4
        navigator.adapter = object : CommonNavigatorAdapter() {
            // Reads titles live, so the count follows the list that initData filled before this
            // adapter was set.
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = titles[index]
                // getDimension already returns pixels, so the size is applied in pixels and is not
                // scaled a second time as sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
                titleView.setTextMinScale(0.89f)
                titleView.normalColor = ContextCompat.getColor(this@CateListActivity, R.color.zy_common_color_212125)
                titleView.selectedColor = ContextCompat.getColor(this@CateListActivity, R.color.zy_common_color_1766E2)
                // Tapping a title moves the pager, and the page listener below then updates the
                // bar.
                titleView.setOnClickListener { binding.vpMain.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(ContextCompat.getColor(this@CateListActivity, R.color.zy_common_color_0B5BFB))
                return indicator
            }
        }
        binding.miCateTitle.navigator = navigator
        // The navigator is not bound to the pager, so each pager callback is forwarded to the
        // indicator view. This keeps the highlight and the line in step while swiping.
        binding.vpMain.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                binding.miCateTitle.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                binding.miCateTitle.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                binding.miCateTitle.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * A RemoteException from the base class pause is logged and returned as false.
     */
    override fun downloadPause(packageName: String?, categoryId: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, categoryId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Adds the download through the base class, then refreshes that package's row in every tab. A
     * RemoteException is only logged, and the tabs are refreshed either way.
     */
    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, iconUrl: String?,
        downloadUrl: String?, apkMd5: String?, apkSize: Long, versionCode: Int, obbSize: Long,
        obbUrl: String?, categoryId: Int, categoryName: String?, downloadType: Int, source: Int,
        position: Int, extra1: String?, extra2: String?, extra3: String?, extra4: String?,
        extra5: String?, status: Int, tag1: String?, tag2: String?, tag3: String?, tag4: String?,
        tag5: String?
    ) {
        try {
            // As in the other list screens, versionName is not passed on.
            addDownloadApk(
                packageName, appName, iconUrl, downloadUrl, apkMd5, apkSize, versionCode,
                obbSize, obbUrl, categoryId, categoryName, downloadType, source, position, extra1,
                extra2, extra3, extra4, extra5, status, tag1, tag2, tag3, tag4, tag5
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Every tab is told, not just the visible one, so any tab that lists this package updates
        // its row.
        fragments.forEach { it.notifyItem(packageName) }
    }

    /** One tab: the apps of one category, paged on scroll, with its own empty and error state. */
    class CateListFragment : Fragment() {
        companion object {
            /**
             * The values are passed as arguments, so a fragment the system recreates reads the
             * same category. onCreateView and requestPage read them back.
             */
            fun newInstance(cate: String?, cateId: Int, fromPage: String?, scene: String?): CateListFragment {
                val fragment = CateListFragment()
                fragment.arguments = Bundle().apply {
                    putString("cate", cate)
                    putInt("cateId", cateId)
                    putString("fromPage", fromPage)
                    putString("scene", scene)
                }
                return fragment
            }
        }

        private var viewModel: ClassificationFragmentViewModel? = null
        private var adapter: RightAdapter2? = null
        private var recyclerView: RecyclerView? = null
        private var tvState: TextView? = null
        /**
         * Paging cursor sent with the next request. It is empty for the first page, then holds the
         * server's next value, or "over" once no page follows.
         */
        private var next: String? = ""
        /**
         * True while a request is in flight. requestPage drops calls until a callback clears it,
         * so scrolling starts at most one request at a time.
         */
        private var loading = false
        /**
         * Package names already shown in this tab. It drops repeats across pages and tells whether
         * anything has loaded.
         */
        private val pkgList = mutableSetOf<String>()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val root = FrameLayout(inflater.context)
            recyclerView = RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(inflater.context)
            }
            tvState = TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(inflater.context, R.color.color_888888))
                visibility = View.GONE
                // Tapping the state text retries from the first page.
                setOnClickListener { requestPage(true) }
            }
            // The state text is added after the list, so it draws on top when it is visible.
            root.addView(recyclerView, FrameLayout.LayoutParams(-1, -1))
            root.addView(tvState, FrameLayout.LayoutParams(-1, -1))
            val args = arguments
            val host = activity
            // The hosting activity is passed as the download callback when it implements
            // DownloadCallBackInterface, as CateListActivity does. Otherwise null is passed.
            adapter = RightAdapter2(host, host as? DownloadCallBackInterface, args?.getString("scene"), args?.getString("fromPage"), "")
            adapter?.setCateId(args?.getInt("cateId") ?: 0)
            adapter?.setCateName(args?.getString("cate") ?: "")
            recyclerView?.adapter = adapter
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    val lm = rv.layoutManager as LinearLayoutManager
                    // Asks for the next page when scrolling down brings one of the last three rows
                    // into view. For example, with 16 rows a visible row 13 is enough.
                    if (dy > 0 && lm.findLastVisibleItemPosition() >= lm.itemCount - 3) requestPage(false)
                }
            })
            // The view model is scoped to this fragment, so each tab gets its own.
            viewModel = ViewModelProvider(this)[ClassificationFragmentViewModel::class.java]
            // The first page is requested on every view creation, so a tab whose view was
            // destroyed reloads from scratch when it returns.
            requestPage(true)
            return root
        }

        fun notifyItem(packageName: String?) {
            adapter?.notifyItem(packageName)
        }

        private fun requestPage(isFirst: Boolean) {
            // A first-page request ignores the "over" marker, so refresh and retry always run, but
            // it never overlaps a request already in flight.
            if (loading || (!isFirst && REQUEST_OVER.equals(next, ignoreCase = true))) return
            loading = true
            if (isFirst) {
                // Cursor, package set and adapter are reset together, so the next response becomes
                // the whole list.
                next = ""
                pkgList.clear()
                adapter?.clearData()
                adapter?.setBottom(false)
                adapter?.notifyDataSetChanged()
            }
            val args = arguments
            val req = CateListReq(args?.getString("cate"), args?.getInt("cateId") ?: 0, 16, next)
            viewModel?.getClassificationListNew(activity, req, { resp ->
                loading = false
                // loading was cleared just above, so even a reply ignored here frees the tab for
                // its next request.
                if (activity.isActivityNoOk()) return@getClassificationListNew
                // An app already shown is not added again.
                val apps = resp.appList?.filter { it != null && pkgList.add(it.packageName ?: "") } ?: emptyList<AppInfoBto>()
                // The cursor is taken from the reply even when every app in it was a repeat, so
                // paging continues past a page of duplicates.
                next = resp.next
                adapter?.addData(apps)
                // The tab ends when the cursor says "over", when the reply has no more, or when
                // the reply's own list is empty. A page made only of repeats does not end it,
                // because the check uses resp.appList, not apps.
                val isOver = REQUEST_OVER.equals(next, ignoreCase = true) || !resp.isHaveMore || resp.appList.isNullOrEmpty()
                // Storing "over" makes later scroll requests stop in requestPage, even when the
                // reply's own cursor held another value.
                if (isOver) next = REQUEST_OVER
                adapter?.setBottom(isOver)
                adapter?.notifyDataSetChanged()
                // No-data shows only when the adapter has at most one row (a null adapter counts
                // as 0) and no package was ever kept. Otherwise 0 is passed, which shows the list.
                showState(if (adapter?.itemCount ?: 0 <= 1 && pkgList.isEmpty()) R.string.zy_no_data_errors else 0)
            }, { _, _ ->
                loading = false
                if (activity.isActivityNoOk()) return@getClassificationListNew
                // A failed later page keeps the rows already shown. The error text replaces the
                // list only when nothing has loaded.
                if (pkgList.isEmpty()) showState(R.string.zy_no_network_error)
            })
        }

        /**
         * Takes a string resource id. 0 is reserved for showing the list and hiding the text.
         */
        private fun showState(textRes: Int) {
            if (textRes == 0) {
                tvState.gone()
                recyclerView.visible()
            } else {
                tvState?.setText(textRes)
                tvState.visible()
                recyclerView.gone()
            }
        }
    }
}
