/*
 * Callbacks a video ad fires: load, start, progress as current and total, completion, and errors.
 */
package com.fenvezo.sdk.union.base.listener;

import com.fenvezo.sdk.union.api.IFenvezoUnionAd;

public interface BaseVideoAdListener {

  void onVideoAdStartPlay(IFenvezoUnionAd ad);//视频开始播放

  void onVideoAdComplete(IFenvezoUnionAd ad);//视频播放完成

  void onProgressUpdate(long current, long total);

  void onVideoError(int code, String message);//视频播放异常

  void onVideoLoad(IFenvezoUnionAd ad);//视频加载成功
}
