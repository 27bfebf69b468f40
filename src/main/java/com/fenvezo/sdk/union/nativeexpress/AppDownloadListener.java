package com.fenvezo.sdk.union.nativeexpress;

/**
 * 下载状态的通知
 */

public interface AppDownloadListener {
	
	/**
	 * 下载进度
	 * @param progress 进度值
	 */
	void notifyDownloading(int progress);
	/**
	 * 下载失败
	 */
	void notifyDownFailed();
	/**
	 * 下载暂停
	 * @param progress 进度值
	 */
	void notifyDownPaused(int progress);
	/**
	 * 下载完成
	 */
	void notifyDownFinish();
	/**
	 * 安装完成
	 */
	void notifyInstalled();
	
	/**
	 *未进行下载，前置状态
	 */
	void notifyNonDownload();
}
