/*
 * Shows an app's detail content as one vertical list and, in full display mode, adds server
 * recommendations and native ads to it. Arguments stored by newInstance are read in onCreate.
 * onCreateView then builds the fixed beans (gift pack, introduction, warning tip, recommend
 * placeholder) into the shared data list that the adapter displays. initVertical requests
 * recommendations, replaces the placeholder with one bean per kept app and may start loadAd, whose
 * callback splices ad beans into the same list. Ads kept there are collected in saveAdList and
 * destroyed in onDestroy, while download events are forwarded to the adapter by their md5.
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
import app.download.task.DownloadEventInfo
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.request.IntelligentRecommendReq
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdLoader
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.adapter.detail.AppDetailDeepLinkAdapter
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.bean.detail.AppDetailDeepLinkBean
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
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference

class AppDetailDeepLinkFragment : Fragment(), DownloadEventObserver {
    /**
     * Set in onCreateView; initView reads it for the list's padding, layout manager and adapter,
     * always through safe calls.
     */
    private var binding: FragmentAppDetailDeeplinkBinding? = null
    private var appDetailInfo: AppDetailInfoBto? = null
    private var deepLinkAdapter: AppDetailDeepLinkAdapter? = null
    /**
     * The one list shown by deepLinkAdapter: it goes to the adapter's constructor and again to
     * setList, so initView, initVertical and loadAd all change this same instance and then hand it
     * back.
     */
    private var data: MutableList<AppDetailDeepLinkBean> = ArrayList()
    /**
     * Kept so both recommend callbacks can remove exactly this bean from data, whether the request
     * succeeds or fails.
     */
    private var recommendPlaceholderBean: AppDetailDeepLinkBean? = null
    private var blockId: String? = null
    private var adType = 0
    private var brief: String? = null
    /**
     * Number of content beans (gift pack, introduction, warning tip) placed before the
     * placeholder, so from 1 to 3; passed to the adapter.
     */
    private var otherCount = 0
    private var scene: String? = null
    /**
     * Scene string built in initView from scene and handed to the adapter, the ad request and ad
     * reporting.
     */
    private var scene3: String? = null

    /**
     * Fetches the recommendation list and turns it into recommend beans after the content beans.
     * Nothing is requested in teenager mode, in the care version, without detail info, when
     * recommendations are disabled, or when the host activity is not a DownloadCallBackInterface.
     */
    private fun initVertical() {
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion() || appDetailInfo == null || !DisplayModeManager.recommendEnabled) {
            return
        }
        val activity = activity
        if (activity !is DownloadCallBackInterface) {
            return
        }
        try {
            appDetailInfo?.let {
                // The request label is newLabelName, else labelNames as text with brackets and
                // spaces stripped, so a list printed as "[Game, Puzzle]" becomes "Game,Puzzle"; it
                // stays empty when both are missing.
                var newName = ""
                val label = it.newLabelName
                if (label.isNullOrEmpty()) {
                    val labels = it.labelNames
                    if (labels != null && labels.toString().isNotEmpty()) {
                        newName =
                            labels.toString().replace("[", "")
                                .replace("]", "")
                                .replace(" ", "")
                    }
                } else {
                    newName = label
                }
                val intelligentRecommendReq: IntelligentRecommendReq =
                    ReqUtil.getIntelligentRecommendReq("101AWX301", it.getpName(), newName)
                // The same session id is logged, passed to the recommend request and later given
                // to loadAd as the ad trace id, tying the two requests together.
                val sessionID = SnowFlakeUtil.sessionId
                MarketLog.debugWithTag(
                    "t_traceId",
                    "APP_DETAIL_DL ==>initVertical getRecommend start $sessionID"
                )
                GlobalRequestManager.getRecommend(
                    null,
                    requireContext(),
                    intelligentRecommendReq,
                    {
                        MarketLog.errorWithTag(TAG, "Get Detail Vertical Success>>>>>")
                        // Both callbacks stop here when the activity is no longer usable, leaving
                        // data untouched.
                        if (isActivityNoOk(activity)) {
                            return@getRecommend
                        }
                        // The placeholder is dropped before the empty check, so an empty result
                        // still removes it from data, though setList is not called on that path.
                        recommendPlaceholderBean?.let { it1 -> data.remove(it1) }
                        if (ListUtil.isEmpty(it.appList)) {
                            return@getRecommend
                        }

                        // Keeps an app when it has gifts, or is not installed and either is not an
                        // isLaHuoApp entry or has adType 3003, or is installed and is an
                        // isLaHuoApp entry. Null entries and the app whose detail is shown are
                        // dropped.
                        val appList: MutableList<AppInfoBto>? = it.appList
                            ?.filter {
                                var isFilter = false
                                if (it == null) {
                                    isFilter = false
                                } else if (it.gift > 0) {
                                    isFilter = true
                                } else if (!AppUtils.isPackageInstalled(activity, it)
                                    && (!it.isLaHuoApp || it.adType == 3003)) {
                                    isFilter = true
                                } else if (AppUtils.isPackageInstalled(activity, it)
                                    && it.isLaHuoApp) {
                                    isFilter = true
                                }

                                isFilter && !TextUtils.equals(appDetailInfo?.getpName(), it.packageName)
                            }
                            ?.toMutableList()

                        // Only the first app with a customStyle is flagged to show it; every other
                        // entry, including later styled ones, gets needShowCustom = false.
                        var isChungeCustomNeedShow = false

                        appList?.forEachIndexed { index, appInfo ->
                            if (appInfo == null) {
                                return@forEachIndexed
                            } else {
                                if (isChungeCustomNeedShow.not()
                                    && appInfo.customStyle != null) {
                                    appInfo.needShowCustom = true
                                    isChungeCustomNeedShow = true
                                } else {
                                    appInfo.needShowCustom = false
                                }
                            }
                        }

                        // Sorting by installed status happens before the ad search, so adIndex
                        // below is a position in the sorted list.
                        AppUtils.sortAppsByInstalledStatus(activity, appList)
                        if (ListUtil.isEmpty(appList)) {
                            return@getRecommend
                        }

                        var adId: String? = null
                        var isShowAdTag = false
                        var adIndex = 0
                        // 只取第一个广告位
                        run search@{
                            // return@search leaves the whole run block, so later ad entries are
                            // ignored; adIndex later serves as an offset from the first recommend
                            // bean in data.
                            appList
                                ?.forEachIndexed forEach@{ index, appInfo ->
                                    if (appInfo == null) {
                                        return@forEach
                                    }
                                    if (appInfo.item_type == ITEM_VIEW_TYPE_AD) {
                                        adId = appInfo.fenvezoId
                                        isShowAdTag = appInfo.isShowAdTag
                                        adIndex = index
                                        return@search
                                    }
                                }
                        }
                        MarketLog.infoWithTag(
                            "ls_fenvezo_request",
                            "initVertical adId = $adId, isShowAdTag = $isShowAdTag, adIndex = $adIndex",
                        )
                        // The ad is requested only with a non-empty id and when
                        // Constants.IS_ADADROIINIT is set. loadAd only starts the request, and its
                        // own callback merges the result into data.
                        if (!adId.isNullOrEmpty() && Constants.IS_ADADROIINIT) {
                            loadAd(activity, adId!!, adIndex, isShowAdTag, sessionID, scene3)
                        }

                        // Removes every entry whose item_type is not ITEM_VIEW_TYPE_SINGLE_APP,
                        // including the ad entry found above; null entries are skipped rather than
                        // removed.
                        appList?.iterator()?.let {
                            while (it.hasNext()) {
                                val appInfo = it.next()
                                if (appInfo == null) {
                                    continue
                                }
                                MarketLog.infoWithTag(
                                    TAG,
                                    "initVertical appInfo.item_type = ${appInfo.item_type}"
                                )

                                if (appInfo.item_type != ITEM_VIEW_TYPE_SINGLE_APP) {
                                    it.remove()
                                }
                            }
                        }

                        // The third argument is true only for the bean built from index 0; null
                        // entries still count toward the index.
                        appList?.forEachIndexed { index, appInfo ->
                            appInfo?.let {
                                val bean =
                                    AppDetailDeepLinkBean(null, it, index == 0, AppDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND)
                                data.add(bean)
                            }
                        }

                        // The title falls back to a string resource when the response has no
                        // clientModuleName.
                        deepLinkAdapter?.setTitle(
                            if (it.clientModuleName.isNullOrEmpty()) getString(
                                R.string.app_detail_recommend_title_1
                            ) else it.clientModuleName
                        )
                        deepLinkAdapter?.setList(data)
                    },
                    { errCode, errMsg ->
                        MarketLog.errorWithTag(
                            TAG,
                            "Get Detail Vertical Fail>>>>>errorCode=$errCode, errorMessage=$errMsg"
                        )
                        if (isActivityNoOk(activity)) {
                            return@getRecommend
                        }
                        // On failure only the placeholder is removed; setList is not called here.
                        recommendPlaceholderBean?.let { data.remove(it) }
                    },
                    sessionID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds data from scratch by clearing it, resetting otherCount, adding the content beans
     * and then the placeholder. It then builds scene3 and the adapter, and asks for
     * recommendations only in full display mode. It requires appDetailInfo from onCreate, since
     * gift is read with !!.
     */
    private fun initView() {
        data.clear()
        otherCount = 0
        // Example: gift 2 and a non-blank hint give [gift pack, introduction, warning tip,
        // placeholder] with otherCount 3; gift 0 and a blank hint give [introduction, placeholder]
        // with otherCount 1.
        if (appDetailInfo?.gift!! >= 1) {
            val bean = AppDetailDeepLinkBean(appDetailInfo, null, false, AppDetailDeepLinkAdapter.ITEM_TYPE_GIFT_PACK)
            data.add(bean)
            otherCount++
        }
        val bean = AppDetailDeepLinkBean(appDetailInfo, null, false, AppDetailDeepLinkAdapter.ITEM_TYPE_INTRODUCE)
        data.add(bean)
        otherCount++
        if (!appDetailInfo?.hint.isNullEmptyOrBlank()) {
            val newDBean = AppDetailDeepLinkBean(appDetailInfo, null, false, AppDetailDeepLinkAdapter.ITEM_TYPE_WARNING_TIP)
            data.add(newDBean)
            otherCount++
        }

        recommendPlaceholderBean = AppDetailDeepLinkBean(null, null, false, AppDetailDeepLinkAdapter.ITEM_TYPE_RECOMMEND_PLACEHOLDER)
        data.add(recommendPlaceholderBean!!)

        // scene3 is built in three steps. The first is a title scene from scene, or a fresh one
        // with the last flag true when scene is empty. Then comes a second title level for the
        // introduction, and last a module scene carrying the recommend request's module id and
        // position 1.
        var tmp = scene
        if (scene.isNullOrEmpty()) {
            tmp = UnifyReportUtil.getTitleScene(null, "应用详情", null, -1, null, true)
        } else {
            tmp = UnifyReportUtil.getTitleScene(scene, "应用详情", null, -1, null, false)
        }
        tmp = UnifyReportUtil.getTitleScene(tmp, "应用详情介绍", null, -1, null, false)
        scene3 = UnifyReportUtil.getModuleScene(tmp, "横向列表", "101AWX301", 1, null)
        // The activity is cast to DownloadCallBackInterface without a check, so a host activity
        // that does not implement it throws ClassCastException here.
        deepLinkAdapter = AppDetailDeepLinkAdapter(
            data, activity, WeakReference<DownloadCallBackInterface?>(activity as DownloadCallBackInterface), DisplayModeManager.getSelectMode(), blockId, "Detail", scene3, adType, brief, otherCount
        )
        RecyclerViewUtil.setPadding(
            binding?.rv,
            0, 0, 0, ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_77)
        )
        binding?.rv?.layoutManager = CatchLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding?.rv?.adapter = deepLinkAdapter
        // Outside full mode the placeholder bean stays in data, since only initVertical's
        // callbacks remove it.
        if (DisplayModeManager.getSelectMode() != SelectModeConfig.FULL_MODE) {
            //非完整模式不请求推荐列表
            return
        }
        initVertical()
    }

    /**
     * Requests native ads for adId and, on success, inserts the accepted ones after the first bean
     * whose itemType is 3, shifted by index; failures are only logged.
     */
    private fun loadAd(activity: Activity, adId: String, index: Int, isShowAdTag: Boolean, traceId: String, scene: String?) {
        AdManager.loadNativeAd(activity, adId, null, scene, object : AdManager.OnNativeAdRequestListener {
            override fun onAdFailed(failreason: String?) {
                MarketLog.infoWithTag("ls_fenvezo_request", "loadAd onAdFailed = $failreason")
            }

            override fun onAdLoaded(adResponseList: List<INativeAdResponse>, adLoader: INativeAdLoader?) {
                if (ListUtil.isEmpty(adResponseList)) {
                    MarketLog.errorWithTag("ls_fenvezo_request", "loadAd success, adList is null")
                    return
                }

                try {
                    val adList: MutableList<INativeAdResponse> = ArrayList()
                    val adNames: MutableList<String?> = ArrayList()
                    // Every non-null response is reported as "resultAd", and rendered if it is an
                    // express ad, before any filtering. A response is kept only when its view type
                    // is 1 or 2, AdManager.isDownloadAdAndReport accepts it, and no earlier kept
                    // ad shares its appName or title.
                    adResponseList.forEach {
                        if (it != null) {
                            UnifyReportManager.get().reportAd("resultAd", null, it.adId, it.getPackageName(), it.getPrice(), null, it.getTraceId(), it.getAdUniqueId(), it.getAdSourceId(), scene, it.adCodeId)
                            if (it.isExpressAd()) {
                                it.render()
                            }

                            val viewType: Int = AdManager.getFenvezoType(it)
                            MarketLog.infoWithTag("ls_fenvezo_request", "loadAd success viewType = $viewType")
                            if (adNames.contains(it.appName) || adNames.contains(it.title)) {
                                return@forEach
                            }
                            if (viewType == 1 || viewType == 2) {
                                if (AdManager.isDownloadAdAndReport(it, scene)) {
                                    adList.add(it)
                                    // The stored key is appName, or title when appName is empty;
                                    // two responses whose appName is "X" leave only the first in
                                    // adList.
                                    if (it.appName.isNullOrEmpty().not()) {
                                        adNames.add(it.appName)
                                    } else {
                                        adNames.add(it.title)
                                    }
                                }
                            }
                        }
                    }

                    if (adList.size > 0) {
                        // Kept ads are saved before the insert position is checked, so onDestroy
                        // destroys them even when no bean gets inserted.
                        saveAdList?.addAll(adList)
                        var recommendIndex = -1
                        // The return only moves on to the next element; the == -1 guard is what
                        // keeps the first match.
                        data.forEachIndexed { i, it ->
                            if (it.itemType == 3 && recommendIndex == -1) {
                                recommendIndex = i
                                return@forEachIndexed
                            }
                        }
                        if (recommendIndex == -1) {
                            MarketLog.infoWithTag(TAG, "loadAd recommendIndex = $recommendIndex")
                            return
                        }
                        // Each ad becomes a single-ad bean wrapping a new AppInfoBto that carries
                        // the response and the tag flag taken from the recommend list.
                        val baseBeanList: MutableList<AppDetailDeepLinkBean> = ArrayList()
                        adList.forEach {
                            if (it != null) {
                                val info = AppInfoBto()
                                info.adResponse = it
                                info.setShowAdTag(isShowAdTag)
                                val bean = AppDetailDeepLinkBean(null, info, false, AppDetailDeepLinkAdapter.ITEM_TYPE_SINGLE_AD)
                                baseBeanList.add(bean)
                            }
                        }

                        // Example: if the first itemType-3 bean sits at 2 and index is 1, the ads
                        // go in at 3 when data holds more than 3 beans; otherwise they are
                        // appended at the end.
                        if (data.size > recommendIndex + index) {
                            data.addAll(recommendIndex + index, baseBeanList)
                        } else {
                            data.addAll(baseBeanList)
                        }
                        deepLinkAdapter?.setList(data)
                    }
                } catch (e: Exception) {
                    // Any exception while merging is only logged, leaving data as it was when it
                    // was thrown.
                    MarketLog.infoWithTag("ls_fenvezo_request", "loadAd success Exception = ${e.message}")
                }
            }
        }, traceId)
    }

    /**
     * Reads back the keys written by newInstance; without arguments every field keeps its default
     * and appDetailInfo stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) return

        appDetailInfo = requireArguments().getSerializable("app_detail_info") as AppDetailInfoBto?
        blockId = requireArguments().getString("blockId")
        adType = requireArguments().getInt("ad_type")
        brief = requireArguments().getString("brief")
        scene = requireArguments().getString("scene")
    }

    /**
     * The list is built right after inflating, so initView runs on each view creation and rebuilds
     * data each time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAppDetailDeeplinkBinding.inflate(inflater, container, false)
        initView()

        return binding?.root
    }

    /**
     * Returns early when no ad was saved, so deepLinkAdapter.onDestroy is only reached after at
     * least one ad was kept and each saved ad has been destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (ListUtil.isEmpty(saveAdList)) {
            MarketLog.infoWithTag(TAG, "onDestroy saveAdList isEmpty")
            return
        }
        MarketLog.infoWithTag(TAG, "onDestroy saveAdList")
        saveAdList?.forEach {
            it?.destroy()
        }
        deepLinkAdapter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter(eventInfo: DownloadEventInfo?) {
        deepLinkAdapter?.notify(eventInfo?.md5)
    }

    /**
     * All download and install callbacks are handled the same way, by a refresh through
     * notifyAdapter with the event.
     */
    override fun onInstalling(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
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

    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    /**
     * 青少年模式下继续下载
     */
    fun teenagerContinueDownload() {
        // Delegates to the adapter; does nothing before initView has created it.
        deepLinkAdapter?.teenagerContinueDownload()
    }


    companion object {
        private val TAG: String = AppDetailDeepLinkFragment::class.java.simpleName

        /**
         * The keys here must match those onCreate reads; nullable values are stored as given.
         */
        fun newInstance(appDetailInfo: AppDetailInfoBto?, blockId: String?, adType: Int, brief: String?, scene: String?): AppDetailDeepLinkFragment {
            return AppDetailDeepLinkFragment().apply {
                arguments = Bundle().also {
                    it.putSerializable("app_detail_info", appDetailInfo)
                    it.putString("blockId", blockId)
                    it.putInt("ad_type", adType)
                    it.putString("brief", brief)
                    it.putString("scene", scene)
                }
            }
        }
    }

    /**
     * Compared with each recommended app's item_type; only entries equal to it become recommend
     * beans.
     */
    private var ITEM_VIEW_TYPE_SINGLE_APP = 0

    /**
     * The item_type value marking the recommended entry whose fenvezoId and tag flag drive loadAd.
     */
    private val ITEM_VIEW_TYPE_AD = 40003

    /**
     * Ads kept by loadAd, held here so onDestroy can destroy them; every use is null-safe.
     */
    var saveAdList: MutableList<INativeAdResponse>? = ArrayList()
}
