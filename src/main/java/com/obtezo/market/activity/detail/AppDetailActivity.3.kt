package com.obtezo.market.activity.detail

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import app.autoupdate.AutoUpdateConfigProvider
import app.autoupdate.DownBaseInfo
import callbacks.Callbacks
import cn.jzvd.Jzvd
import com.market.net.data.AppDetailInfoBto
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.databinding.ActivityAppDetailBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import app.download.task.DownloadEventInfo

/** 应用详情页主界面 */
class AppDetailActivity : DownloadBaseActivity<ActivityAppDetailBinding>(),
    DownloadCallBackInterface, OnTeenagerContinueDownloadListener, Callbacks.Listener,
    View.OnClickListener {
    // ==================== 数据对象 ====================
    internal var mAppDetailInfo: AppDetailInfoBto? = null
    private var mEventInfo: DownloadEventInfo? = null
    // ==================== 状态管理 ====================
    private var fromPage: String? = null
    internal var hasPreviewVideo = false

    /**
     * A null tag text yields "" rather than the string "null".
     */
    private val tvTagText: String
        get() = if (binding?.tvTag?.text == null) "" else binding?.tvTag?.text.toString()

    /**
     * Only a page opened from "Welcome" gets the pulse. It starts 2 s later and runs for 1 s,
     * scaling both axes together 1.0 → 0.8 → 1.0 so the button ends at its original size.
     */
    private fun initInstallButtonAnim() {
        try {
            if (!TextUtils.equals(fromPage, "Welcome")) {
                return
            }
            CoroutinesUtil.delayUI(this, 2000L) {
                binding?.llDownload?.btnDownload?.let {
                    val scaleX = ObjectAnimator.ofFloat(it, "scaleX",
                        1.0f, 0.8f, 1.0f)
                    val scaleY = ObjectAnimator.ofFloat(it, "scaleY",
                        1.0f, 0.8f, 1.0f)
                    AnimatorSet().apply {
                        playTogether(scaleX, scaleY)
                        duration = 1000L
                        addListener(InstallButtonAnimListener(this@AppDetailActivity))
                        start()
                    }
                }
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "initInstallButtonAnim error: ${e.message}")
        }
    }

    private fun isApkInstalling(): Boolean {
        // Returns false until event info has been received. State 6 counts only while the
        // auto-update config is enabled.
        val eventInfo: DownBaseInfo = mEventInfo ?: return false
        return eventInfo.state == 6 && AutoUpdateConfigProvider.isEnabled()
    }

    /**
     * Does nothing for a preview video, or when there is no player or banner video. Exceptions are
     * printed rather than thrown.
     */
    private fun pauseJZVD() {
        try {
            // 排除预览视频暂停
            if (hasPreviewVideo) return
            // 检查普通视频状态
            if (binding?.player == null || mAppDetailInfo == null ||
                TextUtils.isEmpty(mAppDetailInfo!!.bannerVideo)) return
            Jzvd.m()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playVideo() {
        try {
            // A preview video only shows its start layout and is never auto-played.
            if (hasPreviewVideo) {
                binding?.player?.showStartLayout()
                return
            }
            // 是否播放视频
            if (!AppUtils.isAutoPlayAllowed()) return
            // In state 5 no click is sent.
            val isVideoPlaying = binding?.player?.state == 5
            if (binding?.player == null
                || isVideoPlaying
                || mAppDetailInfo == null
                || TextUtils.isEmpty(
                    mAppDetailInfo?.bannerVideo
                )
            ) {
                return
            }
            binding?.player?.l?.performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
