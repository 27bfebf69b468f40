/*
 * Plays a video full screen with the app's icon, name, brief, description and a download button,
 * and on close hands a play-status flag back to the caller. initData reads the video URL, cover,
 * resume position and report fields from the launching intent and sets up the player. It then
 * either starts playback and seeks to the saved position after 500 ms, or leaves starting to the
 * mobile-network dialog's right button. The loading view is hidden by a 2-second timer or by the
 * first video size change. videoCurrentTime is shared by the initial seek,
 * showMobilePlayVideoDialog, which overwrites it with the current position, and the dialog
 * listener, which seeks back to it.
 */
package com.obtezo.market.activity.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.jzvd.Jzvd
import cn.jzvd.listener.OnVideoBottomProgressVisibleListener
import cn.jzvd.listener.OnVideoClickBackListener
import cn.jzvd.listener.OnVideoPlayInMobileListener
import cn.jzvd.listener.OnVideoSizeChangeListener

import com.efs.sdk.launch.LaunchManager
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.databinding.ActivityFullScreenVideoBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.ui.activity.baseactivity.IncludeDownloadBtnActivity

import imageloader.ImageLoader

/**
 * 全屏播放视频
 */
class FullScreenVideoActivity : IncludeDownloadBtnActivity<ActivityFullScreenVideoBinding>(),
    OnVideoBottomProgressVisibleListener, OnVideoSizeChangeListener {

    private var videoUrl: String? = null //视频url
    private var videoImgUrl: String? = null //视频截图
    /**
     * -1 marks no saved position; every seek checks for a value above 0, so 0 also skips seeking.
     */
    private var videoCurrentTime = -1L //视频播放停留时间

    /**
     * Created on the first mobile-network callback and reused after that; initData checks it for
     * null to decide whether to autoplay.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Lets onResume tell the resume that follows creation apart from later ones.
     */
    private var isFirstEnter = true
    private var isLoadingViewGone = false // loading是否已经隐藏

    /**
     * 关闭页面时回传全屏视频的播放状态
     */
    override fun finish() {
        // Any exception while building the result is swallowed, so super.finish always runs and
        // the page still closes.
        try {
            val intent = Intent()
            intent.action = "com.obtezo.market.pause_preview_video"
            // True only when the player state is 5, 1 or 3; any other state reports false.
            intent.putExtra(
                "is_full_screen_video_playing",
                binding.player.state == 5
                        || binding.player.state == 1
                        || binding.player.state == 3
            )
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
        }
        super.finish()
    }

    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE
        get() = BaseVBActivity.TOPBAR_STYLE.NONE

    override fun initData() {
        // With a null intent the whole method returns here, skipping player setup, the info views
        // and super.initData.
        intent?.apply {
            videoUrl = getStringExtra("video_url")
            videoImgUrl = getStringExtra("video_img_url")
            // Defaults to -1 when the extra is absent, matching the field's no-position value.
            videoCurrentTime = getLongExtra("videoCurrentTime", -1)
            // 应用详情汇报参数
            mAppDetailInfo = getSerializableExtra("appInfo") as AppDetailInfoBto?
            blockId = getStringExtra("blockId")
            scene = getStringExtra("scene")
            // Builds the report scene from the incoming scene plus fixed labels for this
            // full-screen video page.
            detailScene = UnifyReportUtil.getPhotoVideoScene(
                scene,
                "应用详情全屏视频",
                null,
                -1,
                "video_1",
                null
            )
        } ?: return
        binding.loadingView.setLoadingStyle(34, DimenUtil.getStatusAndToolBarHeight(this))
        // 2秒后隐藏loading页
        CoroutinesUtil.delayUI(this, 2000L) {
            if (!isActivityNoOk() && binding.loadingView.visibility != View.GONE) {
                binding.loadingView.gone()
            }
        }
        Jzvd.setVideoImageDisplayType(0)
        // This activity implements the bottom-progress and size-change listener interfaces and is
        // passed into setUp, so the player can call back into it.
        binding.player.setUp(
            videoUrl, "", 0, null,
            this, this, -1, this
        )
        binding.player.setOnVideoBackListener(object : OnVideoClickBackListener {
            override fun onVideoClickBack() {
                finish()
            }
        })
        binding.player.setOnVideoPlayInMobileListener(object : OnVideoPlayInMobileListener {
            override fun onVideoPlayInMobile(isMobile: Boolean) {
                showMobilePlayVideoDialog()
            }
        })
        // 没有移动网络弹窗时直接开始播放
        if (mobilePlayVideoDialog == null) {
            playVideo()
            // The seek waits 500 ms after the start click; a null mediaInterface makes it a no-op.
            CoroutinesUtil.delayUI(this, 500L) {
                if (videoCurrentTime > 0) {
                    binding.player.mediaInterface?.seekTo(videoCurrentTime)
                }
            }
        }
        // 加载应用icon&信息
        ImageLoader.getInstance().loadRoundImage(
            this,
            binding.player.ivIcon,
            mAppDetailInfo?.iconUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_11),
            R.drawable.ic_app_logo
        )
        binding.player.tvName.text = mAppDetailInfo?.apkName
        // A null or empty brief hides the view rather than showing blank text; the description
        // below follows the same rule.
        mAppDetailInfo?.brief?.takeIf { it.isNotEmpty() }?.let {
            binding.player.tvBrief.text = it
        } ?: binding.player.tvBrief.gone()
        mAppDetailInfo?.desc?.takeIf { it.isNotEmpty() }?.let {
            binding.player.tvDesc.text = it
        } ?: binding.player.tvDesc.gone()
        // Called last, after mAppDetailInfo and the report fields have been filled in.
        super.initData()
    }

    override fun initDownloadButton() {
        // The download button is part of the player layout, so it is taken from the player.
        btnDownload = binding.player.downloadButton
        btnDownload?.setOnClickListener(this)
        btnDownload?.textHidden = true
        btnDownload?.animateTextSize = false
        btnDownload?.showDetailBanner = true
    }

    override fun initStatusBarAfter() {
        // 工具栏下移一个状态栏的高度
        val topBarLayoutParams =
            binding.clToolbar.layoutParams as ConstraintLayout.LayoutParams
        // Moves the toolbar down by the status bar height so it sits below the status bar.
        topBarLayoutParams.topMargin = DimenUtil.getStatusBarHeight(this)
        binding.clToolbar.layoutParams = topBarLayoutParams
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.blackBar(this)
    }

    override fun initView() {
        super.initView()
        binding.ivBack.setOnClickListener {
            finish()
        }
        // Dismisses any dialog still attached under the full-screen tag, such as one the fragment
        // manager restored when the activity was recreated.
        dismissShowingDialog()
    }

    /**
     * 销毁之前显示的对话框
     */
    private fun dismissShowingDialog() {
        val f = supportFragmentManager.findFragmentByTag(Constants.TAG_VIDEO_FULLSCREEN)
        if (f is CommonDialogFragment) {
            f.dismissAllowingStateLoss()
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Pauses through a static Jzvd call rather than through binding.player.
        pauseVideo()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // The first resume follows creation, when initData has already started playback, so
        // resumeVideo is skipped; the trace end is still recorded before returning.
        if (isFirstEnter) {
            isFirstEnter = false
            LaunchManager.onTracePage(this, "page_onResume", false)
            PageManger.onTracePageEnd(this, "onResume", true)
            return
        }
        resumeVideo()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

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
     * 播放视频
     */
    private fun playVideo() {
        try {
            // Starts playback by simulating a click on the player's start control; exceptions are
            // ignored.
            binding.player.performStartClick()
        } catch (e: Exception) {
        }
    }

    /**
     * 暂停
     */
    private fun pauseVideo() {
        try {
            Jzvd.goOnPlayOnPause()
        } catch (e1: Exception) {
        }
    }

    /**
     * 恢复播放
     */
    private fun resumeVideo() {
        try {
            Jzvd.goOnPlayOnResume()
        } catch (e1: Exception) {
        }
    }

    /**
     * 底部进度条展示/暂停
     */
    override fun onVideoBottomProgressVisible(isShow: Boolean) {
        // Showing the bottom progress bar calls onPauseHook, hiding it calls onPlayHook.
        if (isShow) {
            binding.player.onPauseHook()
        } else {
            binding.player.onPlayHook()
        }
    }

    /**
     * 显示移动网络播放视频提示框
     */
    private fun showMobilePlayVideoDialog() {
        try {
            // Built once; later calls reuse the same instance.
            if (null == mobilePlayVideoDialog) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }
            // Shown only when canShowDialog allows it, using the same tag that
            // dismissShowingDialog looks up.
            if (AppUtils.canShowDialog(this, mobilePlayVideoDialog, Constants.TAG_VIDEO_FULLSCREEN)) {
                mobilePlayVideoDialog!!.show(this, Constants.TAG_VIDEO_FULLSCREEN)
            }
            // Saves the current position for the right button's seek; if mediaInterface is null,
            // the !! throws, the exception is caught, and the old value stays.
            videoCurrentTime = binding.player.mediaInterface?.currentPosition!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移动网络弹窗的监听器
     */
    private var mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            // The left button has no action in this listener.
            override fun onLeftClick() {}
            override fun onRightClick() {
                // Nothing happens while the player state is 5; in any other state the video is
                // started.
                if (binding.player.state != 5) {
                    // 点击确定后播放视频
                    binding.player.startVideo()
                    // 从之前的播放位置继续播放
                    if (videoCurrentTime > 0) {
                        // Same 500 ms delay as the autoplay path, so the seek comes after
                        // startVideo.
                        CoroutinesUtil.delayUI(this@FullScreenVideoActivity, 500L) {
                            binding.player.mediaInterface?.seekTo(videoCurrentTime)
                        }
                    }
                }
            }

            override fun onSingleClick() {}
            override fun onDialogDismiss() {}
        }

    override fun onVideoSizeChange() {
        // Only the first size change hides the loading view; the flag makes later calls return
        // early. The 2-second timer does not set the flag.
        if (isLoadingViewGone) return
        binding.loadingView.gone()
        isLoadingViewGone = true
    }
}
