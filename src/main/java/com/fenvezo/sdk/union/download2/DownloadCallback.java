package com.fenvezo.sdk.union.download2;

import com.fenvezo.sdk.union.download4.DownloadTransferModel2;

/**
 * 回调方法
 *
 */
public interface DownloadCallback {

    /**
     * 下载任务正在连接
     *
     * @param model 下载任务模型
     */
    void onConnecting(DownloadTransferModel2 model);

    /**
     * 下载任务连接成功
     *
     * @param model 下载任务模型
     */
    void onConnected(DownloadTransferModel2 model);

    /**
     * 下载任务等待中
     *
     * @param model 下载任务模型
     */
    void onWaiting(DownloadTransferModel2 model);

    /**
     * 下载更新进度
     *
     * @param model 下载任务模型
     */
    void onProgress(DownloadTransferModel2 model);

    /**
     * 下载暂停
     *
     * @param model 下载任务模型
     */
    void onPaused(DownloadTransferModel2 model);

    /**
     * 下载任务挂起
     *
     * @param model 下载任务模型
     */
    void onPend(DownloadTransferModel2 model);

    /**
     * 下载失败，异常
     *
     * @param model 下载任务模型
     */
    void onFailed(DownloadTransferModel2 model);

    /**
     * 下载取消，任务停止并清空数据
     *
     * @param model 下载任务模型
     */
    void onCanceled(DownloadTransferModel2 model);

    /**
     * 开始安装
     *
     * @param model 下载任务模型
     */
    void onInstallStart(DownloadTransferModel2 model);

    /**
     * 安装成功
     *
     * @param packageName 安装包
     * @param version     版本号
     * @param taskId      任务标识
     */
    void onInstallFinish(String packageName, long version, String taskId);

    /**
     * 下载完毕，已生成最终的文件
     *
     * @param model 下载任务模型
     */
    void onCompleted(DownloadTransferModel2 model);
}
