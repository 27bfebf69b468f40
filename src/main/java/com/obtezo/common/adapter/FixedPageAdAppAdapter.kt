/*
 * Shows a horizontal row that mixes app entries and native ad entries, all taken from one list of
 * HomeListBean. getItemViewType picks each row's kind from the bean's item type: 0 gives an app
 * row, 1 gives a bidding ad row drawn by YlhAdApiHorizontalItemHolder, and anything else gives a
 * self-rendered ad row. App rows get a download button driven by
 * AppDownloadUtil.DownloadClickHandler, and tapping the row opens a detail page. Ad rows register
 * their views with the ad response and follow download progress through NativeAppDownloadListener,
 * with one current listener kept per holder. Callers fill the list with setListData, refresh rows
 * with notifyData, and call release when done.
 */
package com.obtezo.common.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.holder.PadHorizontalHolder
import com.obtezo.common.holder.YlhAdApiHorizontalItemHolder
import com.obtezo.common.util.AdDownloadReportUtils
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.AdDownloadProgressButton
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.visible
import com.obtezo.market.appManage.download.DownloadStorage
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import adrequest.AdRequestBuilder
import bean.HomeListBean
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * activity is used for image loading, button updates, broadcasts and detail launches, and release
 * sets it to null. blockId, mFromPage, scene and sceneExtra only flow into reports and detail
 * intents. downloadCallback goes to each app row's click handler, and mDisplayDownloadDataStorage
 * is used only in the download-change callback.
 */
class FixedPageAdAppAdapter(
    private var activity: FragmentActivity?,
    private val blockId: String?,
    private val mFromPage: String?,
    private val downloadCallback: WeakReference<DownloadCallBackInterface>?,
    private val mDisplayDownloadDataStorage: DownloadStorage?,
    private val scene: String?,
    private val sceneExtra: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row; it stays null until setListData runs or a caller assigns it.
     * setListData refills it in place rather than replacing it.
     */
    var appList: MutableList<HomeListBean>? = null
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null
    /**
     * Holds whatever list saveAdList was last given; because the setter is private, that method is
     * its only writer.
     */
    var saveAdList: List<INativeAdResponse?>? = null
        private set
    var lastReportPosition: Int = -1
    var lastVisiblePosition = -1

    var noEffectiveIndexList: MutableList<Int> = ArrayList()
    val packageNameList: MutableList<String> = ArrayList()

    var firstReportPosition: Int = 0

    var isFenvezoResult: Boolean = false

    /**
     * Puts the public tracking fields back to their start values: first report position 0, last
     * report and last visible positions -1, both lists empty and the flag false.
     */
    init {
        firstReportPosition = 0
        lastReportPosition = -1
        lastVisiblePosition = -1
        ListUtil.clear(noEffectiveIndexList)
        packageNameList.clear()
        isFenvezoResult = false
    }

    /**
     * Weak keys let entries vanish once an ad response is collected. onAdClick stores true after
     * its first report, so each response reports adClick at most once until release clears the
     * map.
     */
    private val mAdClickMap: MutableMap<INativeAdResponse?, Boolean> = WeakHashMap()

    /**
     * Maps each ad holder to the listener that was bound to it most recently. isInvalidCallBack
     * compares against this map, so when a recycled holder is rebound to another ad, the earlier
     * listener stops writing to it.
     */
    private val mAppDownloadListenerMap = WeakHashMap<RecyclerView.ViewHolder?, MarketAppDownloadListener?>()

    override fun getItemCount(): Int {
        return ListUtil.getSize(appList)
    }

    /**
     * View type 1 and view type 40003 both inflate the ad layout, for the bidding holder and
     * AdHolder respectively. Every other type, including 0, falls to AppHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == ITEM_VIEW_TYPE_AD_BIDDING) {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_horizontal_list_item_ad, viewGroup, false)
            holder = YlhAdApiHorizontalItemHolder(itemView, activity)
        } else if (viewType != ITEM_VIEW_TYPE_AD) {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_horizontal_list_item, viewGroup, false)
            holder = AppHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_horizontal_list_item_ad, viewGroup, false)
            holder = AdHolder(itemView)
        }
        return holder
    }

    /**
     * Dispatches a full bind by view type. The bidding branch expects a non-null bean and app info
     * at this position and passes the app info, its ad response, the ad-tag flag and scene to the
     * holder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == ITEM_VIEW_TYPE_AD) {
            bindAd(viewHolder as AdHolder?, position)
        } else if (type == ITEM_VIEW_TYPE_AD_BIDDING) {
            (viewHolder as YlhAdApiHorizontalItemHolder).showAd(
                appList!![position]!!.getAppInfo(),
                appList!![position]!!.getAppInfo()!!.adResponse,
                appList!![position]!!.getAppInfo()!!.isShowAdTag(),
                scene
            )
        } else if (type == ITEM_VIEW_TYPE_APP) {
            bindApp(viewHolder as AppHolder?, position)
        }
    }

    /**
     * Handles partial binds. With no payloads it defers to super, which ends in the full bind.
     * With a payload such as the "update" sent by notifyData, only app rows are touched, and only
     * their download button is refreshed, so the icon and name are not reloaded. An index out of
     * range or missing app info does nothing.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (ListUtil.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val type = getItemViewType(position)
            if (type == ITEM_VIEW_TYPE_APP) {
                if (ListUtil.isIndexOutOfBounds(appList!!, position)) {
                    return
                }
                val bto: AppInfoBto? = appList!![position]!!.getAppInfo()
                if (bto == null) {
                    return
                }
                AppDownloadUtil.refreshDownloadButton(
                    activity,
                    (holder as AppHolder).btnDownload, bto
                )
            }
        }
    }

    /**
     * Hides the row when the bean or its ad response is missing. Because && binds tighter than ||,
     * it also hides the row when icon URL, app name and description are all empty, but not when
     * only one or two of them are. For example, an icon with no name or description is still
     * shown.
     */
    private fun bindAd(holder: AdHolder?, position: Int) {
        if (holder == null) {
            return
        }
        if (ListUtil.isEmpty(appList) || ListUtil.isIndexOutOfBounds(appList, position) || appList!![position] == null || appList!![position]!!.getAdResponse() == null || TextUtils.isEmpty(
                appList!![position]!!.getAdResponse()!!.getIconUrl()
            ) && TextUtils.isEmpty(appList!![position]!!.getAdResponse()!!.getAppName()) && TextUtils.isEmpty(
                appList!![position]!!.getAdResponse()!!.getDescription()
            )
        ) { //意味着广告数据加载出来有可能没有名字和ICON
            // The row is made both gone and sized 0x0, so a recycled holder leaves no gap in the
            // horizontal row.
            holder.itemView.gone()
            ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
            return
        }
        //如果是可下载广告才展示
        if (AdManager.isDownloadAd(appList!![position]!!.getAdResponse()!!)) {
            // Made visible again, since a recycled holder may have been hidden by an earlier bind.
            holder.itemView.visible()
            //设置view的大小
            if (AppUtils.isPadApp()) {
                justifyViewSize(holder)
            } else {
                // On phones the ad row wraps its content, whereas app rows get a fixed dp_74
                // width.
                ViewUtil.setWidthAndHeight(
                    holder.itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // The response cannot be null here, because the check above already read it through
            // !!.
            val response = appList!![position]!!.getAdResponse()
            if (response != null) {
                //设置交互
                AdManager.setDownloadTransferListener(response, activity, scene)

                //是否展示广告tag，不是下载广告时强制要求展示广告标识
                if (AdManager.isDownloadAd(response)) {
                    //初始化下载按钮状态
                    AppDownloadUtil.updateAdButton(
                        activity,
                        holder.btnDownload,
                        "ready",
                        response.getPackageName()
                    )
                    //下载监听
                    response.setAppDownloadListener(NativeAppDownloadListener())
                    // The ad tag follows the bean's own isShowAdTag flag.
                    holder.ivAdTag.setVisibility(if (appList!![position]!!.isShowAdTag()) View.VISIBLE else View.GONE)
                } else {
                    holder.ivAdTag.setVisibility(View.VISIBLE)
                }
                // Only non-express ads tie the listener to this holder, which also registers it in
                // mAppDownloadListenerMap. For express ads the listener keeps a null holder, so
                // all its callbacks return early.
                if (!response.isExpressAd()) {
                    if (response.getAppDownloadListener() is NativeAppDownloadListener) {
                        (response.getAppDownloadListener() as NativeAppDownloadListener).bindViewHolder(
                            holder, response
                        )
                    }
                }

                // Loads the ad icon with corners rounded by dp_12, with ic_app_logo as the
                // placeholder.
                ImageLoader.getInstance().loadRoundImage(
                    activity,
                    holder.ivIcon,
                    response.getIconUrl(),
                    0,
                    0,
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                    R.drawable.ic_app_logo
                )
                // Falls back to the title when the app name is empty. If both are null, the text
                // view keeps whatever it showed before.
                val name: String?
                if (!TextUtils.isEmpty(response.getAppName())) {
                    name = response.getAppName()
                } else {
                    name = response.getTitle()
                }
                if (name != null) {
                    holder.tvName.text = name
                }
                // Any exception while building or registering the ad views hides the row, the same
                // way missing data does.
                try {
                    val nativeAdListener = object : MarketNativeRenderAdEventListener {
                        //广告被点击
                        override fun onAdClick() {
                            MarketLog.infoWithTag("FixedPageAdAppAdapter", "onAdClick")
                            try {
                                // Skips the report when this response was already marked clicked,
                                // so repeated taps send one adClick.
                                if (!mAdClickMap.isEmpty() && mAdClickMap.get(response) != null && mAdClickMap.get(response)!!) {
                                    return
                                }
                                //上报点击
                                UnifyReportManager.get().reportAd(
                                    "adClick", null, response.getAdId(),
                                    response.getPackageName(), response.getPrice(), null,
                                    response.getTraceId(), response.getAdUniqueId(), response.getAdSourceId(),
                                    scene, response.getAdCodeId()
                                )
                                //添加点击事件
                                mAdClickMap.put(response, true)
                            } catch (e: Exception) {
                                MarketLog.errorWithTag("FixedPageAdAppAdapter", "onAdClick Exception = " + e.message)
                            }
                        }

                        override fun onAdClose() {
                            MarketLog.infoWithTag("FixedPageAdAppAdapter", "onAdClose")
                        }

                        override fun onAdError(msg: String?) {
                            MarketLog.infoWithTag("FixedPageAdAppAdapter", "onAdError " + msg)
                        }

                        override fun onAdShow() {
                            MarketLog.infoWithTag("FixedPageAdAppAdapter", "onAdShow")
                            try {
                                // Unlike clicks, show reports are not de-duplicated; every
                                // onAdShow callback sends one.
                                UnifyReportManager.get().reportAd(
                                    "adShow", null, response.getAdId(),
                                    response.getPackageName(), response.getPrice(), null,
                                    response.getTraceId(), response.getAdUniqueId(), response.getAdSourceId(),
                                    scene, response.getAdCodeId()
                                )
                            } catch (e: Exception) {
                                MarketLog.errorWithTag("FixedPageAdAppAdapter", "onAdShow Exception = " + e.message)
                            }
                        }
                    }

                    //1、传ICON和名字
                    val builder = AdRequestBuilder.Builder(R.layout.item_horizontal_list_item_ad)
                    // Tells the ad builder which view ids in item_horizontal_list_item_ad hold the
                    // title, the icon and the action button.
                    builder.setTitleId(R.id.tv_name_ad)
                        .setIconId(R.id.iv_icon_ad)
                        .setButtonViewId(R.id.btn_download_ad)

                    //可点击View列表
                    val clickAbleViewList = mutableListOf<View?>()
                    // The icon, name and download button are the views the ad treats as clickable.
                    clickAbleViewList.add(holder.ivIcon)
                    clickAbleViewList.add(holder.tvName)
                    clickAbleViewList.add(holder.btnDownload)
                    // Hands the outer self-render layout, the clickable views, the button and the
                    // built layout description to the response, along with the listener above.
                    // activity!! throws when activity is null, and the catch below then hides the
                    // row.
                    response.registerNativeClickableView(
                        holder.nsrac_layout, clickAbleViewList, activity!!, holder.btnDownload,
                        builder.build(), nativeAdListener
                    )
                } catch (e: Exception) {
                    holder.itemView.gone()
                    ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                }
            }
        } else {
            // Reached for ads that are not download ads; these are never shown in this row.
            holder.itemView.gone()
            ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
        }
    }

    /**
     * Binds one app row. Rows whose bean or app info is missing are hidden and sized 0x0. All
     * others get their size, name, icon, gift corner, button state, a download handler and a row
     * click that reports and opens the app's page.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindApp(
        holder: AppHolder?,
        position: Int
    ) {
        if (holder == null) {
            return
        }
        if (ListUtil.isEmpty(appList) || ListUtil.isIndexOutOfBounds(appList, position) || appList!![position] == null || appList!![position]!!.getAppInfo() == null) {
            holder.itemView.gone()
            ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
            return
        }
        holder.itemView.visible()
        //设置view的大小
        if (AppUtils.isPadApp()) {
            justifyViewSize(holder)
        } else {
            // Phone app rows are dp_74 wide with wrapped height; pads use justifyViewSize instead.
            ViewUtil.setWidthAndHeight(
                holder.itemView,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_74), ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val bto: AppInfoBto? = appList!![position]!!.getAppInfo()
        if (bto != null) {
            holder.tvName.setText(bto.name)

            ImageLoader.getInstance().loadRoundImage(
                activity,
                holder.ivIcon,
                bto.imgUrl,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo
            )
            // The gift corner shows only when gift is 1 and neither teenager mode nor the care
            // version is on.
            if (bto.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
                holder.ivCornerGift.setVisibility(View.VISIBLE)
            } else {
                holder.ivCornerGift.setVisibility(View.GONE)
            }

            AppDownloadUtil.refreshDownloadButton(activity, holder.btnDownload, bto)
            // The same scene string, built from scene, this position and sceneExtra, is used by
            // the button handler and by the row click reports.
            val appScene: String? = UnifyReportUtil.getAppScene(scene, position, sceneExtra)
            // commonAppClick holds the handler of the download button tapped last.
            // teenagerContinueDownload retries through that handler.
            val appClick = AppDownloadUtil.DownloadClickHandler(
                activity, bto, downloadCallback,
                blockId, false, bto.adType,
                bto.hot, bto.businessType, bto.trackUrl, mFromPage,
                appScene, bto.trackData, bto.isPullJob, bto.newLabelName, bto.installNotifyDesc,
                bto.installNotifyImg, bto.adClickUrl
            )
            // Each bind makes a fresh handler and replaces the button's listener, so a recycled
            // holder never keeps a handler for an earlier app.
            holder.btnDownload.setOnClickListener { v ->
                commonAppClick = appClick
                appClick.onClick(v)
            }
            appClick.setOnDownloadChange { //下载按钮状态改变会通知监听处理管理下载的逻辑
                if (mDisplayDownloadDataStorage != null) { //管理可视列表数据
                    // Looks up the download task for this package and version code; when there is
                    // no task, nothing is saved or sent.
                    val dei = DownloadTaskManager.getDownloadInfo(
                        activity, bto.packageName,
                        bto.versionCode
                    )
                    if (dei == null) {
                        return@setOnDownloadChange
                    }
                    // Only a task whose downloadState is 0 is saved to the visible-list storage
                    // and announced with a broadcast carrying pkg_name and verCode.
                    if (dei.downloadState == 0) {
                        mDisplayDownloadDataStorage.save(dei)
                        val broadcast =
                            Intent("com.obtezo.market.start.mobilenetwork.download")
                        broadcast.putExtra("pkg_name", dei.pkgName)
                        broadcast.putExtra(
                            "verCode",
                            dei.versionCode
                        )
                        AppUtils.sendBroadcastSafely(activity, broadcast)
                    }
                }
            }
            // A mini-program entry launches the mini program and reports a click only if the
            // launch succeeded, then returns before reportClickApp_App. Every other entry reports
            // a click whose flag is 1 when the installed version is older than bto.versionCode and
            // 0 otherwise, then opens a detail page.
            holder.app_view.setOnClickListener {
                if (bto.isWxMiniProgram) {
                    val success = AppUtils.launchWxMiniProgram(
                        activity,
                        bto.wxUserName,
                        bto.downUrl,
                        bto.wxExtData
                    )
                    if (success) {
                        UnifyReportManager.get().reportTheoretical(
                            "click", appScene, bto.trackData, -1
                        )
                    }
                    return@setOnClickListener
                } else {
                    UnifyReportManager.get().reportApp(
                        "click",
                        appScene,
                        bto.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                activity, bto.packageName,
                                bto.versionCode
                            )
                        ) 1 else 0,
                        "", -1, null, null
                    )
                    // The ad type decides what the detail launch gets. 1005 uses the
                    // last-interface launch with bto and trackUrl. 1008 passes both bto and
                    // trackUrl. 1009 and 1010 pass bto but a null trackUrl. Any other type passes
                    // neither.
                    when (val adType = bto.adType) {
                        1005 -> IntentUtil.startAppDetailLastInterfaceName(
                            activity,
                            bto, mFromPage, blockId, true, bto.trackUrl, appScene, bto.trackData, false
                        )

                        1008 -> IntentUtil.startAppDetail(
                            activity,
                            bto.refId, mFromPage, blockId, false, bto.dl_calback, adType, bto.downUrl,
                            bto.packageName,
                            null,
                            bto,
                            bto.trackUrl,
                            appScene, bto.trackData, false
                        )

                        1009,
                        1010 -> IntentUtil.startAppDetail(
                            activity,
                            bto.refId, mFromPage, blockId, false, bto.dl_calback, adType, bto.downUrl,
                            bto.packageName,
                            null,
                            bto,
                            null,
                            appScene, bto.trackData, false
                        )

                        else -> IntentUtil.startAppDetail(
                            activity, bto.refId, mFromPage,
                            blockId, false, bto.dl_calback, adType, bto.downUrl, bto.packageName,
                            null,
                            null,
                            null,
                            appScene,
                            bto.trackData,
                            false
                        )
                    }
                }

                // Only the non-mini-program path reaches this extra click report.
                OtherReportUtil.reportClickApp_App(
                    activity,
                    bto,
                    mFromPage,
                    true
                )
            }
        }
    }

    /**
     * Sizes either holder kind through PadHorizontalHolder. In portrait the item is dp_92 wide,
     * the icon dp_56 square and the button dp_56 by dp_29. In landscape they become dp_108, dp_72
     * square and dp_72 by dp_29.
     */
    private fun justifyViewSize(holder: PadHorizontalHolder) {
        if (AppUtils.isPortrait()) {
            ViewUtil.setWidthAndHeight(
                holder.item,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_92),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                holder.icon,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56)
            )
            ViewUtil.setWidthAndHeight(
                holder.downloadBtn,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        } else {
            ViewUtil.setWidthAndHeight(
                holder.item,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_108),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                holder.icon,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72)
            )
            ViewUtil.setWidthAndHeight(
                holder.downloadBtn,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        }
    }

    /**
     * Item type 0 maps to view type 0 and item type 1 to view type 1. A null bean or any other
     * item type maps to 40003. While the list is non-null, the index must be in range, or the list
     * access throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = if (appList != null) appList!![position] else null
        if (appList != null && item != null && item.getItemType() == 0) {
            return ITEM_VIEW_TYPE_APP
        }

        // bidding 广告
        if (appList != null && appList!![position] != null && appList!![position]!!.getItemType() == 1) {
            return ITEM_VIEW_TYPE_AD_BIDDING
        }
        // 自渲染广告
        return ITEM_VIEW_TYPE_AD
    }

    /**
     * Returns null for a null list, a null bean or an out-of-range position; the index error is
     * caught rather than checked first.
     */
    fun getItem(position: Int): HomeListBean? {
        try {
            if (appList != null) {
                if (appList!![position] != null) {
                    return appList!![position]
                }
            }
        } catch (ignored: IndexOutOfBoundsException) {
        }
        return null
    }

    /**
     * Clears the list in place, or creates it, before copying, so a null argument leaves an empty
     * list. Null beans are dropped. Nothing is notified here, so the RecyclerView sees the change
     * only after the caller calls a notify method.
     */
    fun setListData(list: List<HomeListBean?>?) {
        if (appList != null) {
            appList!!.clear()
        } else {
            appList = ArrayList()
        }
        if (list == null) return
        if (appList != null) {
            appList!!.addAll(list.filterNotNull())
        }
    }

    /**
     * Empties the list, drops the activity and forgets click marks. Binds after this find a null
     * activity, so ad rows fail inside the try and are hidden.
     */
    fun release() {
        if (appList != null) {
            appList!!.clear()
        }

        if (activity != null) {
            activity = null
        }
        if (!mAdClickMap.isEmpty()) {
            mAdClickMap.clear()
        }
    }

    /**
     * Retries through the handler of the app download button tapped last; if no button has been
     * tapped yet, nothing happens.
     */
    fun teenagerContinueDownload() {
        if (commonAppClick != null) {
            commonAppClick!!.retryAfterTeenagerCheck()
        }
    }

    /**
     * Ad row views. The PadHorizontalHolder getters expose the container, icon and button so that
     * justifyViewSize can size them.
     */
    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PadHorizontalHolder {
        val container: ViewGroup = itemView.findViewById(R.id.zy_discover_app_rl)

        //自渲染最外层
        val nsrac_layout: ViewGroup = itemView.findViewById(R.id.zy_nsrac_layout)
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon_ad)
        var ivAdTag: ImageView = itemView.findViewById(R.id.iv_ad)
        val tvName: TextView = itemView.findViewById(R.id.tv_name_ad)
        val btnDownload: AdDownloadProgressButton = itemView.findViewById(R.id.btn_download_ad)

        override fun getTitle(): TextView = tvName
        override fun getDownloadBtn(): TextView = btnDownload
        override fun getIcon(): ImageView = ivIcon
        override fun getItem(): View = container

        //更新下载状态
        fun updateDownloadState(
            state: String?,
            pkgName: String?,
            response: INativeAdResponse? = null,
            errorMsg: String? = null
        ) {
            // Every state change is first offered to AdDownloadReportUtils, with the error
            // message, if any, included.
            AdDownloadReportUtils.reportIfNeed(
                state, response, pkgName, null, null,
                scene,
                response?.getAdCodeId(), null, errorMsg
            )
            if (btnDownload != null) {
                // An empty or null state makes the button invisible, which keeps its space. Any
                // other state shows it and lets updateAdButton draw that state.
                if (!TextUtils.isEmpty(state)) {
                    btnDownload.visible()
                    AppDownloadUtil.updateAdButton(activity, btnDownload, state, pkgName)
                } else {
                    btnDownload.invisible()
                }
            }
        }
    }

    /**
     * App row views. getItem returns the row layout that both justifyViewSize and the row click
     * listener use.
     */
    inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PadHorizontalHolder {
        var app_view: ConstraintLayout = itemView.findViewById(R.id.zy_discover_app_rl)
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var ivCornerGift: ImageView = itemView.findViewById(R.id.iv_corner_gift)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var btnDownload: TextView = itemView.findViewById(R.id.btn_download)

        override fun getTitle(): TextView = tvName
        override fun getDownloadBtn(): TextView = btnDownload
        override fun getIcon(): ImageView = ivIcon
        override fun getItem(): View = app_view

    }


    /**
     * Turns ad SDK download callbacks into button states. Idle gives "ready", progress gives the
     * number as text, finished gives "complete", paused gives "paused", installed gives "open",
     * and failed gives "downloadfail" with the message. Started changes nothing.
     */
    inner class NativeAppDownloadListener : MarketAppDownloadListener {
        var nativeAdsResponse: INativeAdResponse? = null
        var mPkgName: String? = null
        var viewHolder: AdHolder? = null

        /**
         * True when the holder has since been bound to a different listener, or was never bound,
         * since a null holder finds no entry. Every state callback checks this first so only the
         * newest listener drives a holder.
         */
        private val isInvalidCallBack: Boolean
            get() = mAppDownloadListenerMap.get(viewHolder) != this

        /**
         * Must run after the listener is set on the response. It records the holder, the response
         * and its package name, and claims the holder in mAppDownloadListenerMap.
         */
        fun bindViewHolder(viewHolder: AdHolder?, nativeAdsResponse: INativeAdResponse?) {
            this.viewHolder = viewHolder
            this.nativeAdsResponse = nativeAdsResponse
            this.mPkgName = nativeAdsResponse?.getPackageName()
            mAppDownloadListenerMap.put(this.viewHolder, this)
        }

        override fun onIdle() {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                viewHolder!!.updateDownloadState("ready", mPkgName, nativeAdsResponse)
            }
        }

        override fun onDownloadStarted() {
        }

        override fun onDownloadProgress(progress: Int) {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                // Progress 42 becomes the state string "42", which updateAdButton receives as the
                // button state.
                viewHolder!!.updateDownloadState("" + progress, mPkgName, nativeAdsResponse)
            }
        }

        override fun onDownloadFinished() {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                viewHolder!!.updateDownloadState("complete", mPkgName, nativeAdsResponse)
            }
        }

        override fun onDownloadPaused() {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                viewHolder!!.updateDownloadState("paused", mPkgName, nativeAdsResponse)
            }
        }

        /**
         * The package name passed in is ignored; the one stored at bind time is used instead.
         */
        override fun onInstalled(pkgName: String?) {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                viewHolder!!.updateDownloadState("open", mPkgName, nativeAdsResponse)
            }
        }

        override fun onDownloadFailed(errorMsg: String?) {
            if (isInvalidCallBack) {
                return
            }
            if (viewHolder != null) {
                viewHolder!!.updateDownloadState(
                    "downloadfail",
                    mPkgName,
                    nativeAdsResponse,
                    errorMsg
                )
            }
        }
    }

    /**
     * Does nothing on an empty list and refreshes everything for a null or empty package name.
     * Otherwise it sends the "update" payload to each row whose app info package matches, so every
     * duplicate entry of that package is refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(pkgName: String?) {
        if (ListUtil.isEmpty(appList)) {
            return
        }
        if (pkgName == null || pkgName.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        for (i in appList!!.indices) {
            val bean = appList!![i]
            val appInfoBto: AppInfoBto? = bean?.getAppInfo()
            // Beans whose item type equals 40003 are skipped, along with null beans and beans
            // without a package name.
            if (bean == null || bean.getItemType() == ITEM_VIEW_TYPE_AD || appInfoBto == null || appInfoBto.packageName == null || pkgName != appInfoBto.packageName) {
                continue
            }
            notifyItemChanged(i, "update")
        }
    }

    companion object {
        /**
         * View type values: 0 marks app rows, 1 bidding ad rows and 40003 self-rendered ad rows.
         * getItemViewType reaches 40003 for any item type other than 0 or 1.
         */
        const val ITEM_VIEW_TYPE_APP = 0 //app的holder
        const val ITEM_VIEW_TYPE_AD = 40003 //广告holder
        const val ITEM_VIEW_TYPE_AD_BIDDING = 1 //广告holder
    }

    //保存所有的广告
    fun saveAdList(adList: List<INativeAdResponse?>?) {
        // Only stores the reference; nothing in the adapter reads it or refreshes after this call.
        this.saveAdList = adList
    }
}
