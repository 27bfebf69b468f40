package com.obtezo.market.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.task.DownloadEventInfo
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.FixedPageAdAppAdapter
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.databinding.FragmentAppDetailRecommendBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.manage.FixedPageAdAppScrollManager
import com.obtezo.market.utils.manage.FixedPageAdAppVerticalManager
import com.obtezo.ui.activity.baseactivity.DownloadEventObserver
import java.lang.ref.WeakReference

/**
 * The "推荐" page of the app detail: the merged recommend list for this app (101AWX201), three
 * horizontal recommend strips (101AWX202-204) and a second vertical list (101AWX205). Each block
 * hides itself when the server has nothing for it. The host activity forwards download events.
 */
class AppDetailRecommendFragment : Fragment(), DownloadEventObserver {

    companion object {
        private const val BLOCK_RECOMMEND_1 = "101AWX201"
        private const val BLOCK_FIX_1 = "101AWX202"
        private const val BLOCK_FIX_2 = "101AWX203"
        private const val BLOCK_FIX_3 = "101AWX204"
        private const val BLOCK_RECOMMEND_4 = "101AWX205"
        private const val FROM_PAGE_SCROLL = "from_detail_recommend_ad_app_scroll"
        private const val FROM_PAGE_VERTICAL = "from_detail_recommend_ad_app_vertical"

        fun newInstance(appDetailInfo: AppDetailInfoBto?, blockId: String?, outsideScene: String?): AppDetailRecommendFragment {
            val fragment = AppDetailRecommendFragment()
            val bundle = Bundle()
            bundle.putSerializable("app_detail_info", appDetailInfo)
            bundle.putString("blockId", blockId)
            bundle.putString("outsideScene", outsideScene)
            fragment.arguments = bundle
            return fragment
        }
    }

    var binding: FragmentAppDetailRecommendBinding? = null
    private var appDetailInfo: AppDetailInfoBto? = null
    private var blockId: String? = null
    private var outsideScene: String? = null
    private var pkgName: String? = null

    private class Fix(val blockId: String, val position: Int) {
        var adapter: FixedPageAdAppAdapter? = null
        val manager = FixedPageAdAppScrollManager()
    }

    private class Vertical(val blockId: String, val position: Int) {
        var adapter: HorizontalMoreDataAdapter? = null
        val manager = FixedPageAdAppVerticalManager()
    }

    private val fixes = listOf(Fix(BLOCK_FIX_1, 1), Fix(BLOCK_FIX_2, 2), Fix(BLOCK_FIX_3, 3))
    private val recommend1 = Vertical(BLOCK_RECOMMEND_1, 0)
    private val recommend4 = Vertical(BLOCK_RECOMMEND_4, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments ?: return
        appDetailInfo = arguments.getSerializable("app_detail_info") as AppDetailInfoBto?
        pkgName = appDetailInfo?.pName
        blockId = arguments.getString("blockId")
        outsideScene = arguments.getString("outsideScene")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAppDetailRecommendBinding.inflate(inflater, container, false)
        initView()
        return binding?.root
    }

    /** The scene of a block: the detail page, its recommend tab, then the module. */
    private fun getScene(moduleName: String, id: String, position: Int): String? {
        var calculate = UnifyReportUtil.getTitleScene(outsideScene, "应用详情", null, -1, null, outsideScene.isNullOrEmpty())
        calculate = UnifyReportUtil.getTitleScene(calculate, "应用详情推荐", null, -1, null, false)
        return UnifyReportUtil.getModuleScene(calculate, moduleName, id, position, null)
    }

    private fun hideLoadingListener(root: FrameLayout?) = object : OnFixDataGetListener {
        override fun getAllRecommendPkgList(): MutableList<String>? = getShownPkgList()
        override fun getRootView(rootView: View) {}
        override fun loadSuccess(hasData: Boolean) {
            binding?.loadingView.gone()
            if (!hasData) root.gone()
        }

        override fun loadFail(code: Int, message: String) {
            binding?.loadingView.gone()
            root.gone()
        }
    }

    private fun initView() {
        val currentActivity = activity
        if (currentActivity !is DownloadCallBackInterface) return
        val callback = WeakReference(currentActivity as DownloadCallBackInterface)
        val b = binding ?: return

        recommend1.adapter = HorizontalMoreDataAdapter(currentActivity, recommend1.blockId, FROM_PAGE_VERTICAL, null, true, currentActivity)
        recommend1.manager.getDetailRecommendData(
            currentActivity, b.flRecommend1, appDetailInfo, recommend1.blockId,
            getString(R.string.zy_home_guess_like), FROM_PAGE_VERTICAL, recommend1.adapter,
            recommend1.position, getScene("应用广告混合", recommend1.blockId, recommend1.position),
            pkgName, hideLoadingListener(b.flRecommend1)
        )

        val fixRoots = listOf(b.flAd1, b.flAd2, b.flAd3)
        fixes.forEachIndexed { i, fix ->
            val scene = getScene("横向列表", fix.blockId, fix.position)
            fix.adapter = FixedPageAdAppAdapter(currentActivity, fix.blockId, FROM_PAGE_SCROLL, callback, null, scene, "")
            fix.manager.getData(
                currentActivity, fixRoots[i], true, fix.blockId,
                getString(R.string.app_detail_recommend_title_3), FROM_PAGE_SCROLL, fix.adapter,
                fix.position, scene, pkgName, hideLoadingListener(fixRoots[i])
            )
        }

        recommend4.adapter = HorizontalMoreDataAdapter(currentActivity, recommend4.blockId, FROM_PAGE_VERTICAL, null, true, currentActivity)
        recommend4.manager.getData(
            currentActivity, b.flRecommend4, recommend4.blockId,
            getString(R.string.app_detail_recommend_title_4), FROM_PAGE_VERTICAL, recommend4.adapter,
            recommend4.position, getScene("应用广告混合", recommend4.blockId, recommend4.position),
            pkgName, hideLoadingListener(b.flRecommend4)
        )
    }

    /** Packages already shown on this page, in first-seen order, so later blocks leave them out. */
    private fun getShownPkgList(): MutableList<String> {
        val all = LinkedHashSet<String>()
        fixes.forEach { fix ->
            fix.adapter?.appList?.forEach { row ->
                if (row != null && row.getItemType() == 0) row.getAppInfo()?.packageName?.let { all.add(it) }
            }
        }
        return all.toMutableList()
    }

    private fun reportFix(index: Int) {
        val fix = fixes[index]
        val root = listOf(binding?.flAd1, binding?.flAd2, binding?.flAd3)[index]
        val rv = root?.findViewById<RecyclerView>(R.id.rv)
        if (activity.isActivityNoOk() || !ExposeUtil.isViewExposed(rv, 75)) return
        val scene = getScene("横向列表", fix.blockId, fix.position)
        fix.manager.reportShowHorizontal(rv, activity, fix.position, FROM_PAGE_SCROLL, fix.adapter, scene)
    }

    private fun reportVertical(vertical: Vertical, root: FrameLayout?) {
        val rv = root?.findViewById<RecyclerView>(R.id.rv)
        if (activity.isActivityNoOk() || !ExposeUtil.isViewExposed(rv, 75)) return
        vertical.manager.reportShowVertical(
            rv, activity, vertical.position, FROM_PAGE_VERTICAL, vertical.adapter,
            getScene("应用广告混合", vertical.blockId, vertical.position)
        )
    }

    fun reportShowFix1WhenVisible() = reportFix(0)

    fun reportShowFix2WhenVisible() = reportFix(1)

    fun reportShowFix3WhenVisible() = reportFix(2)

    fun reportShowRecommend1WhenVisible() = reportVertical(recommend1, binding?.flRecommend1)

    fun reportShowRecommend4WhenVisible() = reportVertical(recommend4, binding?.flRecommend4)

    /** Refreshes the rows of packageName in every block; null refreshes all rows. */
    fun notifyAdapter(packageName: String?) {
        fixes.forEach { it.manager.notifyData(it.adapter, packageName) }
        recommend1.manager.notifyData(recommend1.adapter, packageName)
        recommend4.manager.notifyData(recommend4.adapter, packageName)
    }

    private fun notifyEvent(eventInfo: DownloadEventInfo?) {
        notifyAdapter(eventInfo?.getPkgName())
    }

    override fun onApkDownloading(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onDownloadComplete(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onDownloadPaused(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onInstallFailed(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onInstallSuccess(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onInstalling(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onFileBeDeleted(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onFileNotFound(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onFileNotMatch(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onFileNotUsable(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)
    override fun onSdcardLost(eventInfo: DownloadEventInfo) = notifyEvent(eventInfo)

    override fun onResume() {
        super.onResume()
        fixes.forEach { it.manager.onResume(it.adapter) }
        recommend1.manager.onResume(recommend1.adapter)
        recommend4.manager.onResume(recommend4.adapter)
    }

    override fun onDestroy() {
        fixes.forEach {
            it.manager.onDestroy(it.adapter)
            it.manager.removeAdMapData(it.blockId)
        }
        recommend1.manager.onDestroy(recommend1.adapter)
        recommend1.manager.removeAdMapData(recommend1.blockId)
        recommend4.manager.onDestroy(recommend4.adapter)
        recommend4.manager.removeAdMapData(recommend4.blockId)
        super.onDestroy()
    }
}
