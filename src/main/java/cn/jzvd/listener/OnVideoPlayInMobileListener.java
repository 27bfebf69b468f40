/*
 * One-method callback that a lambda can implement, receiving the mobile-data flag.
 */
package cn.jzvd.listener;

/**
 * Playback is about to use mobile data (isMobile) or not.
 */
public interface OnVideoPlayInMobileListener {
    void onVideoPlayInMobile(boolean isMobile);
}
