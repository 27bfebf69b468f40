package com.fenvezo.sdk.union.download6;

import java.io.IOException;

/**
 * 下载任务接口。
 * 定义了下载的基本操作：执行预取、取消、删除缓存以及获取下载进度。
 */
public interface DownloadTask {

    /**
     * 执行下载任务（预取目标资源到缓存）。
     *
     * @throws IOException          下载过程中发生 I/O 异常
     * @throws InterruptedException 下载线程被中断
     */
    void download() throws IOException, InterruptedException;

    /**
     * 取消下载任务。之后可调用 remove() 清理缓存数据。
     */
    void cancel();

    /**
     * 删除任务的下载数据（缓存文件）。
     */
    void remove();

    /**
     * 获取下载进度百分比。
     *
     * @return 0~100 之间的百分比；如果总大小未知则返回 -1
     */
    float getDownloadPercentage();

    /**
     * 获取当前已下载的字节数。
     *
     * @return 已下载的字节数
     */
    long getDownloadedBytes();
}
