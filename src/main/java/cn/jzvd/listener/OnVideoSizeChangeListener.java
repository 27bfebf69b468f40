/*
 * No-argument callback, so the new size itself is not passed along.
 */
package cn.jzvd.listener;

/**
 * The video size became known or changed.
 */
public interface OnVideoSizeChangeListener {
    void onVideoSizeChange();
}
