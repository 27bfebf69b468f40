/*
 * Single-method callback, so a lambda can implement it; isShow true means visible.
 */
package cn.jzvd.listener;

/**
 * The bottom progress bar was shown or hidden.
 */
public interface OnVideoBottomProgressVisibleListener {
    void onVideoBottomProgressVisible(boolean isShow);
}
