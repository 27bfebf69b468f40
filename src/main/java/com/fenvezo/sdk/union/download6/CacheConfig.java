/*
 * Holds a cache, a required upstream source factory and optional read, sink and priority
 * components, and assembles them into a CacheDataSource on demand. buildCacheDataSource fills in a
 * default for each optional component left null: a DefaultDataSource for reading, and a
 * CacheDataSink on the same cache built with 2 * 1024 * 1024 = 2097152. In offline mode the
 * upstream is replaced by OfflineDataSource.INSTANCE and no sink is passed, so nothing is written
 * back. getPriorityTaskManager returns a new manager on each call when none was configured, so a
 * caller needing one shared instance must keep the one it gets.
 */
package com.fenvezo.sdk.union.download6;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.union.handler.Assertions;
import com.fenvezo.sdk.union.handler.PriorityTaskManager;
import com.fenvezo.sdk.union.upstream.DataSink;
import com.fenvezo.sdk.union.upstream.DataSource2;
import com.fenvezo.sdk.union.upstream.DefaultDataSource;
import com.fenvezo.sdk.union.upstream.OfflineDataSource;
import com.fenvezo.sdk.union.upstream.PriorityDataSource;
import com.fenvezo.sdk.union.params.Cache;
import com.fenvezo.sdk.union.params.CacheDataSink;
import com.fenvezo.sdk.union.params.CacheDataSource;

/**
 * 构造 {@link CacheDataSource} 实例所需的参数配置类。
 */
public final class CacheConfig {

    /**
     * 用于构造缓存写入 DataSink 的工厂接口。
     */
    public final DataSink.Factory sinkFactory;

    /**
     * 用于构造本地缓存读取 DataSource 的工厂接口。
     */
    public final DataSource2.Factory cacheReadFactory;

    /**
     * 用于构造远端（上游）DataSource 的工厂接口。
     */
    public final DataSource2.Factory upstreamFactory;

    /**
     * 媒体缓存对象。
     */
    public final Cache cache;

    /**
     * 优先任务管理器，可为 null。
     */
    public final PriorityTaskManager priorityTaskManager;

    /**
     * 构造方法。
     *
     * @param cache            媒体缓存对象
     * @param upstreamFactory  上游数据源工厂，不允许为空
     */
    public CacheConfig(Cache cache, DataSource2.Factory upstreamFactory) {
        // Passes null for the read factory, sink factory and priority manager, so
        // buildCacheDataSource uses its defaults for all three.
        this(cache, upstreamFactory, null, null, null);
    }

    /**
     * 构造方法，允许显式指定各组件工厂及优先级任务管理器。
     */
    public CacheConfig(
            Cache cache,
            DataSource2.Factory upstreamFactory,
            @Nullable DataSource2.Factory cacheReadFactory,
            @Nullable DataSink.Factory sinkFactory,
            @Nullable PriorityTaskManager priorityTaskManager
    ) {
        // Only upstreamFactory is checked; cache is stored as given.
        Assertions.checkNotNull(upstreamFactory);
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.cacheReadFactory = cacheReadFactory;
        this.sinkFactory = sinkFactory;
        this.priorityTaskManager = priorityTaskManager;
    }

    /**
     * 构造一个使用本地缓存的 {@link CacheDataSource}。
     *
     * @param offlineCache 是否仅使用缓存（禁用远端）
     * @return 配置好的 {@link CacheDataSource}
     */
    public CacheDataSource buildCacheDataSource(boolean offlineCache) {
        // A new read source is made on every build; without a factory each call gets its own
        // DefaultDataSource.
        DataSource2 cacheReadDataSource =
                cacheReadFactory != null ? cacheReadFactory.createDataSource() : new DefaultDataSource();

        if (offlineCache) {
            // The trailing 1 and null are the same as in the online branch; only the upstream and
            // the absent sink differ.
            return new CacheDataSource(cache, OfflineDataSource.INSTANCE, cacheReadDataSource, null, 1, null);
        } else {
            DataSink dataSink =
                    sinkFactory != null ? sinkFactory.createDataSink() : new CacheDataSink(cache, 2 * 1024 * 1024);
            DataSource2 upstream = upstreamFactory.createDataSource();
            // The upstream is wrapped at priority -1000 only when a manager is configured;
            // CacheDownloadTask adds and removes that same -1000 around its download.
            DataSource2 upstreamDataSource =
                    priorityTaskManager == null
                            ? upstream
                            : new PriorityDataSource(upstream, priorityTaskManager, -1000);
            return new CacheDataSource(cache, upstreamDataSource, cacheReadDataSource, dataSink, 1, null);
        }
    }

    /**
     * @return 当前使用的缓存对象。
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * @return 优先任务管理器（如果未配置则创建默认实例）。
     */
    public PriorityTaskManager getPriorityTaskManager() {
        // With no configured manager, two calls return two separate instances that share no state.
        return priorityTaskManager == null ? new PriorityTaskManager() : priorityTaskManager;
    }
}
