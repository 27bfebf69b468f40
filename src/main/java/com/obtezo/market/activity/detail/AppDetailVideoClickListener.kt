/*
 * Handles taps on the detail video player. With a preview video, a tap reports a video click and
 * opens full-screen playback unless the video dialog is already showing. Without one, it only
 * reports the click, and only when DownloadUtil.isInvalid returns false for the activity.
 */
package com.obtezo.market.activity.detail

import cn.jzvd.listener.OnVideoClickPlayListener

import com.market.download.util.DownloadUtil
import com.market.statistics.StatisticsReporter
import com.obtezo.market.utils.IntentUtil

class AppDetailVideoClickListener(
    private val activity: AppDetailActivity
) : OnVideoClickPlayListener {

    override fun onVideoClickPlay() {
        // 点击播放全屏；
        if (activity.hasPreviewVideo) {
            // No report is sent while the dialog is showing, because the report call sits inside
            // this check.
            if (!activity.isVideoDialogShow) {
                val mStatisticsReporter = StatisticsReporter.getInstance()
                mStatisticsReporter.reportActiveClickVideo()
                IntentUtil.startFullScreenVideo(
                    activity, activity, activity.mAppDetailInfo?.bannerVideo,
                    activity.mAppDetailInfo?.bannerImg, 0L, 0, activity.scene,
                    activity.mAppDetailInfo, activity.blockId
                )
            }
        } else {
            if (DownloadUtil.isInvalid(activity)) {
                return
            }
            val mStatisticsReporter = StatisticsReporter.getInstance()
            mStatisticsReporter.reportActiveClickVideo()
        }
    }
}
