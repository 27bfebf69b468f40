/*
 * Receives the lifecycle events of an interstitial ad: video caching, display, reward, click,
 * video completion, errors with a code and message, and close.
 */
package com.fenvezo.sdk.bidding;

public interface InterstitialCallback {
	/**
	 * 视频缓存完成
	 */
	void callVideoCached();
	/**
	 * 广告展示
	 */
	void callAdShow();
	/**
	 * 发放奖励
	 */
	void callAdReward();

	
	/**
	 * 广告被点击
	 */
	void callAdClick();
	
	/**
	 * 视频播放结束
	 */
	void callVideoComplete();
	
	/**
	 * 广告出错
	 */
	void callAdError(int code, String msg);

	/**
	 * 广告关闭
	 */
	void callAdClose();
}
