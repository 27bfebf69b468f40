/*
 * Shows a detail page for an advertised app and drives its download through an ad download handle.
 * A handle delivered on the "ad_detail_message" event key gets a download listener and a detail
 * request while the loading layout shows, and getData fetches server detail and game bar data.
 * showView merges the ad fields over the server fields into adDetailInfo, fills the header and
 * tags, reports exposure and, outside basic, teenager and care modes, builds the one deep link
 * fragment shown in the pager. Download callbacks are forwarded to that fragment.
 */
package com.obtezo.market.activity.detail

import com.chad.library.adapter.base.listener.OnItemClickListener
import statistics.StatisticsManager
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.appbar.AppBarLayout
import com.market.net.data.AdDetailInfoBto
import com.market.net.data.AppDetailInfoBto
import com.market.net.request.AppDetailReq
import com.market.net.request.GameBarReq
import com.market.net.response.GameBarResp
import com.market.net.response.SendFlumeBean
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.activity.gamebar.EditorRecommendActivity
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.activity.search.TagSuggestionsActivity
import com.obtezo.market.ad.fenvezo.ad.FenvezoDownloadHandle
import com.obtezo.market.ad.base.api.IAdAppDetailInfo
import com.obtezo.market.adapter.detail.AppDetailTagAdapter
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.detail.AppDetailTagBean
import com.obtezo.market.databinding.ActivityAdDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.fragment.detail.AdDetailDeepLinkFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.network.AppDetailGlobalReqManager
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import displaymode.DisplayModeManager
import app.download.task.DownloadEventInfo
import imageloader.ImageLoader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class AdDetailActivity : DownloadBaseActivity<ActivityAdDetailBinding>(), DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener, View.OnClickListener {

    /**
     * Keys for the intent extras read in initIntent, plus the layout states taken by
     * showViewStatus.
     */
    companion object {
        const val AD_ID = "ad_id"
        const val AD_PRICE = "ad_price"
        const val AD_SESSION_ID = "ad_session_id"
        const val AD_UNIQUE_ID = "ad_unique_id"
        const val AD_SOURCE_ID = "ad_source_id"
        const val AD_CODE_ID = "ad_code_id"
        /**
         * Layout states for showViewStatus; any value other than 0 or 1 shows the retry layout.
         */
        private const val SHOW_CONTENT_LAYOUT = 0
        private const val SHOW_LODING_LAYOUT = 1
        private const val SHOW_NET_RETRY_LAYOUT = 2
    }

    /**
     * Entry scene from the intent; detailScene below is derived from it in initIntent and used as
     * the scene of the unified reports sent from this page.
     */
    private var scene: String? = null
    var adId: String? = null
    var adPrice: String? = null
    /**
     * traceId is filled from the AD_SESSION_ID extra, not from a key of its own name.
     */
    var traceId: String? = null
    var adUniqueId: String? = null
    var adSourceId: String? = null
    var adCodeId: String? = null
    private var fromPage: String? = null
    /**
     * Server-side detail for mPackageName, set in getData; null until a response arrives, or when
     * the response has none, in which case the ad fields alone fill the page.
     */
    private var mAppDetailInfo: AppDetailInfoBto? = null
    private var mAdapter: AppDetailPageAdapter? = null
    private var adDetailDeepLinkFragment: AdDetailDeepLinkFragment? = null

    private val mViewPageDataList: MutableList<Fragment> = ArrayList()
    /**
     * Ad type handed unchanged to AdDetailDeepLinkFragment.newInstance.
     */
    private val mAdType = -2
    var mPackageName: String? = null
    /**
     * Latches for the offset listener: each style is applied once when the bar reaches or leaves
     * the top, and reaching one side re-arms the other, so icons are not reset on every scroll
     * frame.
     */
    private var topBarStylePending = true
    private var scrolledBarStylePending = true
    private var viewModel: AppDetailViewModel? = null
    private var toolBarBinding: ZyAppDetailToolbarBinding? = null
    private val timingUtil = InterfaceTimingUtil()
    private var gameBarResp: GameBarResp? = null
    var detailScene: String? = null

    /**
     * Receives the download handle posted under "ad_detail_message"; registered in initData and
     * again from the no-network refresh button, removed in onDestroy.
     */
    val observer = object : Observer<FenvezoDownloadHandle> {
        override fun onChanged(handle: FenvezoDownloadHandle) {
            onAdHandleReceived(handle)
        }
    }

    /**
     * Finishes this page when the home-switch action is broadcast; set to null when initIntent
     * fails, so onDestroy never unregisters a receiver that was never registered, which Android
     * rejects with an exception.
     */
    private var finishReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if ("com.obtezo.market.switch_market_home_finish_other_activity.action" == intent?.action) {
                finish()
            }
        }
    }
    /**
     * Ad download handle set by onAdHandleReceived; while it is null the download button does
     * nothing, and onDestroy destroys it.
     */
    var handle: FenvezoDownloadHandle? = null

    private var adDetailInfo: AdDetailInfoBto? = null
    /**
     * Detail supplied by the ad source; its fields take priority over mAppDetailInfo in
     * createAdDetainInfo, and when present it lets the page show even if the server request fails.
     */
    var originAdInfo: IAdAppDetailInfo? = null

    var downloadProgress: Float = 0f
    /**
     * Decides in processDownLoadEvent whether a click pauses (true) or resumes (false) the
     * handle's download.
     */
    var isDownloading: Boolean = false

    /**
     * Fades the toolbar title and mask in as the app bar collapses: with totalScrollRange 400 and
     * verticalOffset -100, scrollPercent is 0.25 and alpha 0.5, reaching 1 at half the range.
     */
    var appBarOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset -> // 计算滚动百分比
            val scrollPercent = -verticalOffset.toFloat() / appBarLayout.totalScrollRange

            // 设置透明度渐变
            toolBarBinding?.zyAppDetailToolbarTitle?.alpha = 2 * scrollPercent
            toolBarBinding?.zyAppDetailToolbarMask?.alpha = 2 * scrollPercent
            // Offset 0 means fully expanded; the top style is applied once and the scrolled style
            // re-armed, while any other offset does the reverse.
            if (verticalOffset == 0) {
                if (topBarStylePending) {
                    ImmersionBarUtil.transparentStatusBar(this@AdDetailActivity, true)
                    topBarStylePending = false
                    toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                    toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                    toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                    toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                }
                scrolledBarStylePending = true
            } else {
                if (scrolledBarStylePending) {
                    ImmersionBarUtil.transparentStatusBar(this@AdDetailActivity, true)
                    scrolledBarStylePending = false
                    toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                    toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                    toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                    toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                }
                topBarStylePending = true
            }
        }

    /**
     * Builds the page model by taking each field from the ad info first and the server detail
     * second, so either source alone is enough. Some fields come from one side only: functionUrl
     * and upTime from the ad, downNum, verCode and the labels from the server, falling back to
     * "200000", 0 and null when it is missing. pkgName always comes from the intent. Any exception
     * is logged and turns into null, which showView treats as invalid data.
     */
    private fun createAdDetainInfo(): AdDetailInfoBto? {
        return try {
            AdDetailInfoBto().apply {
                val originAdInfo = this@AdDetailActivity.originAdInfo
                val appDetailInfo = mAppDetailInfo

                adTitle = originAdInfo?.appName ?: appDetailInfo?.apkName
                apkName = originAdInfo?.appName ?: appDetailInfo?.apkName
                pkgName = mPackageName
                company = originAdInfo?.developer ?: appDetailInfo?.company
                versionName = originAdInfo?.verName ?: appDetailInfo?.verName

                privacyAgreement = originAdInfo?.privacyUrl ?: appDetailInfo?.privacyAgreement
                // An empty or missing ad permission list gives null here, so the server's
                // permission string is used instead.
                permission =
                    permissionListToString(originAdInfo?.permissionList) ?: appDetailInfo?.permission
                apkSize = originAdInfo?.apkSize ?: appDetailInfo?.fileSize

                icp = originAdInfo?.icpNumber ?: appDetailInfo?.icp
                functionUrl = originAdInfo?.functionUrl
                // updateTime is formatted as a yyyy-MM-dd date by timestampToDate; there is no
                // server fallback for it.
                upTime = originAdInfo?.updateTime?.let { timestampToDate(it) }
                iconUrl = originAdInfo?.iconUrl ?: appDetailInfo?.iconUrl

                downNum = appDetailInfo?.downNum ?: "200000"
                verCode = appDetailInfo?.verCode ?: 0L

                // A suitable age such as "12+" loses the plus and parses to 12; text that is still
                // not a number, or no ad age at all, falls back to the server age and then to 18.
                age =
                    originAdInfo?.suitableAge?.let { ageStr ->
                        ageStr.replace("+", "").toIntOrNull()
                    } ?: appDetailInfo?.age ?: 18

                recommendLabel = appDetailInfo?.recommendLabel
                newLabelName = appDetailInfo?.newLabelName
                trackData = appDetailInfo?.trackData
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "failed to get ad detail" + e.message)
            null
        }
    }


    /**
     * No base top bar; this page draws its own toolbar through ZyAppDetailToolbarBinding.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    /**
     * Starts the request timer that showView stops, then sends two independent requests. Both
     * detail callbacks stop if isActivityNoOk reports the activity unusable, show the retry layout
     * when neither source has data, and otherwise call showView.
     */
    fun getData() {
        timingUtil.reqStart()

        val request = AppDetailReq()
        request.packageName = mPackageName
        request.setSource("adYlh")

        viewModel?.getAppDetail(this, request,
            { response ->
                MarketLog.errorWithTag(TAG, "Get Detail Success>>>>>")
                if (isActivityNoOk(this@AdDetailActivity)) {
                    return@getAppDetail
                }
                // On success the response's detail replaces mAppDetailInfo even when it is null,
                // as long as ad info exists to fill the page.
                if (response.appDetailInfo == null && originAdInfo == null) {
                    showViewStatus(SHOW_NET_RETRY_LAYOUT)
                } else {
                    mAppDetailInfo = response.appDetailInfo
                    showView()
                }
            },
            { errorCode, errorMessage ->
                MarketLog.errorWithTag(
                    TAG,
                    "Get Detail Fail>>>>>errorCode=$errorCode>>>errorMessage=$errorMessage"
                )
                if (isActivityNoOk(this@AdDetailActivity)) {
                    return@getAppDetail
                }
                // On failure mAppDetailInfo keeps its previous value, so the page is built from
                // the ad info plus any earlier server data.
                if (originAdInfo == null) {
                    showViewStatus(SHOW_NET_RETRY_LAYOUT)
                } else {
                    showView()
                }
            }
        )

        // Asks for one game bar entry; the red dot on the recommend icon is hidden only while that
        // entry's app id equals the id stored when the user last opened the recommend page.
        val gameBarReq = GameBarReq().apply {
            size = 1
        }
        viewModel?.getGameBarList(this, gameBarReq,
            { responseGameBar ->
                gameBarResp = responseGameBar
                if (!gameBarResp?.imgList.isNullOrEmpty()) {
                    val gameBarResp = gameBarResp?.imgList?.get(0)?.adAppInfo
                    // Kotlin's nullable equals is used here case-sensitively; a null app id
                    // matches only a null stored value.
                    if (gameBarResp?.appId?.toString().equals(
                            PreferenceManager.getInstance().getString("sp_game_bar_red_dot"),
                            false
                        )
                    ) {
                        toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                    } else {
                        toolBarBinding?.zyUpdateDot?.visibility = View.VISIBLE
                    }
                }
            },
            { _, _ -> }
        )
    }

    /**
     * Returns the tag view's text, or an empty string when the binding or view is missing; the
     * result is passed to the deep link fragment.
     */
    private fun getTvTagText(): String {
        return binding?.tvTag?.text?.toString()
            ?: ""
    }

    /**
     * Builds the content view once detail data is available. It rejects a null model or one
     * without a package name, stores the model, sizes the header for the status bar, loads the
     * icon, sends the deeplink exposure report, fills the detail section and pager, shows the
     * download button and switches to the content layout before logging the page event and request
     * duration.
     */
    fun showView() {
        val info = createAdDetainInfo()
        if (info == null || info.pkgName.isNullOrEmpty()) {
            MarketLog.errorWithTag(TAG, "ad detail info is invalid")
            showViewStatus(SHOW_NET_RETRY_LAYOUT)
            return
        }

        // Refreshes the handle's status if a handle has already arrived; onWindowFocusChanged does
        // the same when focus returns.
        handle?.updateStatus()

        //存储游戏详情数据
        adDetailInfo = info

        // Taller status bars grow the header's minimum height by their excess over 48: a 60 px
        // status bar gives dp_96 plus 12 px.
        if (DimenUtil.getStatusBarHeight(this) > 48) {
            binding?.llScroll?.minimumHeight = ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_96
            ) + (DimenUtil.getStatusBarHeight(this) - 48)
        }
        binding?.clVideo.gone()
        ImmersionBarUtil.transparentStatusBar(this, true)
        toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)

        // Top padding puts the app info below the status bar and the dp_56 toolbar; bottom padding
        // is dp_12 plus dp_16.
        ViewUtil.setPadding(
            binding?.clAppInfo,
            ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_16),
            DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_56
            ),
            ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_16),
            ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_12) + ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_16
            )
        )

        setTopAppInfoBackgroundColor()

        //浏览特定类型广告的deeplink场景的曝光日志
        val list: MutableList<SendFlumeBean> = ArrayList()
        // One exposure record carrying the deeplink source package and verCode as text; verCode is
        // 0 when no server detail was received, so the report then carries "0".
        val sendFlumeBean = SendFlumeBean()

        sendFlumeBean.apkName = adDetailInfo?.apkName
        sendFlumeBean.apkPackName = adDetailInfo?.pkgName
        sendFlumeBean.deeplinkSelfPkgName = Constants.saveDeeplinkSelfPkgName
        sendFlumeBean.setApkV(adDetailInfo?.verCode.toString())
        sendFlumeBean.setFromPage("deeplink_open_appdetails")
        sendFlumeBean.setYyb(false)
        sendFlumeBean.setReportType("exposure")
        list.add(sendFlumeBean)
        StatisticsReporter.getInstance(this).sendM1Report(list, "deeplink_report")

        setupDetailAndScorePage()



        binding?.llDownload?.root.visible()
        binding?.llDownload?.btnDownload.visible()

        showViewStatus(SHOW_CONTENT_LAYOUT)


        // Event fields fall back to empty strings because the map only holds non-null values.
        val map1: MutableMap<String, String> = HashMap()
        map1["app_name"] = info.apkName ?: ""
        map1["p_name"] = info.pkgName ?: ""
        StatisticsManager.getInstance().reportEvent("show_page", "AdDetail", map1)
        // The logged duration runs from reqStart in getData to this point.
        timingUtil.reqEnd()
        timingUtil.logDuration("应用详情", "reqStart", "reqEnd")
    }

    /**
     * Fills name, title, tags, download count, size and age from adDetailInfo and builds the
     * pager. Does nothing when adDetailInfo is null, so showView must store it first.
     */
    @SuppressLint("SetTextI18n")
    private fun setupDetailAndScorePage() {
        val detailInfo: AdDetailInfoBto = adDetailInfo ?: return
        val currentMode = DisplayModeManager.getSelectMode()

        toolBarBinding?.zyAppDetailToolbarTitle?.text = detailInfo.adTitle
        binding?.tvName?.text = detailInfo.apkName
        val tags: MutableList<AppDetailTagBean> = ArrayList()
        // Only the first recommend label becomes a tag, flagged as a recommend label; the
        // comma-separated new labels follow with fixed blue colors, and empty pieces are skipped.
        val isAdHasRecommendLabel = !ListUtil.isEmpty(detailInfo.recommendLabel)
        if (isAdHasRecommendLabel) {
            detailInfo.recommendLabel?.get(0)?.let {
                tags.add(AppDetailTagBean(it.name, it.color, it.bg, true))
            }
        }
        val newLabels = detailInfo.newLabelName?.split(",")
        if (!ListUtil.isEmpty(newLabels)) {
            for (s in newLabels.orEmpty()) {
                if (s.isEmpty()) {
                    continue
                }
                tags.add(AppDetailTagBean(s, "#0F73E9", "#330F73E9", false))
            }
        }
        // With a recommend label and at least 4 tags, 4 are shown; otherwise at most 3. A
        // recommend label plus 5 new labels shows 4, 5 new labels alone show 3, and a recommend
        // label plus 1 new label shows both.
        val showTags: MutableList<AppDetailTagBean> = java.util.ArrayList()
        if (isAdHasRecommendLabel && tags.size >= 4) {
            showTags.addAll(tags.subList(0, 4))
        } else if (tags.size >= 3) {
            showTags.addAll(tags.subList(0, 3))
        } else {
            showTags.addAll(tags)
        }
        if (ListUtil.isEmpty(showTags)) {
            binding?.tvTag?.let { it.gone() }
            binding?.rvTag?.let { it.gone() }
        } else {
            binding?.rvTag?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val labelAdapter: BaseQuickAdapter<AppDetailTagBean, BaseViewHolder> =
                AppDetailTagAdapter(showTags)
            // Tag clicks need a network; recommend labels stay inert, and other tags open the tag
            // search page with the tag text and "detailLabel" as the search source.
            labelAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    //无网络提示
                    if (AppUtils.getNetworkType(this@AdDetailActivity) == -1) {
                        ToastUtil.showToast(R.string.zy_no_network_error)
                        return
                    }
                    if (ListUtil.isEmpty(adapter.data)) {
                        return
                    }
                    val tag = adapter.data[i] as AppDetailTagBean?
                    //上游打标不跳转到标签搜索页面
                    if (tag != null && !tag.isRecommendLabel) {
                        val intent = Intent()
                        intent.putExtra(TagSuggestionsActivity.LABEL_NAME, tag.text)
                        intent.putExtra("searchFrom", "detailLabel")
                        TagSuggestionsActivity.start(this@AdDetailActivity, intent)
                    }
                }
            })
            binding?.rvTag?.adapter = labelAdapter
            binding?.tvTag?.let { it.gone() }
            binding?.rvTag?.let { it.visible() }
        }
        val fileSize = detailInfo.apkSize
        // -1 is kept when downNum is empty or not a whole number, and that value goes to
        // formatDownloadCount; with no server detail the text is the "200000" fallback.
        var downNum: Long = -1
        if (!TextUtils.isEmpty(detailInfo.downNum)) {
            try {
                val downNumText = detailInfo.downNum
                if (downNumText != null) {
                    downNum = downNumText.toLong()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        binding?.tvDownloadNum?.text = AppUtils.formatDownloadCount(this, downNum)

        // A null size leaves the size view untouched; zero or a negative size hides it.
        fileSize?.let { size ->
            if (size > 0) {
                binding?.tvAppSize?.text = AppUtils.formatFileSize(size, false)
                binding?.tvAppSize?.let { it.visible() }
            } else {
                binding?.tvAppSize?.let { it.gone() }
            }
        }
        // An age of 0 or below hides the grading view; with no age data at all the fallback 18 is
        // shown.
        val age = detailInfo.age
        if (age > 0) {
            binding?.tvAgeGrading?.text = AppUtils.getAgeLabel(age)
            binding?.tvAgeGrading?.let { it.visible() }
        } else {
            binding?.tvAgeGrading?.let { it.gone() }
        }

        val isTeenagerModeEnabled = AppUtils.isTeenagerModeEnabled()
        val isCareVersion = AppUtils.isCareVersion()

        // The deep link fragment and the header's scroll flag are set only outside basic mode,
        // teenager mode and the care version; otherwise the pager gets an empty list and the
        // forwarding calls to adDetailDeepLinkFragment below do nothing, because it stays null.
        if (currentMode != SelectModeConfig.BASIC_MODE && !isTeenagerModeEnabled && !isCareVersion) {
            (binding?.llScroll?.layoutParams as AppBarLayout.LayoutParams).apply {
                scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            }.also {
                binding?.llScroll?.layoutParams = it
            }
            ViewUtil.setMargins(toolBarBinding?.zyAppDetailToolbarFlDownload, 0, 0, 0, 0)

            adDetailDeepLinkFragment = AdDetailDeepLinkFragment.newInstance(
                detailInfo, null, mAdType,
                getTvTagText(), null
            )
            if (!adDetailDeepLinkFragment!!.isAdded) {
                try {
                    mViewPageDataList.add(adDetailDeepLinkFragment!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        binding?.llTab?.layoutParams!!.height =
            ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_16)
        // The adapter is built over mViewPageDataList itself, so it shows whatever fragment was
        // added above, starting at page 0.
        mAdapter = AppDetailPageAdapter(supportFragmentManager, mViewPageDataList)
        binding?.vp?.adapter = mAdapter
        binding?.vp?.currentItem = 0
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.noWhiteStatusBar(this)
    }

    /**
     * Preloads two horizontal lists by their codes and subscribes observer to "ad_detail_message",
     * through which the download handle reaches onAdHandleReceived.
     */
    override fun initData() {
        AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX101")
        AppDetailGlobalReqManager.preLoadHorizontalList(this, "101AWX103")

        XEventBus.observe(this, "ad_detail_message", true, observer)
    }

    /**
     * Reads the package name, entry page, scene and ad tracking extras. Returns false only when
     * the activity has no intent; missing extras simply stay null.
     */
    override fun initIntent(): Boolean {
        val intent: Intent = getIntent() ?: return false
        mPackageName = intent.getStringExtra("package_name")
        fromPage = intent.getStringExtra("fromPage")
        scene = intent.getStringExtra("scene")
        adId = intent.getStringExtra(AD_ID)
        adPrice = intent.getStringExtra(AD_PRICE)
        traceId = intent.getStringExtra(AD_SESSION_ID)
        adUniqueId = intent.getStringExtra(AD_UNIQUE_ID)
        adSourceId = intent.getStringExtra(AD_SOURCE_ID)
        adCodeId = intent.getStringExtra(AD_CODE_ID)
        // The page's report scene is built from the entry scene, as the app detail page builds it.
        detailScene = UnifyReportUtil.getTitleScene(scene, "应用详情", null, -1, null, scene.isNullEmptyOrBlank())

        MarketLog.errorWithTag(TAG, "App Detail>>>>>\nscene=${scene}")

        return true
    }

    /**
     * Binds the toolbar and the ViewModel before reading the intent, so a failed read can finish
     * the page before any receiver is registered. The download and recommend toolbar icons show
     * only in full mode, the search icon gets a dp_7 margin in basic mode, and the mask spans the
     * status bar plus dp_56.
     */
    override fun initView() {
        toolBarBinding = binding?.root?.let { ZyAppDetailToolbarBinding.bind(it) }

        //初始化ViewModel
        viewModel = ViewModelProvider(this).get(AppDetailViewModel::class.java)

        if (!initIntent()) {
            finishReceiver = null
            finish()
            return
        }

        registerAllReceiver()


        binding?.clVideo.gone()
        toolBarBinding?.zyAppDetailToolbarFlDownload?.visibility =
            if (DisplayModeManager.getSelectMode() === SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        binding?.llDownload?.btnDownload?.initStyle(false, false)
        binding?.llDownload?.btnDownload?.setOnClickListener(this)
        binding?.llDownload?.btnDownload?.downDrawableColor = true
        binding?.llDownload?.btnDownload?.reversal = false
        // Width -1 is MATCH_PARENT.
        toolBarBinding?.zyAppDetailToolbarMask?.setLayoutParams(
            RelativeLayout.LayoutParams(
                -1,
                DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(
                    this,
                    R.dimen.dp_56
                )
            )
        )
        // Pushes the toolbar content below the status bar, which this page makes transparent.
        ViewUtil.setMargins(
            toolBarBinding?.zyAppDetailToolbarContainer,
            0,
            DimenUtil.getStatusBarHeight(this),
            0,
            0
        )
        binding?.tvAgeGrading?.setOnClickListener(this)

        toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
        toolBarBinding?.zyAppDetailToolbarFlBack?.setOnClickListener(this)

        toolBarBinding?.zyAppDetailToolbarFlRecommend?.visibility =
            if (DisplayModeManager.getSelectMode() === SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        //根据模式配置，是否隐藏推荐icon
        toolBarBinding?.zyAppDetailToolbarFlRecommend?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
        ViewUtil.setMargins(
            toolBarBinding?.zyAppDetailToolbarFlSearch, 0, 0,
            if (DisplayModeManager.getSelectMode() === SelectModeConfig.BASIC_MODE) ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_7
            ) else 0, 0
        )
        toolBarBinding?.zyAppDetailToolbarFlSearch?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
        toolBarBinding?.zyAppDetailToolbarFlDownload?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)

        binding?.layoutNoNet?.tvNoNetRefresh?.setOnClickListener(this)

        binding?.abl?.addOnOffsetChangedListener(appBarOffsetChangedListener)
    }

    /**
     * Registers finishReceiver for the home-switch action; onDestroy unregisters it.
     */
    private fun registerAllReceiver() {
        val finishIntentFilter = IntentFilter()
        finishIntentFilter.addAction("com.obtezo.market.switch_market_home_finish_other_activity.action")
        registerReceiver(finishReceiver, finishIntentFilter)
    }

    override fun initStatusBarAfter() {}

    /**
     * Sets teenagerAutoDownload when request 1001 returns RESULT_OK in the special edition;
     * onDownloadServiceBind consumes the flag.
     */
    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1001 && AppUtils.isSpecialEdition()) {
            teenagerAutoDownload = true
        }
    }

    /**
     * Reports the back click with the page scene, then finishes without calling super.
     */
    @Suppress("deprecation")
    override fun onBackPressed() {
        UnifyReportManager.get()
            .reportClickDetailBack("clickYlhAdDetailBack", adDetailInfo?.pkgName, detailScene)
        finish()
    }

    /**
     * Dispatches by view id. The recommend icon also stores the first game bar app id, so getData
     * hides the red dot on later visits, and the retry button subscribes the observer again so a
     * fresh handle can arrive.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.zy_app_detail_toolbar_fl_back -> onBackPressed()

            R.id.zy_app_detail_toolbar_fl_recommend -> {
                UnifyReportManager.get().reportClickDetailBack(
                    "clickDetailsGameRecommend",
                    adDetailInfo?.pkgName, detailScene
                )
                EditorRecommendActivity.startActivity(
                    this, fromPage, mPackageName, UnifyReportUtil.getTitleScene(
                        null,
                        "应用详情", null, -1, null, true
                    )
                )
                // Only a non-null app id is stored; with an empty list the dot is left as it is.
                if (!gameBarResp?.imgList.isNullOrEmpty()) {
                    val gameBarResp = gameBarResp?.imgList?.get(0)?.adAppInfo?.appId?.toString()
                    if (gameBarResp != null) {
                        PreferenceManager.getInstance()
                            .putString("sp_game_bar_red_dot", gameBarResp)
                        toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                    }
                }
            }

            R.id.zy_app_detail_toolbar_fl_search -> SearchActivity.start(this)
            R.id.zy_app_detail_toolbar_fl_download -> {
                InstallManageActivity.startFromAnyContext(this)
                val map1: MutableMap<String, String> = HashMap()
                map1["title"] = "下载管理"
                StatisticsManager.getInstance().reportEvent("click_menu", "AdDetail", map1)
            }

            R.id.btn_download -> processDownLoadEvent(view)
            R.id.tv_no_net_refresh -> XEventBus.observe(this, "ad_detail_message", true, observer)
            R.id.tv_age_grading -> {
                AppDetailAgeGradingActivity.start(this)
            }
        }
    }

    /**
     * Stores the handle, attaches a download listener wrapping this activity and the handle, shows
     * the loading layout and asks the handle for detail info through AdDetailAdInfoListener. A
     * null value is only logged.
     */
    private fun onAdHandleReceived(handle: FenvezoDownloadHandle?) {
        if (handle == null) {
            MarketLog.errorWithTag(TAG, "ad value is null")
            return
        }
        //设置handle回调
        this.handle = handle
        this.handle?.setDownloadListener(AdDetailDownloadListener(this, handle))

        showViewStatus(SHOW_LODING_LAYOUT)

        //拉取应用详情
        handle.reqAppDetailInfo(AdDetailAdInfoListener(this))
    }

    /**
     * Joins ["a", "b"] into "a,b"; null or empty input gives null, so callers can fall back with
     * the elvis operator.
     */
    private fun permissionListToString(list: List<String>?): String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        return list.joinToString(",")
    }

    /**
     * Does nothing until a handle exists. The current isDownloading value picks both the action
     * and the report name: true pauses and reports "detailAdPause", false resumes and reports
     * "detailAdDownload".
     */
    private fun processDownLoadEvent(view: View?) {
        val handle = handle ?: return

        val isDownloading = isDownloading
        val stateText = if (isDownloading) {
            "detailAdPause"
        } else {
            "detailAdDownload"
        }

        if (isDownloading) {
            handle.pauseDownload()
        } else {
            handle.resumeDownload()
        }

        // detailAdDownload and detailAdPause are ad events, reported with this ad's fields.
        CoroutinesUtil.launchIO(callback = AdDetailReportAction(stateText, this))
    }

    /**
     * Reads the icon URL from adDetailInfo, so it must run after showView stores the model; ivIcon
     * and clAppInfo go to the same loader call, with dp_17 and ic_app_logo as its remaining
     * arguments.
     */
    private fun setTopAppInfoBackgroundColor() {
        ImageLoader.getInstance().loadIconAndBackground(
            this,
            adDetailInfo?.iconUrl,
            binding?.ivIcon,
            binding?.clAppInfo,
            ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_17
            ),
            R.drawable.ic_app_logo
        )
    }

    /**
     * Forwards the download arguments to addDownloadApk, then refreshes the fragment's list; a
     * RemoteException from the download service is printed, and the refresh is then skipped.
     */
    override fun startDownloadApp(
        url: String?,
        pkgName: String?,
        apkNameStr: String?,
        versionName: String?,
        appIconUrl: String?,
        appPackAgeFileSize: String?,
        downId: Long,
        versionCode: Int,
        gameId: Long,
        type: String?,
        fileType: Int,
        median: String?,
        categortId: Int,
        program: Int,
        spid: Int,
        macode: String?,
        referer: String?,
        trace: String?,
        pkg: String?,
        apkType: String?,
        appType: Int,
        paramsSign: String?,
        needRestore: String?,
        downloadType: String?,
        fromType: String?,
        showType: String?
    ) {
        try {
            addDownloadApk(
                url,
                pkgName,
                versionName,
                appIconUrl,
                appPackAgeFileSize,
                downId,
                versionCode,
                gameId,
                type,
                fileType,
                median,
                categortId,
                program,
                spid,
                macode,
                referer,
                trace,
                pkg,
                apkType,
                appType,
                paramsSign,
                needRestore,
                downloadType,
                fromType,
                showType
            )
            adDetailDeepLinkFragment?.notifyAdapter(null)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the pending teenager-mode download once: the flag is cleared first, and the fragment
     * continues only when server detail exists.
     */
    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            if (mAppDetailInfo != null) {
                adDetailDeepLinkFragment?.teenagerContinueDownload()
            }
        }
    }

    /**
     * Marks the server detail as teenager-checked and moves the pager to its last page with the
     * app bar collapsed; the continue-download click is reported only when that move happens, with
     * 1 when an older version is installed and 0 otherwise.
     */
    override fun onTeenagerContinueDownload() {
        mAppDetailInfo?.setTeenagerCheck(true)
        if (binding?.vp?.currentItem != mViewPageDataList.size - 1) {
            binding?.vp?.currentItem = mViewPageDataList.size - 1
            binding?.abl?.setExpanded(false)
            //点击继续下载上报
            UnifyReportManager.get().reportApp(
                "click",
                detailScene,
                adDetailInfo?.trackData,
                if (AppUtils.isInstalledVersionOlder(
                        this,
                        mPackageName,
                        adDetailInfo?.verCode ?: 0L
                    )
                ) 1 else 0, "", -1, null, null
            )
        }
    }

    override fun onFileNotMatch(eventInfo: DownloadEventInfo) {
        super.onFileNotMatch(eventInfo)
        adDetailDeepLinkFragment?.onFileNotMatch(eventInfo)
    }


    override fun onFileNotUsable(eventInfo: DownloadEventInfo) {
        super.onFileNotUsable(eventInfo)
        adDetailDeepLinkFragment?.onFileNotUsable(eventInfo)
    }

    /**
     * Here and in onCreate, onResume and onPause, the page tracing begin and end calls wrap super,
     * so the traced span covers the base class's lifecycle work.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Returns false instead of throwing when the download service call fails.
     */
    override fun downloadPause(packageName: String?, downloadId: Long): Boolean {
        return try {
            pauseDownloadApk(packageName, downloadId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Refreshes the handle's status each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            handle?.updateStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * After resuming, button state 7 makes the button clickable again, an installed package
     * switches it to the open state, and the fragment list is refreshed.
     */
    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true) //友盟自定义页面打点
        super.onResume()
        if (binding?.llDownload?.btnDownload?.downLoadState == 7) {
            binding?.llDownload?.btnDownload?.isClickable = true
        }
        if (AppUtils.hasPackage(this, mPackageName)) {
            binding?.llDownload?.btnDownload?.setStateOpen()
        }
        adDetailDeepLinkFragment?.notifyAdapter(null)

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    /**
     * Unregisters the receiver once and clears it, destroys and drops the handle, and removes the
     * event observer so no handle reaches a destroyed page.
     */
    override fun onDestroy() {
        finishReceiver?.let {
            unregisterReceiver(it)
            finishReceiver = null
        }

        handle?.destroy()
        handle = null
        XEventBus.removeObserver("ad_detail_message", observer)
        super.onDestroy()
    }

    /**
     * Pager adapter over the list it receives, held by reference rather than copied;
     * ListUtil.getSize gives the page count.
     */
    private class AppDetailPageAdapter(fm: FragmentManager, l: MutableList<Fragment>) :
        FragmentPagerAdapter(fm) {
        var fragmentList: List<Fragment> = l

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return ListUtil.getSize(
                fragmentList
            )
        }
    }

    /**
     * Formats epoch milliseconds with the default locale and time zone: 0 becomes "1970-01-01" in
     * a UTC zone. A null timestamp gives null.
     */
    private fun timestampToDate(timestamp: Long?, pattern: String = "yyyy-MM-dd"): String? {
        return timestamp?.let { nonNullValue ->
            val formatter = SimpleDateFormat(pattern, Locale.getDefault())
            formatter.format(Date(nonNullValue))
        }
    }

    /**
     * Toggles only the loading and retry overlays: status 0 hides both, 1 shows loading, and any
     * other value shows retry.
     */
    fun showViewStatus(status: Int) {
        when (status) {
            SHOW_CONTENT_LAYOUT -> {
                binding?.zyLoadingLayout.gone()
                binding?.layoutNoNet?.llCommonRefresh.gone()
            }

            SHOW_LODING_LAYOUT -> {
                binding?.zyLoadingLayout.visible()
                binding?.layoutNoNet?.llCommonRefresh.gone()
            }

            else -> {
                binding?.zyLoadingLayout.gone()
                binding?.layoutNoNet?.llCommonRefresh.visible()
            }
        }
    }

    /**
     * Download events go to the deep link fragment and do nothing while it is null.
     */
    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onDownloadProgressUpdate(eventInfo)
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onDownloadComplete(eventInfo)
    }

    /**
     * A lost SD card is handed to the fragment's no-space handler.
     */
    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onNoEnoughSpace(eventInfo)
    }

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onNoEnoughSpace(eventInfo)
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onDownloadPaused(eventInfo)
    }

    override fun onFileNotFound(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onFileNotFound(eventInfo)
    }

    /**
     * HTTP errors are shown through the fragment's paused handler.
     */
    override fun onDownloadHttpError(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onDownloadPaused(eventInfo)
    }

    override fun onInstalling(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onInstalling(eventInfo)
    }

    override fun onInstallFailed(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onInstallFailed(eventInfo)
    }

    override fun onInstallSuccess(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onInstallSuccess(eventInfo)
    }

    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        adDetailDeepLinkFragment?.onApkDownloading(eventInfo)
    }
}
