package com.fenvezo.sdk.union.base.listener;

/**
 * The same playback events without the ad argument, with progress reported only at 50% and 70%.
 */
public interface VideoAdReportListener {

  void onVideoAdStartPlay();//视频开始播放

  void onVideoAdComplete();//视频播放完成

  void onProgressUpdate50();//视频播放完成50%

  void onProgressUpdate70();//视频播放完成70%

  void onVideoError(int code, String message);//视频播放异常

  void onVideoLoad();//视频加载成功
}
