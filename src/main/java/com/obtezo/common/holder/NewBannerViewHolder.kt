/*
 * Shows a horizontally scrolling banner module inside a home list and reports which apps in it
 * were seen and clicked. The holder owns a FrameLayout and places one RecyclerView per module
 * position in it. setViewDataWithAdapter is the entry point: it looks up the module's
 * HomeListBean, then either reattaches a detached RecyclerView cached in the caller's SparseArray
 * or builds a new one through initRecyclerView. The inner NewBannerAdapter binds each image entry,
 * plus an optional app row with a download button. Scroll callbacks drive reportShowHorizontal,
 * which keeps its exposure progress on the HomeListBean itself, and clickItem routes taps by
 * linkType to app detail, web, deep link or topic screens.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.activity.home.TopicActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.StringHelper
import com.obtezo.market.utils.ViewUtil
import statistics.StatisticsManager
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * The activity may be null. downloadCallback goes to setDownloadCallback in init and to every
 * download click handler built in initBtnState.
 */
class NewBannerViewHolder(
    val activity: FragmentActivity?,
    itemView: View, scene: String?, fromPage: String?,
    val downloadCallback: WeakReference<DownloadCallBackInterface?>?, adapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean?>(activity, itemView, scene, fromPage, adapter) {

    companion object {
        /**
         * Log tag used by clickItem.
         */
        val TAG: String = NewBannerViewHolder::class.java.simpleName
    }

    /**
     * Holds the module's RecyclerView. It is cleared at the start of every setViewDataWithAdapter
     * call, so at most one list is attached to it at a time.
     */
    private val flContainer: FrameLayout = itemView.findViewById(R.id.fl_container)
    /**
     * Returns without adding anything when the bean, the cache or the view is null. Otherwise it
     * sets the view's padding from the dp_11 and dp_12 dimensions, with zeros in the other two
     * slots, and gives it a horizontal layout and a fresh adapter. It caches the view, attaches
     * the scroll listener and adds it to flContainer.
     */
    private fun initRecyclerView(
        homeListBean: HomeListBean?,
        viewArray: SparseArray<RecyclerView?>?,
        view: RecyclerView?,
        modulePosition: Int
    ) {
        if (null == homeListBean || null == viewArray || null == view) return
        RecyclerViewUtil.setPadding(
            view,
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                R.dimen.dp_11
            ), 0,
            ResourcesUtil.getDimensionPixelOffset(
                activity,
                R.dimen.dp_12
            ), 0
        )
        view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Snapping to items is only attached when the app is not running as the pad build.
        if (!AppUtils.isPadApp()) {
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(view)
        }
        // The adapter keeps modulePosition, so its binds and clicks look up the same HomeListBean
        // through getHomeListBean that the exposure reports use.
        val adapter = NewBannerAdapter(activity, mDownloadCallback, modulePosition)
        adapter.setHorizontalData(homeListBean.getImageList())
        view.adapter = adapter
        // Caching by modulePosition lets a later bind reattach this instance with its scroll
        // listener still on it, instead of building a new list.
        viewArray.put(modulePosition, view)

        // 横向滚动跟踪
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 页面销毁或不显示页面报异常
                if (activity.isActivityNoOk()) return
                // The report does nothing unless newState is idle.
                reportShowHorizontal(recyclerView, newState, modulePosition)
            }

            // Stores the last visible adapter position on the bean on every scroll callback. While
            // nothing has been exposed yet (lastExposedPosition == -1) and some item is laid out,
            // it forces an idle-state report, so the first screen of items is exposed without
            // waiting for the user to scroll. Example: after the first layout shows items 0 to 2,
            // lastVisiblePosition becomes 2 and items 0 to 2 are reported at once.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 页面销毁或不显示页面报异常
                if (activity.isActivityNoOk()) return
                val dataBean: HomeListBean? = getHomeListBean(modulePosition)
                dataBean?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(view)
                // 最后一个可见位置大于等于0，则认为内容已填充，则进行滚动填充后相关数据初始化
                if (null != dataBean && dataBean.lastExposedPosition == -1 && dataBean.lastVisiblePosition >= 0) {
                    reportShowHorizontal(recyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition)
                }
            }
        })
        // 阻止父布局拦截该item的横向滚动事件
        view.blockParentInterceptOnHorizontal()
        // addView needs a parentless view; setViewDataWithAdapter only passes a cached view here,
        // or reattaches it, after checking that its parent is null.
        flContainer.addView(view)
    }

    /**
     * Falls back to mBean when mDataList is empty; otherwise it indexes mDataList by
     * modulePosition. An out-of-range position gives null, and every caller then returns early.
     */
    private fun getHomeListBean(modulePosition: Int): HomeListBean? {
        var dataBean: HomeListBean? = null
        if (ListUtil.isEmpty(mDataList)) dataBean = mBean
        else if (modulePosition > -1 && modulePosition < mDataList.size) {
            dataBean = mDataList[modulePosition]
        }
        return dataBean
    }

    // 横向列表曝光上报
    fun reportShowHorizontal(view: RecyclerView?, state: Int, modulePosition: Int) {
        val homeListBean: HomeListBean? = getHomeListBean(modulePosition)
        if (null == homeListBean || view == null || null == view.adapter) return
        if (view.adapter !is NewBannerAdapter) return
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        try {
            // An invisible list returns before any bean state changes, so the same items are still
            // pending on the next idle pass.
            if (ExposeUtil.isViewInvisible(view)) return
            val horizontalTotalList = homeListBean.getImageList()
            if (ListUtil.isEmpty(horizontalTotalList)) return
            val moduleScene =
                UnifyReportUtil.getModuleScene(
                    scene,
                    homeListBean.getModuleType() ?: "",
                    homeListBean.getModuleId(),
                    modulePosition,
                    null
                )
            // Entries without adAppInfo are skipped, so this list can be shorter than the
            // adapter's item list.
            val horizontalAppList: MutableList<AppInfoBto?> = ArrayList()

            horizontalTotalList.forEach { bto: ImageAssInfoBto? ->
                if (null != bto
                    && null != bto.adAppInfo
                ) {
                    horizontalAppList.add(bto.adAppInfo)
                }
            }

            if (ListUtil.isEmpty(horizontalAppList)) return
            // Reports the window from exposeStartIndex to lastVisiblePosition, inclusive, then
            // moves the start past it. Example with 5 apps: start -1 becomes 0,
            // lastVisiblePosition 2 gives end 3, apps 0 to 2 are reported, exposeStartIndex
            // becomes 3 and lastExposedPosition becomes 2. If lastVisiblePosition later reaches 6,
            // end is clamped to 5, apps 3 and 4 are reported and lastExposedPosition becomes 4.
            val n = homeListBean.lastVisiblePosition
            if (n != -1 && homeListBean.lastExposedPosition < n) {
                homeListBean.lastExposedPosition = n
                // 数组的起始索引
                var start = homeListBean.exposeStartIndex
                if (start < 0) {
                    homeListBean.exposeStartIndex = 0
                    start = 0
                }
                // 数组结束索引
                var end = n + 1
                if (end > horizontalAppList.size) {
                    end = horizontalAppList.size
                    homeListBean.lastExposedPosition = end - 1
                }
                // An empty window returns here and also skips the not-effective report below.
                if (start >= end
                ) return
                // Set only after the empty-window check, so a skipped pass does not move the
                // start.
                homeListBean.exposeStartIndex = homeListBean.lastVisiblePosition + 1
                val showList = horizontalAppList.subList(start, end)
                // 曝光上报
                OtherReportUtil.reportExposure_AppList(activity, showList, fromPage, true)
                UnifyReportUtil.reportAppListExposure(
                    activity, homeListBean.noEffectiveIndexList,
                    horizontalAppList, showList, view, moduleScene,
                    null, null
                )
            }
            // Runs on every idle pass that gets this far, including passes where no new window was
            // reported because lastVisiblePosition was -1 or not past lastExposedPosition.
            UnifyReportUtil.reportAppListNotEffectiveExposure(
                activity,
                homeListBean.noEffectiveIndexList, horizontalAppList,
                view, moduleScene, null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Left empty; this holder binds through setViewDataWithAdapter, which also needs the shared
     * view cache.
     */
    override fun setViewData(position: Int) {}
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(modulePosition: Int, viewArray: SparseArray<RecyclerView?>?) {
        // A negative module position or a null cache leaves the container untouched. Once the bean
        // is found, the container is cleared before a list is reattached or built.
        if (modulePosition < 0 || null == viewArray) return
        val homeListBean: HomeListBean? = getHomeListBean(modulePosition)
        if (null == homeListBean) return

        // 复用view
        flContainer.removeAllViews()
        var view: RecyclerView? = viewArray.get(modulePosition)
        // The cached view is reused only when it is detached. If its adapter is a
        // NewBannerAdapter, the view is refilled and reattached. Otherwise the view goes through
        // initRecyclerView, which gives it a new adapter and another scroll listener.
        if (view != null && view.parent == null) {
            if (view.adapter is NewBannerAdapter) {
                val adapter = view.adapter as NewBannerAdapter?
                adapter?.setHorizontalData(homeListBean.getImageList())
                // A full data set change rebinds every item, images and names included, and
                // follows a changed item count.
                view.adapter?.notifyDataSetChanged()
                flContainer.addView(view)
            } else initRecyclerView(homeListBean, viewArray, view, modulePosition)
        } else {
            // A missing cached view, or one still attached to another parent, is replaced by a new
            // RecyclerView. initRecyclerView then overwrites the cache entry for this position
            // with it.
            view = RecyclerView(mActivity)
            initRecyclerView(homeListBean, viewArray, view, modulePosition)
        }
    }

    /**
     * Inner class, so it reads the holder's scene, fromPage, mBean and getHomeListBean directly.
     */
    inner class NewBannerAdapter(
        private var activity: FragmentActivity?,
        private val downloadCallBack: WeakReference<DownloadCallBackInterface?>,
        private val modulePosition: Int
    ) : RecyclerView.Adapter<NewBannerAdapter.ViewHolder?>() {
        /**
         * The adapter's own list, filled by setHorizontalData. It is null until the first call,
         * and getItemCount then goes through ListUtil.getSize.
         */
        private var imageInfoList: MutableList<ImageAssInfoBto?>? = null

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view: View =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_new_banner, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * With no payloads this falls through to the full bind, through super, which calls the
         * two-argument overload. With any payload, only the download button of an entry with
         * showButton == 1 and app info is refreshed; the image and name are left as they are.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (ListUtil.isEmpty(payloads)) super.onBindViewHolder(viewHolder, position, payloads)
            else {
                // 页面销毁或不显示页面报异常
                if (activity.isActivityNoOk()) return
                val homeListBean: HomeListBean? = getHomeListBean(modulePosition)
                if (null == homeListBean) return
                if (ListUtil.isEmpty(imageInfoList)) return
                val bto: ImageAssInfoBto? = imageInfoList!![position]
                // A null entry is collapsed to zero size and hidden rather than removed, so
                // positions still match imageInfoList.
                if (null == bto) {
                    ViewUtil.setWidthAndHeight(
                        viewHolder.itemView,
                        0, 0
                    )
                    viewHolder.itemView.gone()
                    return
                }
                if (bto.showButton == 1) {
                    val info: AppInfoBto? = bto.adAppInfo
                    if (null != info) {
                        // 应用Scene
                        val appScene = UnifyReportUtil.getAppScene(
                            UnifyReportUtil.getModuleScene(
                                scene,
                                homeListBean.getModuleType() ?: "",
                                homeListBean.getModuleId(), modulePosition, null
                            ), position, null
                        )
                        initBtnState(viewHolder.btnDownload, info, appScene, homeListBean.getModuleId())
                    }
                }
            }
        }

        /**
         * Skips binding while the activity is not usable, or when the module's bean cannot be
         * found.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // 页面销毁或不显示页面报异常
            if (activity.isActivityNoOk()) return
            val homeListBean: HomeListBean? = getHomeListBean(modulePosition)
            if (null == homeListBean) return
            bindApp(homeListBean, viewHolder, position, null)
        }

        /**
         * Binds one entry: the banner image and its click, the gift badge, and, when the entry
         * asks for a button, the app row with icon, name and download button.
         */
        private fun bindApp(
            homeListBean: HomeListBean?,
            viewHolder: ViewHolder?,
            position: Int,
            payLoad: MutableList<Any>?
        ) {
            if (null == homeListBean || null == viewHolder) return
            if (ListUtil.isEmpty(imageInfoList)) return
            val bto: ImageAssInfoBto? = imageInfoList!![position]
            if (null == bto) {
                ViewUtil.setWidthAndHeight(
                    viewHolder.itemView,
                    0, 0
                )
                viewHolder.itemView.gone()
                return
            }
            // Needed because a recycled holder may have been hidden by a null entry earlier.
            viewHolder.itemView.visible()

            // Loads the banner image with the dp_16 dimension and a placeholder drawable.
            ImageLoader.getInstance().loadRoundImage(
                activity,
                viewHolder.ivImage,
                bto.getImageUrl(),
                0, 0,
                ResourcesUtil.getDimensionPixelOffset(
                    activity,
                    R.dimen.dp_16
                ),
                R.drawable.ic_scroll_banner_placeholder
            )
            // The click keeps the position from bind time and the bean's module id, which
            // clickItem passes on as the block id.
            viewHolder.ivImage.debounceClick() { clickItem(position, homeListBean.getModuleId()) }


            // 礼包角标
            val appInfo = bto.adAppInfo
            // The badge shows only when the entry has app info with gift == 1 and neither teenager
            // mode nor the care version is enabled.
            val bookStatus = if (appInfo != null && (appInfo.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion())) true else false
            viewHolder.ivCornerGift.setVisibility(if (bookStatus) View.VISIBLE else View.GONE)

            // The app row shows only for showButton == 1 with app info present. Any other
            // showButton value, or missing app info, hides it.
            if (bto.showButton == 1) {
                val info: AppInfoBto? = bto.adAppInfo
                if (null == info) {
                    viewHolder.clApp.gone()
                    return
                }
                viewHolder.clApp.visible()

                ImageLoader.getInstance().loadRoundImage(
                    activity, viewHolder.ivIcon,
                    info.imgUrl, 0, 0,
                    ResourcesUtil.getDimensionPixelOffset(
                        activity,
                        R.dimen.dp_8
                    ),
                    R.drawable.ic_app_logo
                )
                viewHolder.tvName.text = info.name
                // The app scene is the module scene plus this item's position; the same scene is
                // passed to the download click handler.
                val appScene = UnifyReportUtil.getAppScene(
                    UnifyReportUtil.getModuleScene(
                        scene,
                        homeListBean.getModuleType() ?: "",
                        homeListBean.getModuleId(), modulePosition, null
                    ), position, null
                )
                initBtnState(viewHolder.btnDownload, info, appScene, homeListBean.getModuleId())
            } else {
                viewHolder.clApp.gone()
            }

        }


        /**
         * 点击事件
         */
        fun clickItem(position: Int, blockId: String?) {
            // An empty list logs and stops before anything is reported.
            if (ListUtil.isEmpty(this.imageInfoList)) {
                MarketLog.infoWithTag(TAG, "clickItem imageInfoList isEmpty")
                return
            }
            val extData: MutableMap<String, String> = HashMap()
            // The click event, with the tapped index, is reported before the entry is checked, so
            // a null entry is still counted as a click.
            extData["index"] = position.toString()
            StatisticsManager.getInstance()
                .reportEvent("click_banner", this@NewBannerViewHolder.fromPage, this@NewBannerViewHolder.mBean!!.getModuleId(), extData)
            val hot = imageInfoList!![position] ?: return
            // 1:点击应用
            // 2：点击web
            // 11.myapp风行(动作合集)
            // 12 主题
            val linkType: Int = hot.linkType
            MarketLog.infoWithTag(TAG, "clickItem type = $linkType")
            // linkType values other than 1, 2, 11 and 12 end after the log and the click event.
            when (linkType) {
                1 -> {
                    // The scene is built from mBean here, while the bind-time scenes come from
                    // getHomeListBean(modulePosition).
                    val clickScene = UnifyReportUtil.getAppScene(
                        UnifyReportUtil.getModuleScene(
                            scene,
                            mBean?.getModuleType() ?: "",
                            mBean?.getModuleId(), modulePosition, null
                        ), position, null
                    )
                    val appInfoBto: AppInfoBto? = hot.adAppInfo
                    // Without app info, the link is read as a numeric app id; a non-numeric link
                    // passes 0.
                    if (appInfoBto == null) {
                        IntentUtil.startAppDetail(
                            mActivity,
                            if (StringHelper.isNumeric(hot.link)) hot.link.toInt() else 0,
                            fromPage,
                            blockId,
                            false,
                            null,
                            -1,
                            null,
                            null,
                            null,
                            null,
                            null,
                            clickScene,
                            "",
                            false
                        )
                    } else {
                        // The last flag is 1 when the installed version of the package is older
                        // than the listed versionCode, and 0 otherwise.
                        UnifyReportManager.get().reportApp(
                            "click",
                            clickScene,
                            appInfoBto.trackData, if (AppUtils.isInstalledVersionOlder(
                                    mActivity,
                                    appInfoBto.packageName,
                                    appInfoBto.versionCode
                                )
                            ) 1 else 0, "", -1, null, null
                        )
                        when (appInfoBto.adType) {
                            1009 -> {
                                // For adType 1009, an empty adClickUrl opens the detail screen
                                // with the ad's download data. A non-empty one is opened as a deep
                                // link instead.
                                if (TextUtils.isEmpty(appInfoBto.adClickUrl)) {
                                    IntentUtil.startAppDetail(
                                        mActivity,
                                        appInfoBto.refId,
                                        fromPage,
                                        null,
                                        false,
                                        appInfoBto.dl_calback,
                                        appInfoBto.adType,
                                        appInfoBto.downUrl,
                                        appInfoBto.packageName,
                                        null,
                                        appInfoBto,
                                        null,
                                        clickScene,
                                        appInfoBto.trackData,
                                        false
                                    )
                                } else {
                                    AppUtils.openDeepLink(appInfoBto.adClickUrl, mActivity)
                                }
                            }

                            1010 -> {
                                IntentUtil.startAppDetail(
                                    mActivity,
                                    appInfoBto.refId,
                                    fromPage,
                                    null,
                                    false,
                                    appInfoBto.dl_calback,
                                    appInfoBto.adType,
                                    appInfoBto.downUrl,
                                    appInfoBto.packageName,
                                    null,
                                    appInfoBto,
                                    null,
                                    clickScene,
                                    appInfoBto.trackData,
                                    false
                                )
                            }

                            // adType 1005 uses a separate detail entry that takes the whole
                            // AppInfoBto and its trackUrl.
                            1005 -> IntentUtil.startAppDetailLastInterfaceName(
                                mActivity,
                                appInfoBto,
                                fromPage, blockId,
                                true,
                                appInfoBto.trackUrl,
                                clickScene,
                                appInfoBto.trackData,
                                false
                            )

                            else -> IntentUtil.startAppDetail(
                                mActivity,
                                appInfoBto.refId,
                                null,
                                null,
                                false,
                                null,
                                appInfoBto.adType,
                                appInfoBto.downUrl,
                                appInfoBto.packageName,
                                null,
                                null,
                                appInfoBto.trackUrl,
                                clickScene,
                                appInfoBto.trackData,
                                false
                            )
                        }
                        // Reported after whichever adType branch ran, but only when app info
                        // exists.
                        OtherReportUtil.reportClickApp_App(
                            mActivity, appInfoBto, fromPage, false, clickScene
                        )
                    }
                }

                // Opens the link in the in-app web view with the entry's image name as title, then
                // reports the web click with the same scene.
                2 -> {
                    val clickLinkScene = UnifyReportUtil.getWebScene(
                        UnifyReportUtil.getModuleScene(
                            scene,
                            mBean?.getModuleType() ?: "",
                            mBean?.getModuleId(), modulePosition, null
                        ),
                        hot.link,
                        position,
                        null
                    )
                    IntentUtil.openWeb(mActivity, hot.imageName, hot.link, clickLinkScene)
                    UnifyReportManager.get().reportWeb(
                        "click",
                        clickLinkScene,
                        -1
                    )
                }

                11 -> {   //11.myapp风行(动作合集)
                    // Nothing is opened or reported beyond the click event when
                    // Constants.isAssociateVip is set or LiteRomManager reports vip.
                    if (!Constants.isAssociateVip && !LiteRomManager.get().isVip()) {
                        val link: String = hot.link
                        // Appends no_douyin with "&" when the link already has a query, or "?"
                        // otherwise. Example: "a?x=1" becomes "a?x=1&no_douyin=" followed by the
                        // install state.
                        val urlRide: String =
                            if (link.contains("?")) hot.link + "&no_douyin=" + AppUtils.getDouyinInstallState(mActivity)
                            else hot.link + "?no_douyin=" + AppUtils.getDouyinInstallState(
                                mActivity
                            )
                        "Ride Wind Url>>>>>\n$urlRide"
                        val clickRideScene =
                            UnifyReportUtil.getModuleScene(
                                scene,
                                mBean?.getModuleType() ?: "",
                                mBean?.getModuleId(), modulePosition, null
                            )

                        val rideScene =
                            UnifyReportUtil.getWebScene(
                                clickRideScene,
                                hot.link,
                                position,
                                "ride_wide"
                            )
                        // A URL with zy_douyin=0, or with no zy_douyin at all, is opened through
                        // openUri. A URL with zy_douyin=1 opens the original link, without the
                        // appended parameter, in the web view. Any other value opens nothing, but
                        // the web click is still reported.
                        if (urlRide.contains("zy_douyin=0") || !urlRide.contains("zy_douyin")) {
                            AppUtils.openUri(mActivity, urlRide)
                        } else if (urlRide.contains("zy_douyin=1")) {
                            IntentUtil.openWeb(mActivity, hot.imageName, hot.link, rideScene)
                        }
                        UnifyReportManager.get().reportWeb(
                            "click",
                            rideScene,
                            -1
                        )
                    }
                }

                // Opens TopicActivity with the link as its page id and the topic scene, then
                // reports the topic click with the same scene.
                12 -> {
                    val clickLinkScene = UnifyReportUtil.getModuleScene(
                        scene,
                        mBean?.getModuleType() ?: "",
                        mBean?.getModuleId(), modulePosition, null
                    )
                    //专题活动
                    val clickTopicScene =
                        UnifyReportUtil.getTopicScene(clickLinkScene, hot.link, position)
                    val intent = Intent(mActivity, TopicActivity::class.java)
                    // NEW_TASK together with CLEAR_TOP: an existing TopicActivity higher in the
                    // task is brought forward and the activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("titleName", hot.imageName)
                    intent.putExtra("pageId", hot.link)
                    intent.putExtra("fromPage", fromPage)
                    intent.putExtra("scene", clickTopicScene)
                    mActivity.startActivity(intent)
                    UnifyReportManager.get()
                        .reportTopic("click", clickTopicScene, -1)

                }
            }
        }

        /**
         * Refreshes the button for the app, then replaces its click listener on every bind, so a
         * recycled holder does not keep the handler of the app it showed before.
         */
        private fun initBtnState(
            downloadBtn: DownLoadProgressButton,
            appInfo: AppInfoBto?,
            appScene: String?,
            moduleId: String?
        ) {
            if (null == appInfo) return
            AppDownloadUtil.refreshDownloadButton(
                activity,
                downloadBtn,
                appInfo
            )
            downloadBtn.setOnClickListener(
                AppDownloadUtil.DownloadClickHandler(
                    activity,
                    appInfo,
                    this@NewBannerViewHolder.downloadCallback,
                    moduleId,
                    false,
                    appInfo.getAdType(),
                    appInfo.getHot(),
                    appInfo.getBusinessType(),
                    appInfo.getTrackUrl(),
                    this@NewBannerViewHolder.fromPage,
                    appScene,
                    appInfo.getTrackData(),
                    appInfo.isPullJob,
                    appInfo.newLabelName,
                    appInfo.installNotifyDesc,
                    appInfo.installNotifyImg,
                    appInfo.adClickUrl
                )
            )
        }

        /**
         * Looks up each child view once per inflated item, so binds do no findViewById calls.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
            val ivImage: AppCompatImageView = itemView.findViewById(R.id.iv)
            val ivIcon: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
            val tvName: AppCompatTextView = itemView.findViewById(R.id.tv_name)
            val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)
            val ivCornerGift: AppCompatImageView = itemView.findViewById(R.id.iv_corner_gift)
        }

        /**
         * Returns the adapter's live list, not a copy.
         */
        val horizontalData: MutableList<ImageAssInfoBto?>?
            get() = imageInfoList

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        /**
         * Clears or creates the list, then copies data into it. Null data leaves an empty list
         * with a count of 0. Later changes to the caller's list are not seen until the next call.
         */
        fun setHorizontalData(data: List<ImageAssInfoBto?>?) {
            if (null != imageInfoList) imageInfoList!!.clear()
            else imageInfoList = ArrayList()
            if (null == data) return
            imageInfoList!!.addAll(data)
        }

    }
    /**
     * Passes the constructor's callback to the base class setter when the holder is created.
     */
    init {

        setDownloadCallback(downloadCallback)
    }
}
