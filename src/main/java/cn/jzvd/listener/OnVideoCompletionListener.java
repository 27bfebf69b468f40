/*
 * Callback interface for video playback completion, receiving one long value.
 */
package cn.jzvd.listener;

/**
 * 视频播放完成监听
 */
public interface OnVideoCompletionListener {
    void onComplete(long d);
}
