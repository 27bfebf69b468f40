/*
 * Shows an ad's detail screen as a vertical list: an introduction row for the passed ad details,
 * then a row of recommended apps, with native ads mixed in when available. Arguments are read in
 * onCreate, the list and adapter are built in onCreateView, and in full mode a recommendation
 * request runs afterward. The request's success callback filters and sorts the returned apps,
 * turns them into rows in the shared data list, and may start loadAd. loadAd inserts ad rows into
 * that same list when its own callback arrives. Download events refresh single rows by md5, and
 * onDestroy releases the loaded ads.
 */
package com.obtezo.market.fragment.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AdDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.adapter.detail.AdDetailDeepLinkAdapter
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.bean.detail.AdDetailDeepLinkBean
import com.obtezo.market.databinding.FragmentAppDetailDeeplinkBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.network.util.ReqUtil
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.ui.activity.baseactivity.DownloadEventObserver
import app.download.task.DownloadEventInfo
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference
import java.util.ArrayList

class AdDetailDeepLinkFragment : Fragment(), DownloadEventObserver {
    companion object {
        val TAG = AdDetailDeepLinkFragment::class.java.simpleName
        /**
         * Packs the arguments into a Bundle for onCreate to read back. The key for the detail info
         * has a trailing space, and onCreate reads the same exact string, so both must change
         * together.
         */
        fun newInstance(
            adDetailInfo: AdDetailInfoBto?,
            blockId: String?,
            adType: Int,
            brief: String?, scene: String?
        ) = AdDetailDeepLinkFragment().apply {
            arguments = Bundle().apply {
                putSerializable("ad_detail_info ", adDetailInfo)
                putString("blockId", blockId)
                putString("brief", brief)
                putString("scene", scene)
                putInt("ad_type", adType)
            }
        }
    }


    /**
     * Becomes the first list row and supplies the package name used to request recommendations and
     * to drop the app itself from them.
     */
    var adDetailInfo: AdDetailInfoBto? = null
    private var blockId: String? = null
    var deepLinkAdapter: AdDetailDeepLinkAdapter? = null
    /**
     * A single mutable list owned by the fragment. It is rebuilt in initView, changed by both
     * network callbacks, and handed to the adapter through setList after each change.
     */
    val data = mutableListOf<AdDetailDeepLinkBean>()
    /**
     * Holds on to the placeholder row so either recommendation callback can remove it by
     * reference.
     */
    var recommendPlaceholderBean: AdDetailDeepLinkBean? = null
    /**
     * Counts the rows placed ahead of the recommendations. It is 1 once initView finishes, and
     * that value is passed to the adapter.
     */
    private var otherCount = 0
    var scene3: String? = null
    private val ITEM_VIEW_TYPE_SINGLE_APP = 0
    private val ITEM_VIEW_TYPE_AD = 40003
    private var adType = 0
    private var brief: String? = null
    private var scene: String? = null
    private var binding: FragmentAppDetailDeeplinkBinding? = null
    /**
     * Ads accepted in loadAd are kept here so onDestroy can call destroy on each one.
     */
    var saveAdList: MutableList<INativeAdResponse>? = mutableListOf()

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments ?: return
        // Stays null when the key is missing. initVertical then returns early, and the
        // introduction row is built with a null value.
        adDetailInfo = arg.getSerializable("ad_detail_info ") as AdDetailInfoBto?
        blockId = arg.getString("blockId")
        adType = arg.getInt("ad_type")
        brief = arg.getString("brief")
        scene = arg.getString("scene")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAppDetailDeeplinkBinding.inflate(inflater, container, false)
        // initView runs on every view creation, so the list is rebuilt rather than appended to.
        initView()
        return binding?.root
    }

    private fun initView() {
        // Clearing the list and resetting the counter keeps a recreated view from showing
        // duplicate rows. Here otherCount goes 0 → 1 through the apply block on the introduction
        // row.
        data.clear()
        otherCount = 0
        data.add(AdDetailDeepLinkBean(adDetailInfo, null, false, AdDetailDeepLinkAdapter.ITEM_TYPE_INTRODUCE).apply {
            otherCount++
        })

        // The placeholder fills the recommendation slot while the request is running. When
        // FULL_MODE is not selected, nothing removes it.
        recommendPlaceholderBean = AdDetailDeepLinkBean(null, null, false, AdDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND_PLACEHOLDER)
        data.add(recommendPlaceholderBean!!)

        // Chooses the scene string. With no scene from the caller, a title scene is made from null
        // with the last flag set to true; otherwise the caller's scene is passed with that flag
        // set to false.
        val scene2 = if (scene.isNullOrEmpty()){
            UnifyReportUtil.getTitleScene(null, "广告详情", null, -1, null,true)
        } else {
            UnifyReportUtil.getTitleScene(scene, "广告详情", null, -1, null, false)
        }
        scene3 = UnifyReportUtil.getModuleScene(
            scene2, "横向列表", "101AWX301", 1, null
        )
        // The host activity is passed directly and also inside a WeakReference as
        // DownloadCallBackInterface. This unchecked cast requires the host to implement that
        // interface.
        deepLinkAdapter = AdDetailDeepLinkAdapter(
            data,
            activity,
            WeakReference(activity as DownloadCallBackInterface),
            DisplayModeManager.getSelectMode(),
            blockId,
            "Detail",
            scene3,
            adType,
            brief,
            otherCount
        )
        // Adds dp_77 of bottom padding so the last rows can scroll clear of whatever overlaps the
        // bottom of the screen.
        RecyclerViewUtil.setPadding(
            binding?.rv, 0, 0, 0, ResourcesUtil.getDimensionPixelOffset(
                context, R.dimen.dp_77
            )
        )
        binding?.rv?.layoutManager = CatchLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding?.rv?.adapter = deepLinkAdapter
        // Only FULL_MODE fetches recommendations and ads. Other modes keep just the introduction
        // and placeholder rows.
        if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE){
            initVertical()
        }
    }

    private fun initVertical() {
        // No recommendations are shown in teenager or care mode, without detail info, or outside
        // production mode. It also returns when the host is missing or does not implement
        // DownloadCallBackInterface.
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            return
        }
        if (adDetailInfo == null || !DisplayModeManager.isProductionMode) return

        val activity = activity ?: return
        (activity as? DownloadCallBackInterface) ?: return

        try {
            val intelligentRecommendReq = ReqUtil.getIntelligentRecommendReq(
                "101AWX301", adDetailInfo?.pkgName, ""
            )
            // A single trace id is used for the recommendation request and passed on to loadAd,
            // which ties the two requests together in the logs.
            val mTraceId = SnowFlakeUtil.sessionId
            MarketLog.debugWithTag("t_traceId", "AD_DETAIL ==> initVertical getRecommend start $mTraceId")
            GlobalRequestManager.getRecommend(
                null,
                requireContext(),
                intelligentRecommendReq,
                { resp ->
                    MarketLog.errorWithTag(TAG, "Get Detail Vertical Success>>>>>")
                    // The callback can arrive after the activity has finished, so the list is not
                    // touched in that case.
                    if (activity.isActivityNoOk()) {
                        return@getRecommend
                    }
                    // The placeholder is removed before the response is checked, so an empty
                    // response leaves the list without it.
                    data.remove(recommendPlaceholderBean)
                    deepLinkAdapter?.setList(data)
                    if (ListUtil.isEmpty(resp.appList)) {
                        return@getRecommend
                    }
                    var appList = resp.appList
                    val tempApps: MutableList<AppInfoBto?> = ArrayList()
                    if (!ListUtil.isEmpty(appList)) {
                        var needShowAdTag = false
                        for (i in appList.indices) {
                            val appInfo = appList[i]
                            // Keeps an app if any of these is true: gift > 0; it is not installed
                            // and either isLaHuoApp is false or adType equals 3003; or it is
                            // installed and isLaHuoApp is true. Null entries are dropped.
                            if (appInfo == null || !(appInfo.gift > 0
                                        || !AppUtils.isPackageInstalled(activity, appInfo)
                                        && (!appInfo.isLaHuoApp || appInfo.adType == 3003)
                                        || AppUtils.isPackageInstalled(activity, appInfo) && appInfo.isLaHuoApp)
                            ) {
                                continue
                            }
                            // Drops the app this detail page is about.
                            if (TextUtils.equals(adDetailInfo?.pkgName, appInfo.packageName)) {
                                continue
                            }
                            // Only the first kept app with a custom style gets the custom flag
                            // set. For example, if apps 2 and 5 both have styles, only app 2 is
                            // marked and every other app is explicitly cleared.
                            if (!needShowAdTag && appInfo.getCustomStyle() != null) {
                                needShowAdTag = true
                                appInfo.setNeedShowCustom(true)
                            } else {
                                appInfo.setNeedShowCustom(false)
                            }
                            tempApps.add(appInfo)
                        }
                    }
                    appList = tempApps
                    // The filtered list is sorted by installed status before any index into it is
                    // recorded.
                    AppUtils.sortAppsByInstalledStatus(activity, appList)
                    if (ListUtil.isEmpty(appList)) {
                        return@getRecommend
                    }

                    var adId: String? = null
                    var adIndex = 0
                    var isShowAdTag = false
                    // Finds the first entry whose item_type equals ITEM_VIEW_TYPE_AD. adIndex is
                    // its position in the sorted list, measured before the removal step below.
                    for (i in appList.indices) {
                        //获取数据中第一个广告数据
                        val appInfo = appList[i]
                        appInfo ?: continue
                        if (appInfo.item_type == ITEM_VIEW_TYPE_AD) {
                            adId = appInfo.fenvezoId
                            isShowAdTag = appInfo.isShowAdTag
                            adIndex = i
                            break
                        }
                    }
                    MarketLog.infoWithTag(
                        "ls_fenvezo_request",
                        "initVertical adId = $adId, isShowAdTag = $isShowAdTag, adIndex = $adIndex")
                    // The ad request starts before the recommendation rows are added to data. Its
                    // callback searches data for the row position only when it runs.
                    if (!TextUtils.isEmpty(adId) && Constants.IS_ADADROIINIT) {
                        loadAd(activity, adId, adIndex, isShowAdTag, mTraceId, scene3)
                    }

                    // Every entry whose item_type is not ITEM_VIEW_TYPE_SINGLE_APP is removed,
                    // including the ad entry found above, so only single-app entries become rows.
                    val iterator: MutableIterator<*> = appList.iterator()
                    while (iterator.hasNext()) {
                        val appInfo = iterator.next() as AppInfoBto? ?: continue
                        MarketLog.infoWithTag(TAG, "initVertical appInfo.item_type = " + appInfo.item_type)
                        if (appInfo.item_type != ITEM_VIEW_TYPE_SINGLE_APP) {
                            iterator.remove()
                        }
                    }

                    // The third argument is true only for the entry at index 0; if that entry is
                    // null, no row gets it.
                    for (i in appList.indices) {
                        val appInfo = appList[i] ?: continue
                        data.add(
                            AdDetailDeepLinkBean(
                                null, appInfo, i == 0, AdDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND
                            )
                        )
                    }

                    // Uses the server's module name as the section title, falling back to the
                    // string resource when the name is null or empty.
                    deepLinkAdapter?.setTitle(
                        if (resp?.clientModuleName.isNullOrEmpty()){
                            getString(R.string.app_detail_recommend_title_1)
                        }else {
                            resp?.clientModuleName
                        }
                    )
                    deepLinkAdapter?.setList(data)
                },
                { errorCode, errorMessage ->
                    MarketLog.errorWithTag(TAG, "Get Detail Vertical Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage")
                    if (activity.isActivityNoOk()) {
                        return@getRecommend
                    }
                    // On failure only the placeholder is removed, leaving the introduction row.
                    data.remove(recommendPlaceholderBean)
                    deepLinkAdapter?.setList(data)
                },
                mTraceId
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests native ads for adId and inserts the accepted ones into data, placed relative to the
     * first row whose itemType is 3.
     */
    private fun loadAd(activity: Activity, adId: String?, adIndex: Int, isShowAdTag: Boolean, traceId: String?, scene: String?) {
        AdManager.loadNativeAd(activity, adId, null, null, object : AdManager.OnNativeAdRequestListener {
            override fun onAdLoaded(adList: List<INativeAdResponse>, loader: INativeAdLoader?) {
                if (ListUtil.isEmpty(adList)) {
                    MarketLog.errorWithTag("ls_fenvezo_request", "loadAd success, adList is null")
                    return
                }
                try {
                    val adListNew: MutableList<INativeAdResponse> = ArrayList()
                    val deleteTag: MutableList<String?> = ArrayList()
                    for (i in adList.indices) {
                        val adItem = adList[i]
                        if (adItem != null) {
                            // Every non-null ad is reported as a result before any filtering.
                            UnifyReportManager.get().reportAd(
                                "resultAd",
                                null,
                                adItem.adId,
                                adItem.packageName,
                                adItem.price,
                                null,
                                adItem.traceId,
                                adItem.adUniqueId,
                                adItem.adSourceId,
                                scene,
                                adItem.adCodeId
                            )
                            if (adItem.isExpressAd) {
                                adItem.render()
                            }
                            val viewType: Int = AdManager.getFenvezoType(adItem)
                            MarketLog.infoWithTag("ls_fenvezo_request", "loadAd success viewType = $viewType")
                            // Skips an ad whose app name or title matches one already accepted.
                            // For example, two ads both named "X" produce a single row.
                            if (deleteTag.contains(adItem.appName) || deleteTag.contains(adItem.title)) {
                                continue
                            }
                            // An ad is accepted only if getFenvezoType returns 1 or 2 and
                            // isDownloadAdAndReport returns true. The stored dedup key is the app
                            // name, or the title when the name is null or empty.
                            if ((viewType == 1 || viewType == 2) && AdManager.isDownloadAdAndReport(adItem, scene)) {
                                adListNew.add(adItem)
                                deleteTag.add(if (adItem.appName.isNullOrEmpty()) adItem.title else adItem.appName)
                            }
                        }
                    }
                    if (adListNew.size <= 0) return
                    saveAdList?.addAll(adListNew)

                    // Scans data at callback time for the first row with itemType 3. If none is
                    // found, for instance because the recommendation rows were never added, no ad
                    // rows are inserted. The accepted ads are still kept in saveAdList.
                    var recommendIndex = -1
                    for (i in 0 until data.size) {
                        if (data[i].itemType == 3) {
                            recommendIndex = i
                            break
                        }
                    }
                    if (recommendIndex == -1) {
                        MarketLog.infoWithTag(TAG, "loadAd recommendIndex = -1")
                        return
                    }
                    val adDataList: MutableList<AdDetailDeepLinkBean> = ArrayList()
                    for (i in adListNew.indices) {
                        val nativeAdResponse: INativeAdResponse = adListNew[i]
                        if (nativeAdResponse != null) {
                            val adInfoBto = AppInfoBto()
                            // Each ad is wrapped in a new AppInfoBto with the isShowAdTag value
                            // from the recommendation entry, so the adapter renders it as a
                            // single-ad row.
                            adInfoBto.setShowAdTag(isShowAdTag)
                            adInfoBto.setAdResponse(nativeAdResponse)
                            adDataList.add(
                                AdDetailDeepLinkBean(
                                    null, adInfoBto, false, AdDetailDeepLinkAdapter.ITEM_TYPE_SINGLE_AD
                                )
                            )
                        }
                    }
                    // The ads are inserted at recommendIndex + adIndex when data is longer than
                    // that sum. For example, with recommendIndex 1 and adIndex 2, a list of 5 gets
                    // the ads at position 3, while a list of 3 gets them appended at the end.
                    if (data.size > adIndex + recommendIndex) {
                        data.addAll(recommendIndex + adIndex, adDataList)
                    } else {
                        data.addAll(adDataList)
                    }
                    deepLinkAdapter?.setList(data)
                } catch (e: Exception) {
                    MarketLog.infoWithTag("ls_fenvezo_request", "loadAd success Exception = " + e.message)
                }
            }

            override fun onAdFailed(error: String?) {
                MarketLog.infoWithTag("ls_fenvezo_request", "loadAd onAdFailed = $error")
            }
        }, traceId)
    }

    /**
     * 只更新指定item
     *
     * @param downloadInfo 当前下载信息
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter(downloadInfo: DownloadEventInfo?) {
        deepLinkAdapter?.notify(downloadInfo?.md5)
    }

    /**
     * Each download and install callback below forwards its event to notifyAdapter without other
     * work.
     */
    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
         notifyAdapter(eventInfo)
    }

    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onFileBeDeleted(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onFileNotFound(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onFileNotMatch(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onFileNotUsable(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onInstalling(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    /**
     * Forwards to the adapter, which holds the list rows.
     */
    fun teenagerContinueDownload() {
        deepLinkAdapter?.teenagerContinueDownload()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When no ads were saved this returns early, so the adapter's onDestroy is called only
        // after at least one ad was accepted.
        if (ListUtil.isEmpty(saveAdList)) {
            MarketLog.infoWithTag(TAG, "onDestroy saveAdList isEmpty")
            return
        }
        MarketLog.infoWithTag(TAG, "onDestroy saveAdList")
        saveAdList?.forEach { it.destroy() }
        deepLinkAdapter?.onDestroy()
    }

}
