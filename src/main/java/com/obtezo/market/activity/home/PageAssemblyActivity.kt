/*
 * The start methods pass a page frame as JSON, while schemeStart passes a single page id. initData
 * then chooses what to show: a page id or a single parsed page gives MainCommonFragment, several
 * pages give MainSingleFragment with a tab list, and none gives a no-data text. The fragment goes
 * into a FrameLayout with a generated id inside ll_container. The activity is the fragments'
 * download callback: a download start goes through addDownloadApk and then refreshes that
 * package's item in the page.
 */
package com.obtezo.market.activity.home

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.market.net.TabMenu
import com.market.net.data.MarkerFrameBto
import com.market.net.data.PageInfoBto
import com.obtezo.appstore.R
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityMoreDataBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.fragment.MainCommonFragment
import com.obtezo.ui.fragment.MainSingleFragment

/**
 * A page assembled from server blocks outside the main tabs (new games, fast play, a shortcut's
 * page): one page, or several pages under a tab strip when the page frame lists more than one.
 */
class PageAssemblyActivity : DownloadBaseActivity<ActivityMoreDataBinding>(), DownloadCallBackInterface {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_FRAME = "frame_info"
        private const val EXTRA_FROM_PAGE = "fromPage"
        private const val EXTRA_SCENE = "scene"
        private const val EXTRA_PAGE_ID = "page_id"
        private const val EXTRA_PAGE_TYPE = "page_type"
        private const val EXTRA_FROM_SECOND_FLOOR = "from_second_floor"

        /** Opens the pages of a page frame (JSON with a pageList), titled title. */
        fun start(context: Context?, title: String?, frameInfo: String?, fromPage: String?, scene: String?) {
            // A null context opens nothing.
            context ?: return
            val intent = Intent(context, PageAssemblyActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_FRAME, frameInfo)
            intent.putExtra(EXTRA_FROM_PAGE, fromPage)
            intent.putExtra(EXTRA_SCENE, scene)
            // Starting an activity from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startFromSecondFloor(context: Context?, title: String?, frameInfo: String?, fromPage: String?, scene: String?) {
            context ?: return
            val intent = Intent(context, PageAssemblyActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_FRAME, frameInfo)
            intent.putExtra(EXTRA_FROM_PAGE, fromPage)
            intent.putExtra(EXTRA_SCENE, scene)
            intent.putExtra(EXTRA_FROM_SECOND_FLOOR, true)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opens one page by id (scheme and launcher shortcuts). */
        fun schemeStart(context: Context, pageName: String?, pageId: String?, pageType: Int, scene: String?) {
            val intent = Intent(context, PageAssemblyActivity::class.java)
            intent.putExtra(EXTRA_TITLE, pageName)
            intent.putExtra(EXTRA_PAGE_ID, pageId)
            intent.putExtra(EXTRA_PAGE_TYPE, pageType)
            intent.putExtra(EXTRA_FROM_PAGE, "deeplink")
            intent.putExtra(EXTRA_SCENE, scene)
            // The new-task flag is always set, since scheme and shortcut starts may come from
            // outside an activity. CLEAR_TOP removes screens stacked above an existing instance in
            // that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        /**
         * The pages a frame lists, as tabs: the tabs of its first page when that page has several,
         * otherwise one tab per page. An empty or unreadable frame lists none.
         */
        fun parsePages(frameInfo: String?): List<TabMenu> {
            if (frameInfo.isNullOrBlank()) return emptyList()
            val pages = try {
                // A parse error, a missing pageList or null entries give an empty or shorter list
                // instead of an exception.
                Gson().fromJson(frameInfo, MarkerFrameBto::class.java)?.pageList?.filterNotNull() ?: emptyList()
            } catch (e: Exception) {
                emptyList<PageInfoBto>()
            }
            val firstTabs = pages.firstOrNull()?.tabMenuPageList?.filterNotNull()
            // For example, one page with tabs A, B and C gives those three tabs. One page with a
            // single tab, or two pages, give one TabMenu per page, with its id, name and type
            // copied over.
            if (pages.size == 1 && firstTabs != null && firstTabs.size > 1) return firstTabs
            return pages.map { page ->
                TabMenu().apply {
                    pageId = page.pageId
                    pageName = page.pageName
                    pageType = page.pageType
                }
            }
        }
    }

    private var pageFragment: Fragment? = null

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initStatusBarAfter() {
        // The container's top is padded by the status bar height so that its content starts below
        // the status bar.
        ViewUtil.setPadding(binding?.container, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
    }

    override fun initView() {
        binding?.zyToolbar?.clLeft?.setOnClickListener { finish() }
        binding?.zyToolbar?.ivRight2?.visible()
        binding?.zyToolbar?.ivRight2?.setOnClickListener { SearchActivity.start(this) }
    }

    override fun initData() {
        val intent = intent ?: return
        val title = intent.getStringExtra(EXTRA_TITLE)
        binding?.zyToolbar?.tvTitle?.text = title
        // This source tag is handed to the fragment; for example, fromPage "home" and title "New
        // games" give "home__New games".
        val fromPage = intent.getStringExtra(EXTRA_FROM_PAGE) + "__" + title
        val scene = intent.getStringExtra(EXTRA_SCENE)
        val pageId = intent.getStringExtra(EXTRA_PAGE_ID)
        val pages = parsePages(intent.getStringExtra(EXTRA_FRAME))
        // A page id from schemeStart takes priority over any frame. Without one, a single page
        // goes straight into MainCommonFragment and several pages go into MainSingleFragment as
        // tabs.
        val fragment: Fragment = when {
            // A missing page type extra defaults to 0.
            pageId != null -> MainCommonFragment.newInstance(title, pageId, intent.getIntExtra(EXTRA_PAGE_TYPE, 0), fromPage, scene, -1)
                .apply { setDownloadCallBackInterface(this@PageAssemblyActivity) }
            pages.size == 1 -> MainCommonFragment.newInstance(pages[0].pageName, pages[0].pageId, pages[0].pageType, fromPage, scene, -1)
                .apply { setDownloadCallBackInterface(this@PageAssemblyActivity) }
            pages.isNotEmpty() -> MainSingleFragment.newInstance(pages, fromPage, scene)
                .apply { setDownloadCallBackInterface(this@PageAssemblyActivity) }
            else -> {
                // Nothing to show: the page's own empty text.
                requireViewById<LinearLayout>(R.id.ll_container).addView(
                    android.widget.TextView(this).apply {
                        setText(R.string.zy_no_data_errors)
                        gravity = android.view.Gravity.CENTER
                    }, LinearLayout.LayoutParams(-1, -1)
                )
                // Returning here leaves pageFragment null, so later download refreshes reach no
                // fragment.
                return
            }
        }
        // A generated id gives the fragment transaction a container id that cannot clash with the
        // ids in the layout.
        val host = FrameLayout(this).apply { id = View.generateViewId() }
        requireViewById<LinearLayout>(R.id.ll_container).addView(host, LinearLayout.LayoutParams(-1, -1))
        // commitNow attaches the fragment before the next line sets userVisibleHint, and allowing
        // state loss lets it run even after state was saved.
        supportFragmentManager.beginTransaction().replace(host.id, fragment).commitNowAllowingStateLoss()
        // Fragments load lazily when shown to the user.
        fragment.userVisibleHint = true
        // Kept for notifyPage, which refreshes only MainCommonFragment or MainSingleFragment and
        // ignores any other type.
        pageFragment = fragment
    }

    private fun notifyPage(packageName: String?) {
        when (val fragment = pageFragment) {
            is MainCommonFragment -> fragment.notifyDataSetChanged(packageName)
            is MainSingleFragment -> fragment.notifyDataSetChanged(packageName)
        }
    }

    override fun downloadPause(packageName: String?, categoryId: Long): Boolean {
        // A RemoteException from the download service is printed and reported as false, meaning
        // not paused.
        return try {
            pauseDownloadApk(packageName, categoryId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun startDownloadApp(
        packageName: String?, appName: String?, versionName: String?, iconUrl: String?,
        downloadUrl: String?, apkMd5: String?, apkSize: Long, versionCode: Int, obbSize: Long,
        obbUrl: String?, categoryId: Int, categoryName: String?, downloadType: Int, source: Int,
        position: Int, extra1: String?, extra2: String?, extra3: String?, extra4: String?,
        extra5: String?, status: Int, tag1: String?, tag2: String?, tag3: String?, tag4: String?,
        tag5: String?
    ) {
        // A RemoteException from addDownloadApk is printed, and notifyPage runs whether or not the
        // add succeeded.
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
        notifyPage(packageName)
    }
}
