package com.obtezo.market.setting.config;

/** Autoplay of videos in lists: on or off. */
public enum VideoPlayerConfig {
    AUTO_VIDEO_PLAYER_ON, AUTO_VIDEO_PLAYER_OFF
}
