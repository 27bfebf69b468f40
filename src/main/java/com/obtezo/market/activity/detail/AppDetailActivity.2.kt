package com.obtezo.market.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import imageloader.ImageLoader
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.request.AppDetailReq
import com.market.net.request.GameBarReq
import com.market.net.response.GameBarResp
import com.market.net.response.SendFlumeBean
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.SettingUtil
import com.obtezo.market.activity.search.TagSuggestionsActivity
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import statistics.StatisticsManager
import helper.ButtonClickHelper
import java.util.ArrayList
import java.util.HashMap

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface,
    OnTeenagerContinueDownloadListener,
    ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {

    private var viewModel: AppDetailViewModel? = null
    private var trackUrl: String? = null
    private var mRefId = 0
    private var mAdType = 0
    private var mPackageName: String? = null
    /**
     * Stays null until the first successful detail response.
     */
    var mAppDetailInfo: AppDetailInfoBto? = null

    private var mIsAutoDownload: Boolean = false

    private var hasTopVideo: Boolean = false
    private var hasTopBanner: Boolean = false
    var hasPreviewVideo: Boolean = false
    private var hasPreviewImg: Boolean = false

    private var mDLCallBack: String? = null
    private var easyUi: Boolean = false
    private var detailScene: String? = null
    private var lastInterfaceName: String? = null

    private var gameBarResp: GameBarResp? = null
    private var trackData: String? = null
    private var isDeepLinkOpen: Boolean = false
    private var mQueryAppName: String? = null
    private var isTryGame: Boolean = false //是否是试玩游戏
    private var fromPage: String? = null
    var scene: String? = null
    var blockId: String? = null
    private val timingUtil = InterfaceTimingUtil()
    private var toolBarBinding: ZyAppDetailToolbarBinding? = null

    /**
     * Sends the detail request and the game-bar request. showViewStatus gets 1 while waiting, 0
     * once the detail is shown, and 2 on an empty result or failure outside the deep-link
     * fallback.
     */
    private fun getData() {
        timingUtil.reqStart()
        showViewStatus(1)
        val req = AppDetailReq().apply {
            this.packageName = mPackageName
            this.trackData = this@AppDetailActivity.trackData
            this.adType = mAdType
            // The locally installed version code goes with the request. The same package name is
            // used for the older-version check in the show report.
            localVer = SettingUtil.getVersionCodeSafe(this@AppDetailActivity, mPackageName)
            // source is "DeepLink" only for deep-link entries, and an empty string otherwise.
            source = if (isDeepLinkOpen) "DeepLink" else ""
        }

        viewModel?.getAppDetail(this, req, success@{ resp ->
            MarketLog.errorWithTag(TAG, "Get Detail Success>>>>>")
            // The response arrives asynchronously. When isActivityNoOk is true, it is dropped
            // before any view, report or navigation is touched.
            if (isActivityNoOk(this@AppDetailActivity)) return@success
            when {
                resp.appDetailInfo != null -> {
                    mAppDetailInfo = resp.appDetailInfo
                    // apkId, adType, verCode, apkName and pName are unwrapped with !!, so a
                    // response whose detail lacks any of them throws instead of showing the page.
                    mRefId = mAppDetailInfo?.apkId!!
                    // Values passed in by the caller win. The server's trackUrl only fills an
                    // empty one, and the same holds for mDLCallBack below.
                    if (TextUtils.isEmpty(trackUrl)) {
                        trackUrl = mAppDetailInfo?.trackUrl
                    }
                    if (TextUtils.isEmpty(mDLCallBack)) {
                        mDLCallBack = mAppDetailInfo?.dl_calback
                    }
                    // The server's adType replaces the one sent in the request, so the 1005 checks
                    // further down use the server value.
                    mAdType = mAppDetailInfo?.adType!!
                    // A proType of 8 marks a trial game.
                    isTryGame = (mAppDetailInfo?.proType == 8)
                    // A scene that already names the detail page is reused as is.
                    // Tag-recommendation scenes and any other scene are rebuilt by getTitleScene,
                    // whose last argument is true when scene is null, empty or blank.
                    detailScene = if (scene?.contains("应用详情") == true && !scene.toString().contains("应用详情标签推荐") && !scene.toString().contains("应用详情标签")) {
                        scene
                    } else {
                        UnifyReportUtil.getTitleScene(
                            scene,
                            "应用详情",
                            null,
                            -1,
                            null,
                            scene.isNullEmptyOrBlank()
                        )
                    }
                    // The fourth argument is 1 when the installed version is older than the
                    // server's verCode, and 0 otherwise.
                    UnifyReportManager.get().reportApp(
                        "show",
                        detailScene,
                        mAppDetailInfo?.trackData,
                        if (SettingUtil.isInstalledVersionOlder(
                                this@AppDetailActivity,
                                mPackageName,
                                mAppDetailInfo?.verCode!!
                            )
                        ) 1 else 0,
                        "",
                        1,
                        null, null
                    )
                    // easyUi is true only when both shotVideo and shotImg are null or empty.
                    easyUi =
                        mAppDetailInfo?.shotVideo.isNullOrEmpty() && mAppDetailInfo?.shotImg.isNullOrEmpty()
                    // Tall status bars grow the minimum height by the excess over 48. For example,
                    // a status bar of 60 adds 12 to the dp_96 height.
                    if (DimenUtil.getStatusBarHeight(this@AppDetailActivity) > 48) {
                        binding?.llScroll?.minimumHeight =
                            ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_96) + (DimenUtil.getStatusBarHeight(this@AppDetailActivity) - 48)
                    }
                    // A top video needs both bannerVideo and bannerImg, because bannerImg is
                    // loaded as its cover. So hasTopVideo implies hasTopBanner, and a video
                    // without an image falls through to the plain layout.
                    hasTopVideo =
                        !TextUtils.isEmpty(mAppDetailInfo?.bannerVideo) && !TextUtils.isEmpty(
                            mAppDetailInfo?.bannerImg
                        )
                    hasTopBanner = !TextUtils.isEmpty(mAppDetailInfo?.bannerImg)
                    hasPreviewVideo = !TextUtils.isEmpty(mAppDetailInfo?.shotVideo)
                    hasPreviewImg = !TextUtils.isEmpty(mAppDetailInfo?.shotImg)
                    // Branch order matters: hasTopVideo is checked before hasTopBanner because
                    // every video case is also a banner case.
                    when {
                        hasTopVideo -> {
                            binding?.clVideo.visible()
                            binding?.player.visible()
                            binding?.ivVideo.invisible()
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, false)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_white)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_white)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center_white)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_white)
                            binding?.player?.setDetail(true)
                            // When a preview video also exists, the banner player is given
                            // setNoPlay(true).
                            if (hasPreviewVideo) {
                                binding?.player?.setNoPlay(true)
                            }
                            binding?.player?.P(mAppDetailInfo?.bannerVideo, "", 0, null, null, null, -1, this@AppDetailActivity)
                            binding?.player?.setOnVideoClickPlayListener {
                                playVideo()
                            }
                            binding?.player?.setOnVideoPlayInMobileListener {
                                binding?.player?.startVideoInMobileNetWork(true)
                            }
                            binding?.player?.setContainerClickListener {
                                val bannerVideo = mAppDetailInfo?.bannerVideo
                                val bannerImg = mAppDetailInfo?.bannerImg
                                // Full screen resumes from the banner player's current position,
                                // or from 0 when h or its position is null.
                                IntentUtil.startFullScreenVideo(
                                    this@AppDetailActivity,
                                    this@AppDetailActivity,
                                    bannerVideo,
                                    bannerImg,
                                    0,
                                    binding?.player?.h?.currentPosition?.toInt() ?: 0,
                                    scene,
                                    mAppDetailInfo,
                                    blockId
                                )
                            }
                            ImageLoader.getInstance().loadImage(
                                this@AppDetailActivity,
                                binding?.player?.r0,
                                mAppDetailInfo?.bannerImg,
                                0,
                                0,
                                R.drawable.shape_placeholder_rectangle
                            )
                            playVideo()
                            // The negative top margin pulls the info card 16dp up over the banner.
                            // The bottom padding is 14dp plus 16dp.
                            ViewUtil.setMargins(binding?.clAppInfo, 0, ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_negative_16), 0, 0)
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                            binding?.clAppInfo?.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.zy_app_detail_body_background,
                                null
                            )
                            binding?.vLine?.visible()
                        }

                        hasTopBanner -> {
                            binding?.clVideo.visible()
                            binding?.player.invisible()
                            binding?.ivVideo.visible()
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, false)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_white)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_white)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center_white)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_white)
                            ImageLoader.getInstance().loadImage(
                                this@AppDetailActivity,
                                binding?.ivVideo,
                                mAppDetailInfo?.bannerImg,
                                0,
                                0,
                                R.drawable.shape_placeholder_rectangle
                            )
                            ViewUtil.setMargins(binding?.clAppInfo, 0, ResourcesUtil.getDimensionPixelOffset(
                                this@AppDetailActivity,
                                R.dimen.dp_negative_16
                            ), 0, 0)
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_14) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                            binding?.clAppInfo?.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.zy_app_detail_body_background,
                                null
                            )
                            binding?.vLine?.visible()
                        }

                        else -> {
                            binding?.clVideo.gone()
                            binding?.player.gone()
                            binding?.ivVideo.gone()
                            // No banner means a light header: the status bar call gets true and
                            // the toolbar icons switch to black, the reverse of the two banner
                            // branches.
                            ImmersionBarUtil.transparentStatusBar(this@AppDetailActivity, true)
                            toolBarBinding?.zyAppDetailToolbarBack?.setImageResource(R.drawable.ic_back_black)
                            toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
                            toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(R.drawable.game_center)
                            toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
                            // With no banner under the toolbar, the top padding has to clear the
                            // status bar plus the 56dp toolbar.
                            ViewUtil.setPadding(
                                binding?.clAppInfo,
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                DimenUtil.getStatusBarHeight(this@AppDetailActivity) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_56),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16),
                                ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_12) + ResourcesUtil.getDimensionPixelOffset(this@AppDetailActivity, R.dimen.dp_16)
                            )
                        }
                    }
                    // The plain header background is applied only when there is neither a top
                    // video nor a banner.
                    setTopAppInfoBackgroundColor(!hasTopVideo && !hasTopBanner)

                    // Deep-link entries send an extra exposure record. Its yyb flag is true only
                    // for adType 1005.
                    if (isDeepLinkOpen) {
                        val list: MutableList<SendFlumeBean> = ArrayList()
                        val bean = SendFlumeBean().apply {
                            this.apkName = mAppDetailInfo?.apkName
                            this.apkPackName = mAppDetailInfo?.pName
                            this.deeplinkSelfPkgName = Constants.saveDeeplinkSelfPkgName
                            this.apkV = mAppDetailInfo?.verCode.toString()
                            this.fromPage = "deeplink_open_appdetails"
                            this.yyb = (mAdType == 1005)
                            this.reportType = "exposure"
                        }
                        list.add(bean)
                        StatisticsReporter.getInstance(this).sendM1Report(list, "deeplink_report")
                    }

                    // adType 1005 also reports a click before the general exposure report.
                    if (mAdType == 1005) OtherReportUtil.reportClickApp_AppDetail(
                        this@AppDetailActivity,
                        mAppDetailInfo,
                        fromPage
                    )
                    OtherReportUtil.reportExposure_AppDetail(
                        this@AppDetailActivity,
                        mAppDetailInfo,
                        fromPage,
                        lastInterfaceName,
                        trackUrl,
                        mDLCallBack,
                        detailScene
                    )
                    // The install button is set up before the auto-download check below, which
                    // reads its downLoadState.
                    setupDetailAndScorePage()

                    setInstallButton()
                    initInstallButtonAnim()

                    showViewStatus(0)
                    // The auto-download extra uses a different key depending on whether the page
                    // was opened by deep link.
                    mIsAutoDownload = if (isDeepLinkOpen) {
                        intent.getBooleanExtra("SCHEME_PARAM_IS_AUTO_DOWNLOAD", false)
                    } else {
                        intent.getBooleanExtra("direct_is_auto_download", false)
                    }
                    MarketLog.infoWithTag(TAG, "mIsAutoDownload = $mIsAutoDownload downLoadState = ${binding?.llDownload?.btnDownload?.downLoadState}");
                    // Auto download fires only once the download service is bound and the button
                    // is in state 0, 4, 5, 8 or 9. It goes through performClick so the normal
                    // click path runs. The flag is cleared only after it fires, and stays true
                    // when these conditions fail.
                    if (mIsAutoDownload && binding?.llDownload?.btnDownload != null && mDownloadService != null
                        && (binding?.llDownload?.btnDownload?.downLoadState == 0
                                || binding?.llDownload?.btnDownload?.downLoadState == 4
                                || binding?.llDownload?.btnDownload?.downLoadState == 5
                                || binding?.llDownload?.btnDownload?.downLoadState == 8
                                || binding?.llDownload?.btnDownload?.downLoadState == 9)
                    ) {
                        binding?.llDownload?.btnDownload?.performClick()
                        mIsAutoDownload = false
                    }
                    val map = HashMap<String, String>()
                    // These event parameters need both apkName and pName. A null value throws
                    // before the event is sent.
                    map["app_name"] = mAppDetailInfo?.apkName!!
                    map["p_name"] = mAppDetailInfo?.pName!!
                    StatisticsManager.getInstance().onEvent("show_page", "AppDetail", map)
                    // Timing ends only on a successful detail. Failures and the deep-link fallback
                    // never call reqEnd.
                    timingUtil.reqEnd()
                    timingUtil.logDuration("应用详情", "reqStart", "reqEnd")
                }

                // A deep link with no detail but a known package falls back to tag search. It
                // searches by the query name when present, otherwise by the package name, then
                // closes this page.
                isDeepLinkOpen && !TextUtils.isEmpty(mPackageName) -> {
                    val intent = Intent().apply {
                        TagSuggestionsActivity.start(this@AppDetailActivity, this.apply {
                            putExtra(TagSuggestionsActivity.LABEL_NAME, if (!TextUtils.isEmpty(mQueryAppName)) mQueryAppName else mPackageName)
                            putExtra("IS_FROM_SCHEME", true)
                            putExtra(
                                "SCHEME_PARAM_SELF_PACKAGE_NAME",
                                Constants.saveDeeplinkSelfPkgName
                            )
                            putExtra("scene", scene)
                            putExtra("searchFrom", "detailDeeplink")
                        })
                    }
                    // The deep-link flag is cleared before finishing, so this redirect runs only
                    // once per deep-link entry.
                    isDeepLinkOpen = false
                    finish()
                }

                else -> showViewStatus(2)
            }
        }, error@{ errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "Get Detail Fail>>>>>errorCode=" + errorCode + ">>>errorMessage=" + errorMessage
            )
            if (isActivityNoOk(this@AppDetailActivity)) {
                return@error
            }


            // On a request error, the deep-link fallback is the same as the empty-result case. Any
            // other entry shows the failure state.
            if (isDeepLinkOpen && !TextUtils.isEmpty(mPackageName)) {
                val intent = Intent().apply {
                    TagSuggestionsActivity.start(this@AppDetailActivity, this.apply {
                        putExtra(
                            TagSuggestionsActivity.LABEL_NAME,
                            if (!TextUtils.isEmpty(mQueryAppName)) mQueryAppName else mPackageName
                        )
                        putExtra("IS_FROM_SCHEME", true)
                        putExtra(
                            "SCHEME_PARAM_SELF_PACKAGE_NAME",
                            Constants.saveDeeplinkSelfPkgName
                        )
                        putExtra("scene", scene)
                        putExtra("searchFrom", "detailDeeplink")
                    })
                }
                isDeepLinkOpen = false
                finish()
            } else {
                showViewStatus(2)
            }
        })

        // 获取游戏吧的顶部数据
        val req2 = GameBarReq().apply {
            // Only one game-bar image is requested, and only the first one is compared below.
            this.size = 1
        }
        // The game-bar request runs alongside the detail request and does not depend on it. Its
        // failure is ignored, and an empty list leaves the red dot as it was.
        viewModel?.getGameBarList(this@AppDetailActivity, req2, success@{ resp ->
            gameBarResp = resp
            if (gameBarResp != null && !gameBarResp?.imgList.isNullOrEmpty()) {
                val imgList: List<ImageAssInfoBto> = gameBarResp?.imgList!!
                // Case-sensitive match. The red dot is hidden when the first image's appId equals
                // the stored "sp_game_bar_red_dot" value, and shown otherwise. A null appId
                // matches only a null stored value.
                if (imgList[0].adAppInfo?.appId.equals(
                        PreferenceManager.getInstance().getString("sp_game_bar_red_dot"),
                        false
                    )
                ) {
                    toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                } else {
                    toolBarBinding?.zyUpdateDot?.visibility = View.VISIBLE
                }
            }
        }, { _, _ -> })
    }

}
