/*
 * Builds the content page of an app detail screen: a horizontal screenshot/video preview strip,
 * gift pack and warning panels, the comment entry, update notes, the introduction block and, in
 * full mode only, two ad-mixed app rows with a recommendation row between them. The host passes
 * the app record and report scenes through newInstance; onCreate reads them back and onCreateView
 * inflates the binding, registers for bus events and runs initView, so every section reads
 * appDetailInfo after onCreate has set it. Scrolling the page drives debounced video play or pause
 * and exposure reports for the three app rows. Download events, lifecycle callbacks and login
 * results are forwarded to the adapters, the list managers and the video player.
 */
package com.obtezo.market.fragment.detail

import account.UserAccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bus.BusSubscribe
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.droi.unionvipfusionclientlib.data.LoginInfo
import com.droi.unionvipfusionclientlib.data.MealExpire
import com.google.gson.Gson
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.AppDetailPreviewAdapter
import com.obtezo.common.adapter.AppDetailRelatedRecommendAdapter
import com.obtezo.common.adapter.FixedPageAdAppAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDetailRecommendBiddingUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.decoration.NewAppDetailDecoration
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.activity.mine.GiftPackDetailActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.detail.AppDetailPreviewBean
import com.obtezo.market.databinding.FragmentAppDetailBinding
import com.obtezo.market.listener.AdTwoPhaseListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.network.GlobalRequestManager
import com.obtezo.market.network.util.ReqUtil
import com.obtezo.market.rx.RxSchedulers
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.SnowFlakeUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.FixedPageAdAppScrollManager
import com.obtezo.ui.activity.baseactivity.DownloadEventObserver
import com.obtezo.ui.activity.detailactivity.CommentActivity
import com.obtezo.ui.activity.detailactivity.PermissionDetailActivity
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import com.obtezo.ui.activity.homeactivity.NewAppDetailPhotoActivity
import com.obtezo.ui.activity.homeactivity.OneKeyFeedbackActivity
import displaymode.DisplayModeManager
import app.download.task.DownloadEventInfo
import eventbus.EventBusManager
import exposure.ExposureReporter
import io.reactivex.Observable
import login.LoginAction
import java.lang.ref.WeakReference

/**
 * Implements DownloadEventObserver so download and install progress for any package reaches the
 * three recommendation rows. It is registered on EventBusManager between onCreateView and
 * onDestroy, which lets onUserLogin receive login events.
 */
class AppDetailFragment : Fragment(), DownloadEventObserver {
    /**
     * Created in onCreateView and never cleared here, so every view access goes through a safe
     * call and quietly does nothing before inflation.
     */
    var binding: FragmentAppDetailBinding? = null
    /**
     * Adapter for the first ad-mixed row (position id 101AWX101). It is built only when the host
     * activity implements DownloadCallBackInterface, and it stays null in non-full modes.
     */
    private var fix1Adapter: FixedPageAdAppAdapter? = null
    private var fix2Adapter: FixedPageAdAppAdapter? = null
    /**
     * Created once, either by setPreviewData when there is no video or by the first
     * notifyPreviewAdapter call after a video item is added. Once it is non-null, later video
     * insertions only call notifyItemInserted(0).
     */
    private var previewAdapter: AppDetailPreviewAdapter? = null
    /**
     * Recommendation row adapter. Every use in this class is null-checked, so the merge, exposure
     * and download paths skip this row until it is set.
     */
    var horizontalAdapter: AppDetailRelatedRecommendAdapter? = null

    /**
     * Ad type from the "ad_type" argument, forwarded unchanged to the permission detail screen and
     * the feedback screen.
     */
    private var adType: Int = 0
    /**
     * Short description from the "brief" argument, sent as "app_desc" to the feedback screen. It
     * is kept apart from appDetailInfo.brief, which feeds the introduction text.
     */
    private var brief: String? = null

    /**
     * Preview video URL copied from appDetailInfo in initAppPreview. When it is null or empty,
     * resumeJZVD, pauseJZVD and playVideo all return without touching the player.
     */
    private var shotVideo: String? = null
    /**
     * Ordered preview items. Index 0 holds the video (itemType 0) when there is one, because each
     * video insertion goes to position 0. The same list object is handed to
     * AppDetailPreviewAdapter, and startBigImage relies on this order.
     */
    val previewData: MutableList<AppDetailPreviewBean> = mutableListOf()
    /**
     * Kept across calls and passed to both UnifyReportUtil exposure methods, so whatever they
     * record about non-effective items carries over from one scroll report to the next.
     */
    private val noEffectiveIndexList: MutableList<Int> = mutableListOf()
    var appDetailInfo: AppDetailInfoBto? = null
    var blockId: String? = null
    private var scene: String? = null
    private var outsideScene: String? = null
    var ITEM_VIEW_TYPE_SINGLE_APP: Int = 0
    val ITEM_VIEW_TYPE_AD: Int = 40003
    private var previewLayoutManager: LinearLayoutManager? = null
    /**
     * Starts true. onActivityResult overwrites it from the full-screen player result, and
     * playVideoOnResume consumes a false value exactly once by skipping autoplay and resetting it
     * to true.
     */
    private var isFullScreenVideoPlaying: Boolean = true
    /**
     * Debounces the scroll-driven video check. It is set to null in onDestroy after its callbacks
     * are removed, so a scroll event that arrives later posts nothing.
     */
    private var videoHandler: Handler? = Handler()
    /**
     * Posted 500 ms after the latest scroll change. It plays the video if the preview strip is at
     * least 90% exposed and pauses it otherwise.
     */
    private val videoRunnable = Runnable {
        playOrPauseVideoIfScroll()
    }
    var pkgName: String? = null
    /**
     * Loads and reports the first ad-mixed row. It also receives resume, destroy, download-refresh
     * and teenager-continue calls for fix1Adapter.
     */
    private var fix1Manager: FixedPageAdAppScrollManager? = null
    private var fix2Manager: FixedPageAdAppScrollManager? = null
    /**
     * Public so the recommendation result handlers can read it. reqStart is called in
     * initHorizontal just before the recommendation request is built.
     */
    val timingUtil = InterfaceTimingUtil()
    /**
     * Set when a comment tap has to start a login first. saveMealExpireLoginInfo and onUserLogin
     * open CommentActivity only while it is true and then reset it, so a login begun elsewhere
     * does not open the comment page.
     */
    private var isStartLogin = false
    /**
     * Gson JSON of the last handled login info. An identical snapshot makes
     * saveMealExpireLoginInfo return early, so repeated live-data emissions cause no duplicate
     * side effects.
     */
    private var lastLoginInfoStr: String? = null
    /**
     * Gson JSON of the last handled meal-expire info, used by saveMealExpireInfo in the same way
     * to skip unchanged emissions.
     */
    private var lastMealExpireInfoStr: String? = null
    /**
     * Recorded by pauseJZVD as whether the preview strip was 90% exposed at the moment of pausing.
     * playVideoOnPageSelected consumes it to resume the paused video instead of starting a fresh
     * autoplay.
     */
    private var isVideoVisible: Boolean = false // 当前可视widow视频是否可视
    /**
     * Makes the first onScrolled callback of the preview strip trigger playVideo once. After that,
     * only an idle scroll state restarts playback.
     */
    private var isScrolled: Boolean = false
    /**
     * Last visible index of the recommendation row. reportShowHorizontal only reads it. While it
     * is 0, no effective exposure is reported.
     */
    var lastVisiblePosition: Int = 0
    /**
     * Highest recommendation index already reported as effectively exposed. An effective report
     * happens only when lastVisiblePosition moves past it.
     */
    var lastReportPosition: Int = 0
    /**
     * Start of the next unreported slice. It becomes lastVisiblePosition + 1 after each effective
     * report, and a negative value is reset to 0.
     */
    private var firstReportPosition: Int = 0
    /**
     * Native ad responses that onDestroy destroys one by one. This class only reads the list.
     */
    var saveAdList: MutableList<INativeAdResponse>? = ArrayList()


    /**
     * 调整横向列表占位项及其图标、按钮的尺寸
     */
    private fun adapterIconPreviewForPad(
        previewItem: View?,
        previewImgItem: View?,
        previewVideoItem: View?
    ) {
        // Portrait and landscape use different placeholder sizes. Portrait gives a 92 dp wide
        // item, a 56 dp square icon and a 56 x 29 dp button. Landscape gives 108 dp, 72 dp and 72
        // x 29 dp. The item height is left as WRAP_CONTENT so the icon and button decide it.
        if (AppUtils.isPortrait()) {
            ViewUtil.setWidthAndHeight(
                previewItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_92),
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                previewImgItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56)
            )
            ViewUtil.setWidthAndHeight(
                previewVideoItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        } else {
            ViewUtil.setWidthAndHeight(
                previewItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_108),
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            ViewUtil.setWidthAndHeight(
                previewImgItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72)
            )
            ViewUtil.setWidthAndHeight(
                previewVideoItem,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29)
            )
        }
    }

    /**
     * Gives the five screenshot skeleton cells a fixed 137 x 228 dp on pads, in either
     * orientation. This keeps the placeholder close to the size of a real preview card until the
     * adapter replaces it.
     */
    private fun adapterPreviewForPad() {
        ViewUtil.setWidthAndHeight(
            binding?.layoutListPlaceholderPreview?.previewItem0?.vItemPlaceholder,
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_137),
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_228)
        )
        ViewUtil.setWidthAndHeight(
            binding?.layoutListPlaceholderPreview?.previewItem1?.vItemPlaceholder,
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_137),
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_228)
        )
        ViewUtil.setWidthAndHeight(
            binding?.layoutListPlaceholderPreview?.previewItem2?.vItemPlaceholder,
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_137),
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_228)
        )
        ViewUtil.setWidthAndHeight(
            binding?.layoutListPlaceholderPreview?.previewItem3?.vItemPlaceholder,
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_137),
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_228)
        )
        ViewUtil.setWidthAndHeight(
            binding?.layoutListPlaceholderPreview?.previewItem4?.vItemPlaceholder,
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_137),
            ResourcesUtil.getDimensionPixelSize(activity, R.dimen.dp_228)
        )
    }

    /**
     * Resizes the five skeleton items of the first ad-mixed row. Placeholder 1 belongs to
     * initFix1, placeholder 2 to initHorizontal and placeholder 3 to initFix2.
     */
    private fun adapterHorizontalPlaceholder1() {
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder1?.previewItem0?.root,
            binding?.layoutHorizontalListPlaceholder1?.previewItem0?.vIcon,
            binding?.layoutHorizontalListPlaceholder1?.previewItem0?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder1?.previewItem1?.root,
            binding?.layoutHorizontalListPlaceholder1?.previewItem1?.vIcon,
            binding?.layoutHorizontalListPlaceholder1?.previewItem1?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder1?.previewItem2?.root,
            binding?.layoutHorizontalListPlaceholder1?.previewItem2?.vIcon,
            binding?.layoutHorizontalListPlaceholder1?.previewItem2?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder1?.previewItem3?.root,
            binding?.layoutHorizontalListPlaceholder1?.previewItem3?.vIcon,
            binding?.layoutHorizontalListPlaceholder1?.previewItem3?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder1?.previewItem4?.root,
            binding?.layoutHorizontalListPlaceholder1?.previewItem4?.vIcon,
            binding?.layoutHorizontalListPlaceholder1?.previewItem4?.vBtn
        )
    }

    /**
     * Same resizing for the recommendation row skeleton, called from initHorizontal on pads only.
     */
    private fun adapterHorizontalPlaceholder2() {
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder2?.previewItem0?.root,
            binding?.layoutHorizontalListPlaceholder2?.previewItem0?.vIcon,
            binding?.layoutHorizontalListPlaceholder2?.previewItem0?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder2?.previewItem1?.root,
            binding?.layoutHorizontalListPlaceholder2?.previewItem1?.vIcon,
            binding?.layoutHorizontalListPlaceholder2?.previewItem1?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder2?.previewItem2?.root,
            binding?.layoutHorizontalListPlaceholder2?.previewItem2?.vIcon,
            binding?.layoutHorizontalListPlaceholder2?.previewItem2?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder2?.previewItem3?.root,
            binding?.layoutHorizontalListPlaceholder2?.previewItem3?.vIcon,
            binding?.layoutHorizontalListPlaceholder2?.previewItem3?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder2?.previewItem4?.root,
            binding?.layoutHorizontalListPlaceholder2?.previewItem4?.vIcon,
            binding?.layoutHorizontalListPlaceholder2?.previewItem4?.vBtn
        )
    }

    /**
     * Same resizing for the second ad-mixed row skeleton, called from initFix2 on pads only.
     */
    private fun adapterHorizontalPlaceholder3() {
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder3?.previewItem0?.root,
            binding?.layoutHorizontalListPlaceholder3?.previewItem0?.vIcon,
            binding?.layoutHorizontalListPlaceholder3?.previewItem0?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder3?.previewItem1?.root,
            binding?.layoutHorizontalListPlaceholder3?.previewItem1?.vIcon,
            binding?.layoutHorizontalListPlaceholder3?.previewItem1?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder3?.previewItem2?.root,
            binding?.layoutHorizontalListPlaceholder3?.previewItem2?.vIcon,
            binding?.layoutHorizontalListPlaceholder3?.previewItem2?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder3?.previewItem3?.root,
            binding?.layoutHorizontalListPlaceholder3?.previewItem3?.vIcon,
            binding?.layoutHorizontalListPlaceholder3?.previewItem3?.vBtn
        )
        adapterIconPreviewForPad(
            binding?.layoutHorizontalListPlaceholder3?.previewItem4?.root,
            binding?.layoutHorizontalListPlaceholder3?.previewItem4?.vIcon,
            binding?.layoutHorizontalListPlaceholder3?.previewItem4?.vBtn
        )
    }

    /**
     * Builds a report scene in three layers: a page title scene, a nested "应用详情介绍" title scene,
     * then a module scene for the given module, position id and result position. When scene is
     * empty, the first layer gets a null parent and the last flag true; otherwise it chains onto
     * scene with false. The result is asserted non-null, so a null from getModuleScene throws
     * here.
     */
    fun getFixScene(
        moduleName: String,
        id: String,
        resultPosition: Int
    ): String {
        var calculate: String? = ""
        if (scene.isNullOrEmpty()) {
            calculate = UnifyReportUtil.getTitleScene(
                null,
                "应用详情",
                null,
                -1,
                null,
                true
            )
        } else {
            calculate = UnifyReportUtil.getTitleScene(
                scene,
                "应用详情",
                null,
                -1,
                null,
                false
            )
        }
        calculate = UnifyReportUtil.getTitleScene(
            calculate,
            "应用详情介绍",
            null,
            -1,
            null,
            false
        )
        calculate = UnifyReportUtil.getModuleScene(
            calculate,
            moduleName,
            id,
            resultPosition,
            null
        )
        return calculate!!
    }

    private fun initFix1() {
        val currentActivity = activity
        if (currentActivity !is DownloadCallBackInterface) {
            return
        }

        if (AppUtils.isPadApp()) {
            adapterHorizontalPlaceholder1()
        }

        // The scene is computed once and passed to both the adapter and the manager, so clicks and
        // loads from this row report under the same chain.
        val fix101AWX101Scene = getFixScene("应用广告混合", "101AWX101", 0)
        this.fix1Adapter = FixedPageAdAppAdapter(
            currentActivity,
            "101AWX101",
            "from_detail_desc_ad_app_scroll",
            WeakReference(
                currentActivity as DownloadCallBackInterface
            ),
            null,
            fix101AWX101Scene,
            ""
        )

        // The skeleton stays visible until the manager reports back. Both loadSuccess and loadFail
        // hide it, so an empty result or an error never leaves the skeleton on screen.
        binding?.layoutHorizontalListPlaceholder1?.root?.visible()
        fix1Manager = FixedPageAdAppScrollManager()
        fix1Manager?.getPreAppDetailFixLiveData1(
            currentActivity,
            binding?.flAd1,
            true,
            "101AWX101",
            getString(R.string.app_detail_recommend_title_3),
            "from_detail_desc_ad_app_scroll",
            fix1Adapter,
            0,
            fix101AWX101Scene,
            pkgName,
            object : OnFixDataGetListener {
                // Hands the manager the package names currently shown in all three rows, collected
                // fresh on every call.
                override fun getAllRecommendPkgList(): MutableList<String>? {
                    return getDetailAllRecommendPkgList()
                }

                override fun getRootView(rootView: View) {

                }

                override fun loadSuccess(hasData: Boolean) {
                    binding?.layoutHorizontalListPlaceholder1?.root?.gone()
                }

                override fun loadFail(code: Int, message: String) {
                    binding?.layoutHorizontalListPlaceholder1?.root?.gone()
                }
            },
            mutableListOf("e68d357cb9", "e68d357cb10", "e696efa9b5")
        )
    }

    private fun initFix2() {
        val currentActivity = activity
        if (currentActivity !is DownloadCallBackInterface) {
            return
        }

        if (AppUtils.isPadApp()) {
            adapterHorizontalPlaceholder3()
        }

        // Mirrors initFix1 for position id 101AWX103, with flAd2, placeholder 3 and the fourth
        // title string. Only the position id, container, title and final string list differ.
        val fix101AWX103Scene = getFixScene("应用广告混合", "101AWX103", 0)
        this.fix2Adapter = FixedPageAdAppAdapter(
            currentActivity,
            "101AWX103",
            "from_detail_desc_ad_app_scroll",
            WeakReference(
                currentActivity as DownloadCallBackInterface
            ),
            null,
            fix101AWX103Scene,
            ""
        )

        // As in initFix1, the skeleton is shown first and hidden by either loadSuccess or loadFail
        // of the listener below.
        binding?.layoutHorizontalListPlaceholder3?.root?.visible()
        fix2Manager = FixedPageAdAppScrollManager()
        fix2Manager?.getPreAppDetailFixLiveData2(
            currentActivity,
            binding?.flAd2,
            true,
            "101AWX103",
            getString(R.string.app_detail_recommend_title_4),
            "from_detail_desc_ad_app_scroll",
            fix2Adapter,
            0,
            fix101AWX103Scene,
            pkgName,
            object : OnFixDataGetListener {
                override fun getAllRecommendPkgList(): MutableList<String>? {
                    return getDetailAllRecommendPkgList()
                }

                override fun getRootView(rootView: View) {

                }

                override fun loadSuccess(hasData: Boolean) {
                    binding?.layoutHorizontalListPlaceholder3?.root?.gone()
                }

                override fun loadFail(code: Int, message: String) {
                    binding?.layoutHorizontalListPlaceholder3?.root?.gone()
                }
            },
            mutableListOf("e691e7c4b1", "e691e7c4b2", "e696efa9b6")
        )
    }


    /**
     * Gathers distinct package names from fix1, the recommendation row and fix2, in that order,
     * keeping only rows whose item type is 0 and whose package name is non-empty. For example,
     * fix1 [a, b], recommendations [b, c] and fix2 [d] give [a, b, c, d]. An exception is logged
     * and the names gathered so far are still returned.
     */
    fun getDetailAllRecommendPkgList(): MutableList<String>? {
        val allPkgList = mutableListOf<String>()
        try {
            // 应用列表
            if (fix1Adapter != null && !ListUtil.isEmpty(fix1Adapter?.appList)) {
                fix1Adapter?.appList?.indices?.forEach { index ->
                    val rowBto = fix1Adapter?.appList?.get(index)
                    // The ad-mixed adapters wrap each row. Only type 0 rows carry an app, so other
                    // types are skipped before getAppInfo is read.
                    if (null != rowBto && 0 == rowBto.getItemType()) {
                        if (null != rowBto.getAppInfo() && !TextUtils.isEmpty(rowBto.getAppInfo()?.packageName)) {
                            rowBto.getAppInfo()?.packageName?.let { pkg ->
                                if (!ListUtil.contains(allPkgList, pkg)) {
                                    allPkgList.add(rowBto.getAppInfo()?.packageName ?: "")
                                }
                            }
                        }
                    }
                }
            }

            // 应用列表
            if (horizontalAdapter != null && !ListUtil.isEmpty(horizontalAdapter?.appList)) {
                horizontalAdapter?.appList?.indices?.forEach { index ->
                    val rowBto = horizontalAdapter?.appList?.get(index)
                    // Recommendation rows are AppInfoBto objects read directly through item_type
                    // and packageName, unlike the wrapped rows of the ad-mixed lists.
                    if (null != rowBto
                        && 0 == rowBto.item_type
                    ) {
                        if (!TextUtils.isEmpty(rowBto.packageName)) {
                            rowBto.packageName?.let { pkg ->
                                if (!ListUtil.contains(allPkgList, pkg)) {
                                    allPkgList.add(pkg)
                                }
                            }

                        }
                    }
                }
            }

            // 应用列表
            if (fix2Adapter != null && !ListUtil.isEmpty(fix2Adapter?.appList)) {
                fix2Adapter?.appList?.indices?.forEach { index ->
                    val rowBto = fix2Adapter?.appList?.get(index)
                    if (null != rowBto && 0 == rowBto.getItemType()) {
                        if (null != rowBto.getAppInfo() && !TextUtils.isEmpty(rowBto.getAppInfo()?.packageName)) {
                            rowBto.getAppInfo()?.packageName?.let { pkg ->
                                if (!ListUtil.contains(allPkgList, pkg)) {
                                    allPkgList.add(rowBto.getAppInfo()?.packageName ?: "")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "getRecommendAllPkgList Exception = ${e.message}")
        }
        return allPkgList
    }

    /**
     * 初始化页面推荐
     */
    private fun initHorizontal() {
        // 智能推荐
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
            // The section container starts gone, and nothing in this method makes it visible
            // again. Only placeholder 2 is shown while the request is in flight. Turning off
            // nested scrolling lets the outer NestedScrollView handle vertical drags.
            binding?.clHorizontal?.gone()
            binding?.rvHorizontal?.isNestedScrollingEnabled = false
            // The request needs appDetailInfo for the package name and labels, and it is sent only
            // when the display mode enables recommendations. Teenager and care modes never reach
            // this point.
            if (appDetailInfo != null && DisplayModeManager.recommendEnabled) {
                val currentActivity = activity
                if (currentActivity !is DownloadCallBackInterface) {
                    return
                }

                if (AppUtils.isPadApp()) {
                    adapterHorizontalPlaceholder2()
                }

                timingUtil.reqStart()
                try {
                    // Labels come from newLabelName when it is set. Otherwise the toString form of
                    // labelNames has its brackets and spaces removed, so a list printing as [A, B]
                    // becomes A,B. With neither field set, the labels stay empty.
                    var lables = ""
                    if (!appDetailInfo?.newLabelName.isNullOrEmpty()) {
                        lables = appDetailInfo?.newLabelName ?: ""
                    } else if (appDetailInfo?.labelNames != null) {
                        lables = if (appDetailInfo?.labelNames?.toString().isNullOrEmpty()) {
                            ""
                        } else {
                            appDetailInfo?.labelNames.toString()
                                .replace("[", "")
                                .replace("]", "")
                                .replace(" ", "")
                        }
                    }
                    val req = ReqUtil.getIntelligentRecommendReq(
                        "101AWX102",
                        appDetailInfo?.pName,
                        lables
                    )

                    // 智能推荐
                    binding?.layoutHorizontalListPlaceholder2?.root?.visible()
                    // One snowflake session id is logged, given to the success handler and passed
                    // with the request, so a single request can be traced through the logs.
                    val sessionId = SnowFlakeUtil.sessionId
                    MarketLog.debugWithTag(
                        "t_traceId",
                        "APP_DETAIL initHorizontal getRecommend start $sessionId"
                    )

                    // Both handlers receive the activity and this fragment. Filling the row and
                    // hiding placeholder 2 therefore happen outside this method. Any exception
                    // while building or sending the request is only printed.
                    GlobalRequestManager.getRecommend(
                        null,
                        requireContext(), req,
                        HorizontalRecommendHandler(
                            currentActivity,
                            this@AppDetailFragment, sessionId
                        ),
                        HorizontalErrorHandler(currentActivity, this@AppDetailFragment),
                        sessionId
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    fun loadAd(
        activity: Activity,
        reqPosId: String?, posType: Int,
        isOnlyCache: Boolean,
        reqPosId1: String?, scene: String
    ) {
        // The first position id goes to loadNativeAd's second parameter and reqPosId1 to its last,
        // with null and the scene in between. posType and isOnlyCache travel only inside
        // AdLoadListener.
        AdManager.loadNativeAd(
            activity,
            reqPosId,
            null,
            scene,
            AdLoadListener(scene, this@AppDetailFragment, isOnlyCache, posType),
            reqPosId1
        )
    }


    fun loadYlhBdNativeAd(
        recommendData: MutableList<AppInfoBto>,
        reqPosIdNormal: String?,
        reqPosIdVideo: String?,
        scene: String?
    ) {
        // Two-phase ad bidding for the recommendation row. Only the first-phase result is acted on
        // here, and the second phase is ignored.
        AppDetailRecommendBiddingUtil.loadYlhBdNativeAd(
            activity,
            recommendData,
            reqPosIdNormal,
            object : AdTwoPhaseListener {
                override fun onAdScendResult(adResponseList: MutableList<INativeAdResponse>?) {

                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onAdFisrtResult(adResponseList: MutableList<INativeAdResponse>) {
                    // The effective base list is the adapter's current list when it has items, and
                    // recommendData otherwise, including when the adapter or its list is absent.
                    // For example, an adapter already showing [x, y] keeps [x, y] as the base,
                    // while an empty adapter uses recommendData.
                    var horizontalAppList: MutableList<AppInfoBto>? = null
                    if (null == horizontalAdapter?.appList) {
                        horizontalAppList = recommendData
                    } else if (null != horizontalAdapter && null != horizontalAdapter?.appList && !horizontalAdapter?.appList.isNullOrEmpty()) {
                        horizontalAppList = horizontalAdapter?.appList
                    } else if (null != horizontalAdapter?.appList && !horizontalAdapter?.appList.isNullOrEmpty()) {
                        horizontalAppList = recommendData
                    } else if (null != horizontalAdapter?.appList || !horizontalAdapter?.appList.isNullOrEmpty()) {
                        horizontalAppList = recommendData
                    }
                    // convertRecommendAd merges the first-phase ads into the base list under this
                    // scene, and the merged list replaces the adapter's data.
                    horizontalAppList = AppDetailRecommendBiddingUtil.convertRecommendAd(
                        horizontalAppList,
                        adResponseList, scene
                    )

                    MarketLog.debugWithTag(
                        TAG,
                        "Get Detail Introduce Horizontal Success>>>>>"
                    )
                    horizontalAdapter?.setDataList(horizontalAppList)
                }

            }, reqPosIdVideo, scene)
    }

    private fun initView() {
        // Sections are started in page order. The three app rows exist only in FULL_MODE, and
        // initAppIntroduce receives the mode so it can hide the report link outside that mode.
        val mode = DisplayModeManager.getSelectMode()
        initGiftPack()
        initAppPreview()
        initAppWarning()

        if (mode == SelectModeConfig.FULL_MODE) {
            initFix1()
            initHorizontal()
            initFix2()
        }

        initAssociateMember()
        initComment()
        initAppUpdateDetails()
        initAppIntroduce(mode)

        // Each scroll change removes the pending runnable and posts it again, so the video check
        // runs 500 ms after scrolling stops. Scrolls at 0, 100 and 200 ms lead to a single check
        // at 700 ms. The three exposure checks, by contrast, run on every scroll change.
        binding?.sv?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            videoHandler?.let {
                it.removeCallbacks(videoRunnable)
                it.postDelayed(videoRunnable, 500)
            }
            reportShowFix1WhenVisible()
            reportShowHorizontalWhenVisible()
            reportShowFix2WhenVisible()
        })
    }

    private fun initComment() {
        // isShowComment is asserted non-null in both the log and the visibility choice below.
        MarketLog.infoWithTag(TAG, "initComment pKgName = ${appDetailInfo?.pName} isShowComment = ${appDetailInfo?.isShowComment!!}")
        binding?.rlComment?.visibility = if (appDetailInfo?.isShowComment!!) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A comment needs the app to be installed on the device. The login path then depends on
        // supportHmsAndVip: the associate-member login is checked there, and the regular account
        // login otherwise. When a login has to start first, isStartLogin remembers the tap so
        // saveMealExpireLoginInfo or onUserLogin can open CommentActivity afterwards.
        binding?.rlComment?.debounceClick {
            try {
                val currentActivity = activity
                if (currentActivity != null) {
                    UnifyReportManager.get().reportYourThought("clickYourThought")
                    if (!AppUtils.hasPackage(currentActivity, appDetailInfo?.pName)) {
                        ToastUtil.showToast(R.string.zy_comment_install_tip)
                        return@debounceClick
                    }
                    if (AssociateMemberManager.get().supportHmsAndVip()) {
                        if (Constants.isAssociateLogin) {
                            CommentActivity.start(currentActivity, appDetailInfo)
                        } else {
                            isStartLogin = true
                            AssociateMemberManager.get().intentLogin(currentActivity)
                        }
                    } else {
                        if (UserAccountManager.getInstance().isLoggedIn(currentActivity)) {
                            CommentActivity.start(currentActivity, appDetailInfo)
                        } else {
                            isStartLogin = true
                            UserAccountManager.getInstance().startLogin(currentActivity)
                        }
                    }
                }
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "initComment Exception = ${e.message}")
            }
        }
    }

    private fun initGiftPack() {
        // The panel is shown only for at least one gift and never in teenager or care mode. It
        // stays in its layout visibility otherwise. gift is asserted non-null here.
        if (appDetailInfo?.gift!! < 1 || AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            return
        }
        binding?.itemAppDetailGiftPack?.root?.visible()
        binding?.itemAppDetailGiftPack?.root?.debounceClick {
            val currentActivity = activity
            if (currentActivity != null) {
                // The gift page scene is built from scene, not outsideScene, with the flag set to
                // true in every case, unlike the preview scenes, which switch the flag on
                // emptiness.
                GiftPackDetailActivity.start(
                    currentActivity, blockId, UnifyReportUtil.getTitleScene(
                        scene,
                        "应用详情",
                        null,
                        -1,
                        null,
                        true
                    ), appDetailInfo
                )
            }
        }
        // The gift count fills the format argument of detail_gift_pack.
        binding?.itemAppDetailGiftPack?.tv?.text = getString(R.string.detail_gift_pack, appDetailInfo?.gift)

    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun notifyPreviewAdapter(shotImg: String?) {
        // Runs after a video item has been inserted at index 0 of previewData. handlePreviewData
        // therefore always sees a non-empty list here.
        if (activity.isActivityNoOk()) {
            return
        }
        handlePreviewData()
        if (null == previewAdapter) {
            // An empty outsideScene yields a root title scene (null parent, flag true); otherwise
            // the title is chained onto outsideScene with flag false.
            val unifyScene =
                if (outsideScene.isNullOrEmpty()) {
                    UnifyReportUtil.getTitleScene(
                        null,
                        "应用详情",
                        null,
                        -1,
                        null,
                        true
                    )
                } else {
                    UnifyReportUtil.getTitleScene(
                        outsideScene,
                        "应用详情",
                        null,
                        -1,
                        null,
                        false
                    )
                }
            // apkName is asserted non-null. Creating the adapter also attaches it to rvPreview and
            // hides the skeleton, so the strip swaps from placeholder to content in one step.
            this@AppDetailFragment.previewAdapter = AppDetailPreviewAdapter(
                binding?.rvPreview,
                activity!!,
                this@AppDetailFragment,
                null,
                false,
                previewData,
                appDetailInfo?.apkName!!,
                unifyScene,
                appDetailInfo,
                blockId
            ).apply {
                // The click position includes the video item, and startBigImage corrects for it.
                // Without screenshots, taps do nothing.
                setOnItemClickListener { adapter, view, position ->
                    if (null != shotImg) {
                        startBigImage(position, shotImg)
                    }
                }
                binding?.rvPreview?.adapter = this
                binding?.layoutListPlaceholderPreview?.root?.gone()
            }
        } else {
            // The adapter already holds the list, so only the newly inserted video at index 0
            // needs to be announced.
            previewAdapter?.notifyItemInserted(0)
        }
    }

    private fun initAppUpdateDetails() {
        if (appDetailInfo == null) {
            return
        }
        // Update notes start collapsed on one line with newlines turned into spaces. Tapping
        // toggles between that line and the full multi-line text. The one-element BooleanArray is
        // a mutable flag the click lambda can capture.
        binding?.itemAppDetailUpdateDetails?.apply {
            if (appDetailInfo?.verUptDes.isNullEmptyOrBlank()) {
                root.gone()
            } else {
                root.visible()
                val updateDetailsText = appDetailInfo?.verUptDes ?: ""
                val updateDetailsTextOneLine = updateDetailsText.replace("\n", " ")
                tvAppUpdateDetailsDesc.text = updateDetailsTextOneLine
                val isUpdateDetailExpand = BooleanArray(1)
                llAppUpdateDetails.setOnClickListener {
                    if (isUpdateDetailExpand[0]) {
                        ivUpdateExpandShrink.setImageResource(R.drawable.ic_arrow_bottom_detail)
                        tvAppUpdateDetailsDesc.maxLines = 1
                        tvAppUpdateDetailsDesc.ellipsize = TextUtils.TruncateAt.END
                        tvAppUpdateDetailsDesc.text = updateDetailsTextOneLine
                    } else {
                        ivUpdateExpandShrink.setImageResource(R.drawable.ic_arrow_top_detail)
                        // 99 lines works as no practical limit. Only expanding sends the expand
                        // report, and collapsing sends nothing.
                        tvAppUpdateDetailsDesc.maxLines = 99
                        tvAppUpdateDetailsDesc.ellipsize = null
                        tvAppUpdateDetailsDesc.text = updateDetailsText
                        UnifyReportManager.get()
                            .reportDetailExpandDesc(
                                "expandDetailUpdateDesc",
                                appDetailInfo?.trackData
                            )
                    }
                    isUpdateDetailExpand[0] = !isUpdateDetailExpand[0]
                }
            }

            // Dashes in uptime become slashes, for example "a-b-c" becomes "a/b/c". A slash is
            // added before each segment once the built string is non-blank, so an empty first
            // segment adds no leading slash.
            if (appDetailInfo?.uptime.isNullEmptyOrBlank()) {
                tvAppRecentlyUpdateTime.invisible()
            } else {
                tvAppRecentlyUpdateTime.visible()
                val uptime = appDetailInfo?.uptime ?: ""
                var recentlyUpdateTimeStr = ""
                uptime.split("-").forEach {
                    if (!recentlyUpdateTimeStr.isNullEmptyOrBlank()) {
                        recentlyUpdateTimeStr = "${recentlyUpdateTimeStr}/"
                    }
                    recentlyUpdateTimeStr = "${recentlyUpdateTimeStr}${it}"
                }
                tvAppRecentlyUpdateTime.text = recentlyUpdateTimeStr
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initAppIntroduce(mode: SelectModeConfig) {
        if (appDetailInfo == null) {
            return
        }
        binding?.itemAppDetailDeeplinkIntroduce?.apply {
            // Version, introduction, developer, filing number and update time are each filled or
            // hidden independently, so any missing field only removes its own line.
            if (appDetailInfo?.verName.isNullEmptyOrBlank()) {
                tvAppVersion.gone()
            } else {
                tvAppVersion.visible()
                tvAppVersion.text =
                    getString(R.string.app_detail_version, appDetailInfo?.verName)
            }

            if (!appDetailInfo?.desc.isNullEmptyOrBlank() || !appDetailInfo?.brief.isNullEmptyOrBlank()) {
                llAppIntroduce.visible()
                // desc wins over brief whenever desc has content. The block is hidden only when
                // both are blank.
                val intro = if (appDetailInfo?.desc.isNullEmptyOrBlank()) {
                    appDetailInfo?.brief ?: ""
                } else {
                    appDetailInfo?.desc ?: ""
                }
                val appIntroduceTextOneLine = intro.replace("\n", " ")
                tvAppIntroduce.text = appIntroduceTextOneLine
                val isExpand = BooleanArray(1)
                llAppIntroduce.setOnClickListener {
                    if (isExpand[0]) {
                        ivExpandShrink.setImageResource(R.drawable.ic_arrow_bottom_detail)
                        tvAppIntroduce.maxLines = 1
                        tvAppIntroduce.ellipsize = TextUtils.TruncateAt.END
                        tvAppIntroduce.text = appIntroduceTextOneLine
                    } else {
                        ivExpandShrink.setImageResource(R.drawable.ic_arrow_top_detail)
                        tvAppIntroduce.maxLines = 99
                        tvAppIntroduce.ellipsize = null
                        tvAppIntroduce.text = intro
                        UnifyReportManager.get()
                            .reportDetailExpandDesc(
                                "expandDetailAppDesc",
                                appDetailInfo?.trackData
                            )
                    }
                    isExpand[0] = !isExpand[0]
                }
            } else {
                llAppIntroduce.gone()
            }

            if (appDetailInfo?.company.isNullEmptyOrBlank()) {
                tvAppDeveloper.gone()
            } else {
                tvAppDeveloper.visible()
                tvAppDeveloper.text = getString(
                    R.string.app_detail_desc_app_developer, appDetailInfo?.company
                )
            }
            // A blank icp shows the no_filing_number text rather than hiding the line.
            if (appDetailInfo?.icp.isNullEmptyOrBlank()) {
                tvFilingNumber.text = getString(R.string.no_filing_number)
            } else {
                tvFilingNumber.text = appDetailInfo?.icp
            }
            if (appDetailInfo?.uptime.isNullEmptyOrBlank()) {
                tvAppUpdateTime.gone()
            } else {
                tvAppUpdateTime.visible()
                tvAppUpdateTime.text = getString(
                    R.string.app_detail_update_time, appDetailInfo?.uptime ?: ""
                )
            }
            // 有更新说明时，更新时间在更新详情中展示
            if (!appDetailInfo?.verUptDes.isNullEmptyOrBlank()) {
                tvAppUpdateTime.gone()
            } else {
                tvAppUpdateTime.visible()
            }

            // A blank privacyAgreement shows a toast. Otherwise the URL opens in the common web
            // view with the "web_action_other_privacy" action.
            tvAppPrivacyPolicy.setOnClickListener {
                val currentActivity = activity
                if (currentActivity != null) {
                    if (appDetailInfo?.privacyAgreement.isNullEmptyOrBlank()) {
                        ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
                    } else {
                        CommonWebViewActivity.start(
                            currentActivity, "web_action_other_privacy",
                            getString(R.string.zy_privacy_policy), appDetailInfo?.privacyAgreement
                                ?: ""
                        )
                    }
                }
            }

            tvAppPermission.setOnClickListener {
                val currentActivity = activity
                if (currentActivity != null) {
                    // A permission URL takes priority and opens in the web view. Only without one
                    // is the raw permission field sent to PermissionDetailActivity together with
                    // adType. A toast appears when both are blank.
                    if (appDetailInfo?.permissionUrl.isNullEmptyOrBlank() && appDetailInfo?.permission.isNullEmptyOrBlank()) {
                        ToastUtil.showToast(R.string.app_not_provide_permission)
                    } else {
                        if (!TextUtils.isEmpty(appDetailInfo?.permissionUrl)) {
                            CommonWebViewActivity.start(
                                currentActivity, "web_action_other_privacy",
                                getString(R.string.zy_app_permission_detail),
                                appDetailInfo?.permissionUrl ?: ""
                            )
                        } else {
                            val detailIntent = Intent(currentActivity, PermissionDetailActivity::class.java)
                            detailIntent.putExtra("permission", appDetailInfo?.permission)
                            detailIntent.putExtra("adType", adType)
                            currentActivity.startActivity(detailIntent)
                        }
                    }
                }
            }

            // The report link is shown only in FULL_MODE. It opens OneKeyFeedbackActivity with
            // type 1 and the app's icon, name, version, brief, id, ad type and package. apkId is
            // read with a non-null assertion.
            if (mode == SelectModeConfig.FULL_MODE) {
                tvAppReport.visible()
                tvAppReport.setOnClickListener {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        val intent = Intent(currentActivity, OneKeyFeedbackActivity::class.java)
                        intent.putExtra("type", 1)
                        intent.putExtra("imageUrl", appDetailInfo?.iconUrl)
                        intent.putExtra("appName", appDetailInfo?.apkName)
                        intent.putExtra("verCode", appDetailInfo?.verName.toString())
                        intent.putExtra("app_desc", brief)
                        intent.putExtra("appId", appDetailInfo!!.apkId)
                        intent.putExtra("adType", adType)
                        intent.putExtra("packageName", appDetailInfo?.pName)
                        currentActivity.startActivity(intent)
                    }
                }
            } else {
                tvAppReport.gone()
            }
        }
    }

    private fun initAppWarning() {
        // The warning panel appears only when hint has content. Tapping toggles between a 2-line
        // ellipsized view and the full text. The first tap expands, because the flag starts false.
        if (!appDetailInfo?.hint.isNullEmptyOrBlank()) {
            binding?.itemAppDetailWarningTip?.root?.visible()
            binding?.itemAppDetailWarningTip?.tvWarn?.text = appDetailInfo?.hint
            val isExpand = BooleanArray(1)
            binding?.itemAppDetailWarningTip?.clWarning?.setOnClickListener {
                if (isExpand[0]) {
                    binding?.itemAppDetailWarningTip?.ivExpandShrink?.setImageResource(R.drawable.ic_arrow_bottom_detail)
                    binding?.itemAppDetailWarningTip?.tvWarn?.maxLines = 2
                    binding?.itemAppDetailWarningTip?.tvWarn?.ellipsize = TextUtils.TruncateAt.END
                } else {
                    binding?.itemAppDetailWarningTip?.ivExpandShrink?.setImageResource(R.drawable.ic_arrow_top_detail)
                    binding?.itemAppDetailWarningTip?.tvWarn?.maxLines = 99
                    binding?.itemAppDetailWarningTip?.tvWarn?.ellipsize = null
                }
                isExpand[0] = !isExpand[0]
            }
        }
    }

    private fun initAppPreview() {
        // Pads size the skeleton cells first, and the skeleton is then shown until an adapter
        // replaces it.
        if (AppUtils.isPadApp()) {
            adapterPreviewForPad()
        }
        binding?.layoutListPlaceholderPreview?.root?.visible()
        RecyclerViewUtil.setPadding(
            binding?.rvPreview,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_10)
        )
        binding?.rvPreview?.isNestedScrollingEnabled = false
        // A horizontal layout manager makes the preview a sideways strip. Nested scrolling is off
        // so vertical drags go to the outer scroll view.
        previewLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.rvPreview?.layoutManager = previewLayoutManager
        binding?.rvPreview?.addItemDecoration(
            NewAppDetailDecoration()
        )

        shotVideo = appDetailInfo?.shotVideo
        val shotVideoImg = appDetailInfo?.shotVideoImg
        val shotImg = appDetailInfo?.shotImg

        // shotImg is a comma-separated URL list. The first URL is fetched as a bitmap only to
        // learn whether the screenshots are portrait, and AppPreviewObserver receives that boolean
        // along with the split URLs and the raw strings.
        if (!shotImg.isNullOrEmpty()) {
            val shotImgArr = shotImg.split(",")
            // 以第一张截图的宽高判断截图是否为竖图
            Observable.create<Boolean> { emitter ->
                Glide.with(requireContext())
                    .asBitmap()
                    .load(shotImgArr[0])
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val bplaceholderWidth = resource.width
                            val bplaceholderHeight = resource.height
                            // Portrait means narrower than tall, so a 720 x 1280 bitmap emits true
                            // and a 1280 x 720 one emits false.
                            emitter.onNext(bplaceholderWidth < bplaceholderHeight)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load is treated as landscape, so the observer still gets a
                            // value and the preview is still built.
                            emitter.onNext(false)
                        }
                    })
            }.compose(RxSchedulers.ioSchedulers())
                .subscribe(
                    AppPreviewObserver(
                        shotImgArr,
                        this@AppDetailFragment,
                        shotVideoImg,
                        shotImg
                    )
                )
        } else {
            // With no screenshots, setPreviewData is called directly and starts from whatever is
            // already in previewData.
            setPreviewData(shotVideoImg, shotImg)
        }

        // Playback is attempted when the strip settles to idle, and once more on the first
        // onScrolled callback. RecyclerView also reports onScrolled after a layout pass, so this
        // can start the video as soon as the first items are laid out.
        binding?.rvPreview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                if (null != previewAdapter && previewLayoutManager != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        playVideo()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                if (null != previewAdapter && previewLayoutManager != null) {
                    if (!isScrolled) {
                        playVideo()
                        isScrolled = true
                    }
                }
            }
        })
    }

    private fun initAssociateMember() {
        try {
            // Member state is fetched only when comments are shown and the associate-member route
            // is supported, because only the comment flow reads it.
            if (!appDetailInfo?.isShowComment!!) {
                MarketLog.errorWithTag(TAG, "initAssociateMember isShowComment = false")
                return
            }
            if (!AssociateMemberManager.get().supportHmsAndVip()) {
                MarketLog.errorWithTag(TAG, "initAssociateMember supportHmsAndVip = false")
                return
            }

            MarketLog.infoWithTag(TAG, "initAssociateMember mealExpireInfo req")
            // Both live-data sources are observed with this fragment passed in, and each emission
            // is handed to its save method. Those methods drop duplicates themselves, so repeated
            // emissions are harmless.
            AssociateMemberManager.get().getMealExpireInfoLiveData(
                activity,
                this@AppDetailFragment,
                object : AssociateMemberManager.MealExpireChangeListener {
                    override fun notifyMealExpire(mealExpireInfo: MealExpire?) {
                        MarketLog.infoWithTag(TAG, "initAssociateMember notifyMealExpire...")
                        saveMealExpireInfo(mealExpireInfo)
                    }
                }
            )

            MarketLog.infoWithTag(TAG, "initAssociateMember loginInfo req")
            AssociateMemberManager.get().getLoginInfoLiveData(
                activity,
                this@AppDetailFragment,
                object : AssociateMemberManager.LoginInfoChangeListener {
                    override fun notifyLoginInfo(loginInfo: LoginInfo?) {
                        MarketLog.infoWithTag(TAG, "initAssociateMember notifyLoginInfo...")
                        saveMealExpireLoginInfo(loginInfo)
                    }
                }
            )
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "initAssociateMember Exception = ${e.message}")
        }
    }

    /**
     * Forwards the teenager-mode continue signal to all three rows, with each manager given its
     * own adapter.
     */
    fun teenagerContinueDownload() {
        horizontalAdapter?.teenagerContinueDownload()
        fix1Manager?.teenagerContinueDownload(fix1Adapter)
        fix2Manager?.teenagerContinueDownload(fix2Adapter)
    }

    /**
     * Handles an associate-member login emission. A null or unchanged value (same Gson JSON) is
     * ignored. Otherwise the shared login flags in Constants are refreshed. A login opens a
     * pending comment page if the app is installed, and a logout posts "mealexpire_logout" on
     * XEventBus.
     */
    fun saveMealExpireLoginInfo(loginInfo: LoginInfo?) {
        try {
            if (loginInfo == null) {
                MarketLog.infoWithTag(TAG, "saveMealExpireLoginInfo loginInfo = null")
                return
            }
            if (TextUtils.equals(lastLoginInfoStr, Gson().toJson(loginInfo))) {
                MarketLog.errorWithTag(TAG, "saveMealExpireLoginInfo loginInfo no change")
                return
            }
            lastLoginInfoStr = Gson().toJson(loginInfo)
            Constants.associateLoginInfo = loginInfo
            Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()
            if (Constants.isAssociateLogin) {
                val currentActivity = activity
                if (currentActivity != null && AppUtils.hasPackage(currentActivity, appDetailInfo?.pName)) {
                    if (isStartLogin) {
                        MarketLog.infoWithTag(TAG, "saveMealExpireLoginInfo start CommentActivity")
                        isStartLogin = false
                        CommentActivity.start(currentActivity, appDetailInfo)
                    }
                }
            } else {
                XEventBus.post("mealexpire_logout", "")
            }
            // The openID is synced only when it is non-empty and differs from the stored one. The
            // stored value is then overwritten in every case, including with an empty id.
            if (!TextUtils.isEmpty(loginInfo.openID) && !TextUtils.equals(loginInfo.openID, PreferenceManager.getInstance().getString("associateMemberOpenId"))) {
                AssociateMemberManager.get().synLoginInfo(activity, loginInfo.openID)
            }
            PreferenceManager.getInstance().putString("associateMemberOpenId", loginInfo.openID)
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "saveMealExpireLoginInfo Exception = ${e.message}")
        }
    }

    fun saveMealExpireInfo(mealExpireInfo: MealExpire?) {
        if (mealExpireInfo == null) {
            return
        }
        try {
            // The login flag is refreshed before the duplicate check, so even an unchanged
            // meal-expire emission updates Constants.isAssociateLogin.
            Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()
            if (TextUtils.equals(lastMealExpireInfoStr, Gson().toJson(mealExpireInfo))) {
                MarketLog.errorWithTag(TAG, "saveMealExpireInfo mealExpireInfo no change")
                return
            }
            lastMealExpireInfoStr = Gson().toJson(mealExpireInfo)
            MarketLog.infoWithTag(TAG, "saveMealExpireInfo notifyMealExpire isAssociateLogin = ${Constants.isAssociateLogin}")
            // The login state is persisted for the login tip, and the VIP flag is recomputed from
            // the new meal-expire info.
            PreferenceManager.getInstance().putBoolean("associatememberAccountLoginTip", Constants.isAssociateLogin)
            Constants.isAssociateVip = AssociateMemberManager.get().isVip(mealExpireInfo)
            MarketLog.infoWithTag(TAG, "saveMealExpireInfo notifyMealExpire isVipType = ${Constants.isAssociateVip}")
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "saveMealExpireInfo Exception = ${e.message}")
        }
    }

    private fun resumeJZVD() {
        try {
            // Without a preview video, the static Jzvd player is left alone.
            if (shotVideo.isNullOrEmpty()) {
                return
            }
            Jzvd.goOnPlayOnResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pauseJZVD() {
        try {
            if (shotVideo.isNullOrEmpty()) {
                return
            }
            Jzvd.goOnPlayOnPause()
            // The 90% exposure at pause time decides how playVideoOnPageSelected restarts the
            // video later.
            isVideoVisible = isRvVisible()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // itemType：0 为视频，2 为图片
    private fun handlePreviewData() {
        // Precondition: previewData is non-empty, because index 0 is read directly. A video first
        // and portrait sets both flags; a landscape video first sets only the first.
        var isFirstShowLarge = false
        var isSecondShowLarge = false
        var isPhotoVertical = false
        if (previewData[0].itemType == 0) {
            if (!previewData[0].isVertical) {
                isFirstShowLarge = true
            } else {
                isFirstShowLarge = true
                isSecondShowLarge = true
            }
        }
        // Only the first image decides the photo orientation, and later images are ignored.
        for (bean in previewData) {
            if (bean.itemType == 2) {
                isPhotoVertical = bean.isVertical
                break
            }
        }
        //最大化开关   最大1 最大2
        if (isFirstShowLarge) {
            // Everything becomes large, with images switched from type 2 to type 1, when either a
            // portrait video is followed by a portrait first image, or there is no video first and
            // the first image is portrait. For example, [portrait video, portrait image] converts
            // both items. A landscape video leaves the list unchanged whatever the images are.
            if (isSecondShowLarge && isPhotoVertical) {
                previewData.forEach {
                    it.isLarge = true
                    if (it.itemType == 2) {
                        it.itemType = 1
                    }
                }
            }
        } else if (isPhotoVertical) {
            previewData.forEach {
                it.isLarge = true
                if (it.itemType == 2) {
                    it.itemType = 1
                }
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun setPreviewData(shotVideoImg: String?, shotImg: String?) {
        if (activity.isActivityNoOk()) {
            return
        }
        // Three cases follow. Without a video, the adapter is built from the images, or both views
        // are hidden when there are none. A video without a cover borrows the first image's URL as
        // its cover. A video with its own cover loads that cover. In the last two cases the video
        // item is inserted at index 0 and notifyPreviewAdapter builds or updates the adapter.
        if (shotVideo.isNullOrEmpty()) {
            if (ListUtil.isEmpty(previewData)) {
                binding?.rvPreview?.gone()
                binding?.layoutListPlaceholderPreview?.root?.gone()
            } else {
                handlePreviewData()
                val unifyScene =
                    if (outsideScene.isNullOrEmpty()) {
                        UnifyReportUtil.getTitleScene(
                            null,
                            "应用详情",
                            null,
                            -1,
                            null,
                            true
                        )
                    } else {
                        UnifyReportUtil.getTitleScene(
                            outsideScene,
                            "应用详情",
                            null,
                            -1,
                            null,
                            false
                        )
                    }
                previewAdapter = AppDetailPreviewAdapter(
                    binding?.rvPreview,
                    activity!!,
                    this@AppDetailFragment,
                    null,
                    false,
                    previewData,
                    appDetailInfo?.apkName!!,
                    unifyScene,
                    appDetailInfo,
                    blockId
                ).apply {
                    setOnItemClickListener { adapter, view, position ->
                        if (null != shotImg) {
                            startBigImage(position, shotImg)
                        }
                    }
                    binding?.rvPreview?.adapter = this
                    binding?.layoutListPlaceholderPreview?.root?.gone()
                }
            }
        } else {
            if (shotVideoImg.isNullOrEmpty()) {
                if (ListUtil.isEmpty(previewData)) {
                    // With no video cover and no images, the video item gets an empty cover URL
                    // and is marked landscape.
                    previewData.add(0, getPreviewVideoBean(shotVideo, "", false))
                    notifyPreviewAdapter(shotImg)
                } else {
                    // The first image doubles as the video cover, and loading it decides whether
                    // the video is marked portrait. If that image has no URL, no video item is
                    // added and no adapter is created here.
                    val firstPreviewBean = previewData[0]
                    if (!firstPreviewBean.imageUrl.isNullOrEmpty()) {
                        Glide.with(requireContext()).asBitmap().load(firstPreviewBean.imageUrl)
                            .into(
                                object : CustomTarget<Bitmap>() {
                                    override fun onLoadFailed(placeholder: Drawable?) {
                                        previewData.add(
                                            0, getPreviewVideoBean(
                                                shotVideo,
                                                firstPreviewBean.imageUrl,
                                                false
                                            )
                                        )
                                        notifyPreviewAdapter(shotImg)
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        val bplaceholderWidth = resource.width
                                        val bplaceholderHeight = resource.height
                                        previewData.add(
                                            0, getPreviewVideoBean(
                                                shotVideo,
                                                firstPreviewBean.imageUrl,
                                                bplaceholderWidth < bplaceholderHeight
                                            )
                                        )
                                        notifyPreviewAdapter(shotImg)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })

                    }
                }
            } else {
                // The cover is loaded only to measure it. A failed load still inserts the video,
                // marked landscape.
                Glide.with(requireContext()).asBitmap().load(shotVideoImg).into(
                    object : CustomTarget<Bitmap>() {
                        override fun onLoadFailed(placeholder: Drawable?) {
                            previewData.add(0, getPreviewVideoBean(shotVideo, shotVideoImg, false))
                            notifyPreviewAdapter(shotImg)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val bplaceholderWidth = resource.width
                            val bplaceholderHeight = resource.height
                            previewData.add(
                                0, getPreviewVideoBean(
                                    shotVideo,
                                    shotVideoImg,
                                    bplaceholderWidth < bplaceholderHeight
                                )
                            )
                            notifyPreviewAdapter(shotImg)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    }
                )
            }
        }
    }

    private fun getPreviewVideoBean(
        shotVideo: String?, shotVideoImg: String,
        isVertical: Boolean
    ): AppDetailPreviewBean {
        // Builds a video item with itemType 0. It differs from getPreviewImageBean only in the
        // video URL, the fifth flag and the item type.
        return AppDetailPreviewBean(
            shotVideo,
            shotVideoImg,
            isVertical,
            false,
            true,
            false,
            false,
            0
        )
    }

    /**
     * Builds an image item with itemType 2 and an empty video URL. handlePreviewData may later
     * switch it to type 1 when portrait layout applies.
     */
    fun getPreviewImageBean(imageUrl: String, isVertical: Boolean): AppDetailPreviewBean {
        return AppDetailPreviewBean(
            "",
            imageUrl,
            isVertical,
            false,
            false,
            false,
            false,
            2
        )
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun startBigImage(position: Int, shotImg: String) {
        if (activity.isActivityNoOk()) {
            return
        }
        // Preview positions count the video item while the photo viewer only sees images. With a
        // video plus three images, tapping position 2 opens photo index 1, the second image.
        var photoIndex = position
        if (previewData[0].itemType == 0) {
            photoIndex--
        }

        // 跳转页面  把需要预览的图片url传递给下一个页面
        val unifyScene = if (outsideScene.isNullOrEmpty()) {
            UnifyReportUtil.getTitleScene(
                null,
                "应用详情",
                null,
                -1,
                null,
                true
            )
        } else {
            UnifyReportUtil.getTitleScene(
                outsideScene,
                "应用详情",
                null,
                -1,
                null,
                false
            )
        }
        // The whole comma-separated shotImg string is passed, together with the corrected index
        // and the outsideScene-based title scene.
        NewAppDetailPhotoActivity.start(
            requireContext(),
            shotImg,
            photoIndex,
            blockId,
            unifyScene,
            appDetailInfo
        )
        // Passing zero for both animations turns off the window transition into the photo viewer.
        activity?.overridePendingTransition(0, 0)
    }

    private fun showStart() {
        previewAdapter?.showPlayIcon()
    }

    private fun isRvVisible(): Boolean {
        // Requires 90% of the strip to be exposed, stricter than the 75% used for the app row
        // reports.
        return ExposeUtil.isViewExposed(binding?.rvPreview, 90)
    }

    fun playOrPauseVideoIfScroll() {
        if (isRvVisible()) {
            playVideo()
        } else {
            pauseJZVD()
        }
    }

    fun playVideo() {
        try {
            // Autoplay needs the strip, the adapter and a video URL. ExposureReporter then
            // searches the visible positions for a view with id R.id.player.
            if (binding?.rvPreview != null && previewAdapter != null && !shotVideo.isNullOrEmpty()) {
                ExposureReporter.autoPlayVideo(
                    binding?.rvPreview, R.id.player,
                    RecyclerViewUtil.getFirstVisiblePosition(binding?.rvPreview),
                    RecyclerViewUtil.getLastVisiblePosition(binding?.rvPreview)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playVideoOnPageSelected() {
        // If the video was on screen when the page was left, the paused player resumes. Otherwise
        // a fresh autoplay check runs.
        if (isVideoVisible) {
            resumeJZVD()
            isVideoVisible = false
        } else {
            playVideo()
        }
    }

    fun playVideoOnResume() {
        // Returning from full screen with playback stopped leaves the video paused for this one
        // resume and re-arms the flag.
        if (!isFullScreenVideoPlaying) {
            isFullScreenVideoPlaying = true
            return
        }
        playVideo()
    }

    /**
     * Reports fix1 exposure only when its inner list, found by R.id.rv inside flAd1, reaches 75.
     */
    fun reportShowFix1WhenVisible() {
        if (activity.isActivityNoOk()) {
            return
        }
        if (null == binding) {
            return
        }
        val rvAd1 = if (null != binding?.flAd1) {
            binding?.flAd1?.findViewById<RecyclerView>(R.id.rv)
        } else {
            null
        }
        // The scene is rebuilt on every visible check. The manager receives scroll state 0
        // together with the row's adapter.
        if (ExposeUtil.isViewExposed(rvAd1, 75)) {
            val fixScene = getFixScene("应用广告混合", "101AWX101", 0)
            fix1Manager?.reportShowHorizontal(
                rvAd1, activity,
                0, "from_detail_desc_ad_app_scroll",
                fix1Adapter, fixScene
            )
        }
    }

    fun reportShowFix2WhenVisible() {
        if (activity.isActivityNoOk()) {
            return
        }
        if (null == binding) {
            return
        }
        val rvAd2 = if (null != binding?.flAd2) {
            binding?.flAd2?.findViewById<RecyclerView>(R.id.rv)
        } else {
            null
        }
        // Same check as fix1, applied to the list inside flAd2 with position id 101AWX103.
        if (ExposeUtil.isViewExposed(rvAd2, 75)) {
            val fixScene = getFixScene("应用广告混合", "101AWX103", 0)
            fix2Manager?.reportShowHorizontal(
                rvAd2, activity,
                0, "from_detail_desc_ad_app_scroll",
                fix2Adapter, fixScene
            )
        }
    }

    fun reportShowHorizontalWhenVisible() {
        val isRvHorizontalVisible = ExposeUtil.isViewExposed(binding?.rvHorizontal, 75)
        if (isRvHorizontalVisible) {
            // The chain equals getFixScene("横向列表", "101AWX102", 1). It is built before the
            // activity check, so it is wasted only when the activity is gone.
            var calculate: String? = ""
            if (scene.isNullOrEmpty()) {
                calculate = UnifyReportUtil.getTitleScene(
                    null,
                    "应用详情",
                    null,
                    -1,
                    null,
                    true
                )
            } else {
                calculate = UnifyReportUtil.getTitleScene(
                    scene,
                    "应用详情",
                    null,
                    -1,
                    null,
                    false
                )
            }
            calculate = UnifyReportUtil.getTitleScene(
                calculate,
                "应用详情介绍",
                null,
                -1,
                null,
                false
            )
            calculate = UnifyReportUtil.getModuleScene(
                calculate,
                "横向列表",
                "101AWX102",
                1,
                null
            )

            if (activity.isActivityNoOk()) {
                return
            }
            reportShowHorizontal(binding?.rvHorizontal, 0, calculate)
        }
    }

    fun reportShowHorizontal(view: RecyclerView?, scrollState: Int, scene: String?) {
        if (view == null) {
            return
        }

        horizontalAdapter?.let {
            // Only scroll state 0 reports anything. Other states return without any exposure
            // report.
            if (scrollState == 0) {
                try {
                    val allList = it.appList
                    if (ListUtil.isEmpty(allList)) {
                        return
                    }
                    // An effective report covers indices firstReportPosition to
                    // lastVisiblePosition. With 10 apps, starting from 0 with lastVisiblePosition
                    // 4, indices 0–4 are reported and the next start becomes 5. If
                    // lastVisiblePosition is later 12, the end is clamped to 10 and
                    // lastReportPosition to 9. When startPos is not below endPos, the method
                    // returns before the non-effective report.
                    if (lastVisiblePosition != 0 && lastReportPosition < lastVisiblePosition) {
                        lastReportPosition = lastVisiblePosition
                        var startPos = firstReportPosition
                        if (startPos < 0) {
                            firstReportPosition = 0
                            startPos = firstReportPosition
                        }

                        var endPos = lastVisiblePosition + 1
                        if (endPos > allList!!.size) {
                            endPos = allList.size
                            lastReportPosition = endPos - 1
                        }

                        if (startPos < endPos) {
                            val visibleList: List<AppInfoBto> =
                                allList.subList(startPos, endPos)
                            firstReportPosition = lastVisiblePosition + 1
                            if (ListUtil.isEmpty(visibleList)) {
                                return
                            }
                            // 上报应用列表全量曝光有效上报
                            OtherReportUtil.reportExposure_AppList(
                                activity, visibleList,
                                "Detail", false
                            )
                            // 应用列表全量曝光
                            UnifyReportUtil.reportAppListExposure(
                                activity, noEffectiveIndexList,
                                allList, visibleList, view, scene,
                                null, null
                            )
                        } else {
                            return
                        }
                    }
                    // 应用列表全量曝光无效上报
                    UnifyReportUtil.reportAppListNotEffectiveExposure(
                        activity, noEffectiveIndexList,
                        allList, view, scene,
                        null, null
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK carrying the pause-preview action is handled. A missing extra counts as
        // still playing, which resumes autoplay, while false pauses the player and shows the play
        // icon.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        data ?: return
        if (data.action.isNullOrEmpty()) {
            return
        }
        if ("com.obtezo.market.pause_preview_video" == data.action) {
            isFullScreenVideoPlaying = data.getBooleanExtra("is_full_screen_video_playing", true)
            if (previewAdapter != null) {
                if (isFullScreenVideoPlaying) {
                    playVideo()
                } else {
                    pauseJZVD()
                    showStart()
                }
            }
        }
    }

    /**
     * Each download and install callback below does the same thing: it hands the event to
     * notifyAdapter so all three rows refresh the matching package.
     */
    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadComplete(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadPaused(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onDownloadProgressUpdate(eventInfo: DownloadEventInfo) {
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

    override fun onNoEnoughSpace(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    override fun onSdcardLost(eventInfo: DownloadEventInfo) {
        notifyAdapter(eventInfo)
    }

    /**
     * Every download event goes to all three lists by its package name. A null event refreshes
     * every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter(eventInfo: DownloadEventInfo?) {
        // The package name is the only part of the event passed on, and it is null when the event
        // itself is null.
        val packageName = eventInfo?.getPkgName()
        horizontalAdapter?.notifyAdapter(packageName)
        fix1Manager?.notifyData(fix1Adapter, packageName)
        fix2Manager?.notifyData(fix2Adapter, packageName)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field stays null. The keys read here match those written by
        // newInstance.
        val arguments = arguments ?: return
        appDetailInfo = arguments.getSerializable("app_detail_info") as AppDetailInfoBto?
        pkgName = appDetailInfo?.pName
        blockId = arguments.getString("blockId")
        adType = arguments.getInt("ad_type")
        brief = arguments.getString("brief")
        scene = arguments.getString("scene")
        outsideScene = arguments.getString("outsideScene")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAppDetailBinding.inflate(inflater, container, false)
        // Registration must come before initView so onUserLogin can catch a login started from the
        // comment entry. onDestroy undoes it.
        EventBusManager.getInstance().register(this)
        initView()
        return binding?.root
    }

    override fun onDestroy() {
        // Pending video checks are dropped and the handler is set to null, so a late scroll
        // callback posts nothing.
        videoHandler?.removeCallbacksAndMessages(null)
        videoHandler = null
        try {
            // Only IllegalArgumentException from unregistering is caught and logged.
            EventBusManager.getInstance().unregister(this)
        } catch (e: IllegalArgumentException) {
            MarketLog.warnWithTag(TAG, "Bus unregister error: $e")
        }
        // Each manager is torn down with its own adapter, and its cached ad data is removed by
        // position id.
        fix1Manager?.onDestroy(fix1Adapter)
        fix1Manager?.removeAdMapData("101AWX101")
        fix2Manager?.onDestroy(fix2Adapter)
        fix2Manager?.removeAdMapData("101AWX103")

        if (ListUtil.isEmpty(saveAdList)) {
            MarketLog.infoWithTag(TAG, "onDestroy saveAdList isEmpty")
        } else {
            MarketLog.infoWithTag(TAG, "onDestroy saveAdList")
            saveAdList?.forEach {
                it.destroy()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page pauses the video and records its visibility through pauseJZVD.
        pauseJZVD()
    }

    override fun onResume() {
        super.onResume()
        // The managers resume before the video, and video autoplay obeys the one-shot full-screen
        // flag.
        fix1Manager?.onResume(fix1Adapter)
        fix2Manager?.onResume(fix2Adapter)
        playVideoOnResume()
    }

    @BusSubscribe
    fun onUserLogin(action: LoginAction) {
        // Account-login bus event. Nothing happens when comments are hidden. A pending comment tap
        // opens CommentActivity only after a successful login that carries a user response, and
        // only if the app is installed.
        if (!appDetailInfo?.isShowComment!!) {
            MarketLog.errorWithTag(TAG, "onUserLogin isShowComment = false")
            return
        }
        MarketLog.errorWithTag(TAG, "onUserLogin...")
        try {
            val currentActivity = activity
            if (currentActivity != null && action.isLogin() && UserAccountManager.getInstance().isLoggedIn(currentActivity)
                && action.getUserResp() != null
            ) {
                if (AppUtils.hasPackage(currentActivity, appDetailInfo?.pName)) {
                    if (isStartLogin) {
                        isStartLogin = false
                        CommentActivity.start(currentActivity, appDetailInfo)
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "onUserLogin Exception = ${e.message}")
        }
    }

    companion object {
        val TAG = AppDetailFragment::class.java.simpleName

        /**
         * Parameter order differs from the bundle keys: outsideScene comes before scene here, so
         * callers must pass them in this order.
         */
        fun newInstance(
            appDetailInfo: AppDetailInfoBto?, blockId: String?,
            adType: Int, brief: String?, outsideScene: String?, scene: String?
        ): AppDetailFragment {
            val fragment = AppDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("app_detail_info", appDetailInfo)
            bundle.putString("blockId", blockId)
            bundle.putInt("ad_type", adType)
            bundle.putString("brief", brief)
            bundle.putString("scene", scene)
            bundle.putString("outsideScene", outsideScene)
            fragment.arguments = bundle
            return fragment
        }
    }
}
