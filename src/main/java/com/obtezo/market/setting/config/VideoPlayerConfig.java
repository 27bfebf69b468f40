/*
 * An enum of two autoplay options, each holding the string resource of its label, which is
 * resolved through the root context on demand.
 */
package com.obtezo.market.setting.config;

import com.obtezo.app.MarketApplication;
import com.obtezo.appstore.R;

/** Autoplay of videos in lists: on or off. */
public enum VideoPlayerConfig {
    AUTO_VIDEO_PLAYER_ON(R.string.zy_setting_video_player_on),
    AUTO_VIDEO_PLAYER_OFF(R.string.zy_setting_video_player_off);

    private final int titleRes;

    VideoPlayerConfig(int titleRes) {
        this.titleRes = titleRes;
    }

    /** The option's label, as its settings screen shows it. */
    public String getTitle() {
        // The label is resolved on every call rather than stored.
        return MarketApplication.getRootContext().getString(titleRes);
    }
}
