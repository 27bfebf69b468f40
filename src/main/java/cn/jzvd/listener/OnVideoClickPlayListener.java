/*
 * One no-argument method; a lambda can implement it for play taps.
 */
package cn.jzvd.listener;

/**
 * The play button was clicked.
 */
public interface OnVideoClickPlayListener {
    void onVideoClickPlay();
}
