package com.obtezo.market.activity.detail

import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.market.net.data.AppDetailInfoBto
import com.market.net.response.GameBarResp
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.Splash
import com.obtezo.market.activity.gamebar.EditorRecommendActivity
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.databinding.ZyAppDetailToolbarBinding
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.fragment.detail.AppDetailRecommendFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.viewModel.AppDetailViewModel
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo
import exposure.ExposureReporter
import statistics.StatisticsManager
import displaymode.DisplayModeManager
import helper.ButtonClickHelper

class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface, OnTeenagerContinueDownloadListener,
    ButtonClickHelper.ContinueDownloadCallback, View.OnClickListener {

    private var lastClickView: View? = null
    public var mAppDetailInfo: AppDetailInfoBto? = null
    private var mPackageName: String? = null
    private var recommendFragment: AppDetailRecommendFragment? = null
    private var appDetailFragment: AppDetailFragment? = null
    private var appDetailDeepLinkFragment: AppDetailDeepLinkFragment? = null
    private var fromPage: String? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity.
     */
    private var videoHandler: Handler = Handler()
    private var easyUi = false
    private var isPausing = false
    private var viewModel: AppDetailViewModel? = null
    private var isDeepLinkOpen = false
    private var isDirectBack = false
    private var detailScene: String? = null
    private var toolBarBinding: ZyAppDetailToolbarBinding? = null
    private var gameBarResp: GameBarResp? = null
    var isVideoDialogShow: Boolean = false
    private lateinit var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
    /**
     * Defaults to true, so video plays until a result says otherwise.
     */
    private var isFullScreenVideoPlaying: Boolean = true

    override fun initView() {
        toolBarBinding = binding?.let { ZyAppDetailToolbarBinding.bind(it.root) }
        viewModel = ViewModelProvider(this).get(AppDetailViewModel::class.java)
        // Returning here skips receiver registration, so onDestroy must cope with null receivers.
        if (!initIntent()) {
            finish()
            return
        }
        // Exposure state is reset on entry, on back and on destroy, so exposures are never carried
        // over from another detail page.
        ExposureReporter.reset()
        registerAllReceiver()
        gone(binding?.clVideo)
        gone(binding?.player)
        gone(binding?.ivVideo)
        toolBarBinding?.zyAppDetailToolbarFlDownload?.visibility =
            if (DisplayModeManager.getMode() == SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        visible(binding?.llDownload?.root)
        visible(binding?.llDownload?.btnDownload)
        binding?.llDownload?.btnDownload?.setOnClickListener(this)
        binding?.llDownload?.btnDownload?.textHidden = true
        binding?.llDownload?.btnDownload?.animateTextSize = false
        // Pads size the download button by orientation, and onConfigurationChanged repeats this
        // after each rotation.
        if (AppUtils.isPadApp()) {
            setDownloadButtonWidth(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
        // Mask height is the status bar plus 56dp. For example, a 72px status bar with 56dp at
        // density 3 (168px) gives 240px.
        toolBarBinding?.zyAppDetailToolbarMask?.setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(
                    this,
                    R.dimen.dp_56
                )
            )
        )
        // The top margin pushes the toolbar content below the status bar that the mask covers.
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
            if (DisplayModeManager.getMode() == SelectModeConfig.FULL_MODE) View.VISIBLE else View.GONE
        toolBarBinding?.zyAppDetailToolbarFlRecommend?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarRecommend?.setImageResource(com.obtezo.appstore.R.drawable.game_center)
        // Search gets a 7dp right margin only in basic mode, where the download and recommend
        // entries are hidden.
        ViewUtil.setMargins(
            toolBarBinding?.zyAppDetailToolbarFlSearch,
            0,
            0,
            if (DisplayModeManager.getMode() == SelectModeConfig.BASIC_MODE) ResourcesUtil.getDimensionPixelOffset(
                this,
                R.dimen.dp_7
            ) else 0,
            0
        )
        toolBarBinding?.zyAppDetailToolbarFlSearch?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarSearch?.setImageResource(R.drawable.ic_search_black)
        toolBarBinding?.zyAppDetailToolbarFlDownload?.setOnClickListener(this)
        toolBarBinding?.zyAppDetailToolbarDownload?.setImageResource(R.drawable.ic_download_black)
        binding?.layoutNoNet?.tvNoNetRefresh?.setOnClickListener(this)
        // appBarOffsetChangedListener is lateinit, so it must be assigned before this line runs or
        // Kotlin throws UninitializedPropertyAccessException.
        binding?.abl?.addOnOffsetChangedListener(appBarOffsetChangedListener)
        dismissShowingDialog()
    }

    /*=========================================   Click  ==========================================================*/

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_no_net_refresh -> {
                getData()
            }

            R.id.zy_app_detail_toolbar_fl_back -> {
                onBackPressed()
            }

            R.id.zy_app_detail_toolbar_fl_search -> {
                SearchActivity.start(this)
            }

            R.id.btn_download -> {
                processDownLoadEvent(view)
            }

            R.id.zy_app_detail_toolbar_fl_download -> {
                InstallManageActivity.start2(this)
                val clickData = HashMap<String, String>()
                clickData["title"] = "下载管理"
                StatisticsManager.getInstance().reportEvent("click_menu", "AppDetail", clickData)
            }

            R.id.tv_age_grading -> {
                AppDetailAgeGradingActivity.start(this)
            }

            R.id.zy_app_detail_toolbar_fl_recommend -> {
                UnifyReportManager.get().reportClickDetailBack(
                    "clickDetailsGameRecommend",
                    mAppDetailInfo?.getpName(),
                    detailScene
                )
                EditorRecommendActivity.startActivity(
                    this,
                    fromPage,
                    mPackageName,
                    UnifyReportUtil.getTitleScene(null, "应用详情", null, -1, null, true)
                )
                if (!gameBarResp?.imgList.isNullOrEmpty()) {
                    // The non-null assertions below depend on this check. The red dot is cleared
                    // only when the first image carries an appId, and that appId is what gets
                    // stored.
                    if (gameBarResp?.imgList?.get(0)?.adAppInfo?.appId != null) {
                        PreferenceManager.getInstance().putString(
                            "sp_game_bar_red_dot",
                            gameBarResp!!.imgList[0].adAppInfo!!.appId
                        )
                        toolBarBinding?.zyUpdateDot?.visibility = View.GONE
                    }
                }
            }

        }
    }

    override fun onContinueDownload(view: View?) {
        startDownload(0)
        binding?.llDownload?.btnDownload?.setStateProgress(-1.0f)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (AppUtils.isPadApp()) {
            setDownloadButtonWidth(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
        resumeViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request 1001 turns on auto download only in the special edition.
            if (requestCode == 1001) {
                if (AppUtils.isSpecialEdition()) {
                    teenagerAutoDownload = true
                }
            }
            // This check does not depend on requestCode, so any OK result carrying this action
            // updates playback.
            if (data?.action == "com.obtezo.market.pause_preview_video") {
                // A missing extra counts as still playing, which keeps the video running.
                isFullScreenVideoPlaying =
                    data?.getBooleanExtra("is_full_screen_video_playing", true) ?: true
                // Playback changes only when the player view exists.
                if (binding?.player != null) {
                    if (isFullScreenVideoPlaying) {
                        playVideo()
                    } else {
                        pauseJZVD()
                        binding?.player?.showStartLayout()
                    }
                }
            }
        }
    }

    override fun onApkDownloading(eventInfo: DownloadEventInfo) {
        if (mAppDetailInfo != null) {
            // Progress is applied only when the event's md5 field equals this app's package name
            // and its version code matches; version codes are compared as decimal strings.
            if (TextUtils.equals(eventInfo.md5, mAppDetailInfo?.getpName())
                && TextUtils.equals(
                    eventInfo.getVersionCode().toString(),
                    mAppDetailInfo?.verCode.toString()
                )
            ) {
                // While paused the button is not redrawn, but the fragments below still receive
                // every event.
                if (!isPausing)
                    binding?.llDownload?.btnDownload?.setStateProgress(
                        AppUtils.getDownloadProgress(eventInfo)
                    )
            }
        }
        // Deep-link and easy-UI screens forward events only to the deep-link fragment; otherwise
        // the detail and recommend fragments both get them.
        if (isDeepLinkOpen || easyUi) {
            appDetailDeepLinkFragment?.onApkDownloading(eventInfo)
        } else {
            appDetailFragment?.onApkDownloading(eventInfo)
            recommendFragment?.onApkDownloading(eventInfo)
        }
    }

    override fun onBackPressed() {
        UnifyReportManager.get().reportClickDetailBack(
            "clickDetailBack",
            mAppDetailInfo?.getpName(),
            detailScene
        )
        ExposureReporter.reset()
        // Unless isDirectBack is set, leaving this screen opens the splash activity first instead
        // of just returning to the previous task.
        if (!isDirectBack) Splash.startSplashActivity(this)
        finish()
    }

    override fun onDestroy() {
        // Receivers are null if initView returned early. Nulling them after unregistering keeps a
        // second onDestroy pass from unregistering twice, which would throw
        // IllegalArgumentException.
        val receiver1 = receiver
        if (receiver1 != null) {
            unregisterReceiver(receiver1)
            receiver = null
        }
        val finishReceiver1 = finishReceiver
        if (finishReceiver1 != null) {
            unregisterReceiver(finishReceiver1)
            finishReceiver = null
        }
        lastClickView = null
        // Drops pending video callbacks so none run against a destroyed activity.
        videoHandler.removeCallbacksAndMessages(null)
        ExposureReporter.reset()
        isVideoDialogShow = false
        // Cleanup runs before super.onDestroy so receivers are gone before the base class tears
        // down.
        super.onDestroy()
    }

}
