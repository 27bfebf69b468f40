/*
 * A settings screen with two rows for video autoplay. initView reads the current option from
 * DisplayModeManager, marks it and wires debounced clicks. A click on the other row then updates
 * the field, the marks, the stored preference and DisplayModeManager, in that order.
 */
package com.obtezo.market.setting

import com.obtezo.appstore.R
import com.obtezo.common.constant.Keys
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.databinding.ZySettingVideoPlayerActivityLayoutBinding
import com.obtezo.market.setting.config.VideoPlayerConfig
import com.obtezo.market.utils.PreferenceManager
import displaymode.DisplayModeManager

/** Picks the video autoplay option; the enabled check marks the current one. */
class VideoPlayerSettingActivity : BaseTitleVBActivity<ZySettingVideoPlayerActivityLayoutBinding>() {

    /**
     * This default holds only until initView replaces it with the stored option.
     */
    private var mConfig = VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON

    private fun refreshConfig() {
        // Exactly one row is enabled at a time, since mConfig always holds one of the two values.
        binding.zyVideoPlayerOn.isEnabled = mConfig == VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON
        binding.zyVideoPlayerOff.isEnabled = mConfig == VideoPlayerConfig.AUTO_VIDEO_PLAYER_OFF
    }

    private fun updateLatestConfig(config: VideoPlayerConfig) {
        // Clicking the row already chosen writes nothing and does not reload DisplayModeManager.
        if (mConfig == config) {
            return
        }
        mConfig = config
        refreshConfig()
        // Stored under the key DisplayModeManager reads, then reloaded so its value follows.
        PreferenceManager.getInstance().putString(Keys.SP_VIDEO_PLAYER_FLAG, config.name, true)
        DisplayModeManager.init(this)
    }

    override fun getActivityTitle(): String = getString(R.string.zy_setting_video_player_title)

    override fun initView() {
        super.initView()
        // The marks are set from the stored value before the click handlers exist, so the first
        // click compares against the real setting.
        mConfig = DisplayModeManager.getVideoPlayerConfig()
        refreshConfig()
        binding.zyVideoPlayerOnContainer.debounceClick { updateLatestConfig(VideoPlayerConfig.AUTO_VIDEO_PLAYER_ON) }
        binding.zyVideoPlayerOffContainer.debounceClick { updateLatestConfig(VideoPlayerConfig.AUTO_VIDEO_PLAYER_OFF) }
    }

    override fun isGrayBackground(): Boolean = true
}
