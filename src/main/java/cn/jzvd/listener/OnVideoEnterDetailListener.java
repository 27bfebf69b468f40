/*
 * One-method callback taking the video's index; a lambda can implement it.
 */
package cn.jzvd.listener;

/**
 * The video at index asks to open its detail screen.
 */
public interface OnVideoEnterDetailListener {
    void onVideoEnterDetail(int index);
}
