/*
 * Prefetches one URI into the cache through an online CacheDataSource built from a CacheConfig,
 * and reports progress from a CacheUtil.CacheProgress that the cache call fills in. download
 * registers priority -1000 with the task manager for the length of the CacheUtil.cache call and
 * removes it in a finally block. cancel only sets an AtomicBoolean that is passed into that call,
 * so it can be used from another thread. remove deletes the cached data under the key derived from
 * the same DataSpec.
 */
package com.fenvezo.sdk.union.download6;

import android.net.Uri;

import com.fenvezo.sdk.union.handler.PriorityTaskManager;
import com.fenvezo.sdk.union.upstream.DataSpec;
import com.fenvezo.sdk.union.params.Cache;
import com.fenvezo.sdk.union.params.CacheDataSource;
import com.fenvezo.sdk.union.params.CacheUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于缓存系统的实现：通过生成的 CacheDataSource 将目标 URI 预取到本地缓存。
 */
public final class CacheDownloadTask implements DownloadTask {

    public final CacheDataSource cacheDataSource;
    public final DataSpec dataSpec;
    public final Cache cache;
    public final CacheUtil.CacheProgress progressNotifier;
    public final AtomicBoolean cancelled;
    public final PriorityTaskManager priorityTaskManager;

    /**
     * @param uri    要下载的资源 URI
     * @param key    缓存 key（用于区分同一 URI 的不同版本等场景）
     * @param config 缓存配置信息
     */
    public CacheDownloadTask(Uri uri, String key, CacheConfig config) {
        // Position 0 and length -1L ask for the whole resource from its start; the key names the
        // cache entry.
        this.dataSpec = new DataSpec(uri, 0L, /*length*/ -1L, key, 0);
        this.cache = config.getCache();
        this.cacheDataSource = config.buildCacheDataSource(/*offlineCache*/ false);
        // Fetched once here, so the add and remove in download act on the same manager even when
        // the config had none.
        this.priorityTaskManager = config.getPriorityTaskManager();
        this.progressNotifier = new CacheUtil.CacheProgress();
        this.cancelled = new AtomicBoolean();
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public void download() throws IOException, InterruptedException {
        // Must stay paired with the remove in finally, which runs even when caching throws or is
        // interrupted.
        priorityTaskManager.add(-1000);
        try {
            CacheUtil.cache(
                    dataSpec,
                    cache,
                    cacheDataSource,
                    new byte[131072],
                    priorityTaskManager,
                    -1000,
                    progressNotifier,
                    cancelled,
                    true);
        } finally {
            priorityTaskManager.remove(-1000);
        }
    }

    @Override
    public float getDownloadPercentage() {
        long contentLength = progressNotifier.contentLength;
        // An unknown length of -1L gives -1; otherwise, for example, 524288 cached of 2097152
        // gives 100f * 524288 / 2097152 = 25.0, computed in float so the division is not
        // truncated.
        return contentLength == -1L ? -1f :
                (100f * progressNotifier.totalCachedBytes() / contentLength);
    }

    @Override
    public long getDownloadedBytes() {
        return progressNotifier.totalCachedBytes();
    }

    @Override
    public void remove() {
        // The key comes from CacheUtil.getKey on the same DataSpec, so it matches the entry
        // download wrote.
        CacheUtil.remove(cache, CacheUtil.getKey(dataSpec));
    }
}
