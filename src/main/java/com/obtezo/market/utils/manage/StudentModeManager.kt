/*
 * Tracks whether a restrictions content provider lists this app's own package, and reacts when
 * that changes. init registers a ContentObserver on the restrictions URI and runs a first query.
 * Every change notification calls queryRestrictionsAsync, which reads the cursor on the IO
 * dispatcher and then applies the result on the main dispatcher in handleQueryResult.
 * mIsMarketRestricted and the StateFlow hold the last applied state, and downloads are paused or
 * resumed only when that state flips. destroy cancels the scope and unregisters the observer, so
 * init must run again before any further query happens.
 */
package com.obtezo.market.utils.manage

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import app.download.task.DownloadTaskManager
import com.obtezo.common.util.MarketLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The constructor is private, so the one shared instance comes from get().
 */
class StudentModeManager private constructor() {

    companion object {
        private val TAG = StudentModeManager::class.java.getSimpleName()

        private const val OBSERVER_TAG = "RestrictionObserver"

        private val RESTRICTION_URI = Uri.parse("content://com.freeme.studentmode.provider/restrictions")

        @Volatile
        private var mInstance: StudentModeManager? = null

        /**
         * Double-checked locking: the first read of the volatile field skips the lock once the
         * instance exists, and the second read inside synchronized stops two threads that both saw
         * null from each creating an instance.
         */
        fun get(): StudentModeManager {
            return mInstance ?: synchronized(this) {
                mInstance ?: StudentModeManager().also {
                    mInstance = it
                }
            }
        }
    }

    /**
     * These four fields are set by init and cleared by destroy; queryRestrictionsAsync skips its
     * work when the resolver or the context is null.
     */
    private var mContentResolver: ContentResolver? = null
    private var mRestrictionObserver: ContentObserverWrapper? = null
    private var scope: CoroutineScope? = null
    private var applicationContext: Context? = null

    /**
     * Written only in handleQueryResult on the main dispatcher, and read from any thread through
     * isMarketRestricted.
     */
    @Volatile
    private var mIsMarketRestricted = false

    /**
     * 使用 StateFlow 暴露限制状态
     */
    private val _restrictionStateFlow = MutableStateFlow(0) // 0: 未限制, 1: 已限制
    /**
     * Mirrors mIsMarketRestricted as 1 or 0; handleQueryResult sets it only when the boolean
     * actually changes.
     */
    val restrictionStateFlow: StateFlow<Int> = _restrictionStateFlow.asStateFlow()

    val isMarketRestricted: Boolean
        get() = mIsMarketRestricted

    /**
     * 自定义 ContentObserver 包装类
     */
    private class ContentObserverWrapper(
        private val onChangeCallback: (Boolean, Uri?) -> Unit
    ) : ContentObserver(null) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // The older one-argument callback passes a null uri, so the callback gets the same
            // shape from both overloads.
            onChangeCallback.invoke(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            onChangeCallback.invoke(selfChange, uri)
        }

        /**
         * Returning true makes the observer also receive notifications caused by its own changes.
         */
        override fun deliverSelfNotifications(): Boolean {
            return true
        }
    }

    /**
     * When exception is non-null the query failed, and handleQueryResult keeps the previous state
     * instead of reading isRestricted.
     */
    private data class QueryResult(
        var isRestricted: Boolean = false,
        var totalCount: Int = 0,
        val exception: Exception? = null
    )

    fun destroy() {
        MarketLog.infoWithTag(TAG, "destroy StudentModeManager")
        /**
         * Once the scope is cancelled, a query still blocking on IO can finish, but withContext
         * throws on return, so its result is never applied.
         */
        scope?.cancel()
        scope = null

        mRestrictionObserver?.let { observer ->
            try {
                mContentResolver?.unregisterContentObserver(observer)
                MarketLog.infoWithTag(OBSERVER_TAG, "Restriction observer unregistered")
            } catch (e: IllegalStateException) {
                MarketLog.warnWithTag(OBSERVER_TAG, "ContentObserver already removed or activity destroyed")
            } catch (e: Exception) {
                MarketLog.errorWithTag(OBSERVER_TAG, "Failed to unregister restriction observer: ${e.message}")
            }
        }
        /**
         * With these cleared, any later notification hits the null check in queryRestrictionsAsync
         * and does nothing.
         */
        mRestrictionObserver = null
        mContentResolver = null
        applicationContext = null
    }

    /**
     * 注册 ContentObserver
     */
    fun init(context: Context) {
        MarketLog.infoWithTag(TAG, "init StudentModeManager")
        // Keeps the application context rather than the passed one, so the singleton never holds a
        // reference to an Activity that was passed in.
        applicationContext = context.applicationContext
        mContentResolver = applicationContext?.contentResolver
        val resolver = mContentResolver
        if (resolver == null) {
            MarketLog.errorWithTag(OBSERVER_TAG, "ContentResolver is null, cannot register observer")
            // Returning here leaves the scope and observer unset, so no queries can run.
            return
        }
        // SupervisorJob keeps one failed query from cancelling the scope. Main.immediate runs
        // handleQueryResult on the main thread, and runs it at once when already there.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        // 创建 ContentObserver wrapper
        mRestrictionObserver = ContentObserverWrapper { _, uri ->
            MarketLog.infoWithTag(OBSERVER_TAG, "Restriction data changed, uri: $uri")
            queryRestrictionsAsync()
        }

        try {
            // 注册观察器
            mContentResolver?.registerContentObserver(
                RESTRICTION_URI,
                true, // 监听其子节点变化
                mRestrictionObserver!!
            )
            MarketLog.infoWithTag(OBSERVER_TAG, "Restriction observer registered successfully")
            // The first query sets the state from the provider's current rows without waiting for
            // a change. If registration throws, this is skipped and the state stays unrestricted
            // (0).
            queryRestrictionsAsync()
        } catch (e: SecurityException) {
            MarketLog.errorWithTag(OBSERVER_TAG, "SecurityException when registering observer: ${e.message}")
        } catch (e: IllegalArgumentException) {
            MarketLog.errorWithTag(OBSERVER_TAG, "IllegalArgumentException when registering observer: ${e.message}")
        } catch (e: Exception) {
            MarketLog.errorWithTag(OBSERVER_TAG, "Failed to register restriction observer: ${e.message}")
        }
    }

    /**
     * 在协程中异步查询限制信息
     */
    private fun queryRestrictionsAsync() {
        val resolver = mContentResolver
        val context = applicationContext
        if (resolver == null || context == null) {
            MarketLog.warnWithTag(OBSERVER_TAG, "ContentResolver or ApplicationContext is null, skip query")
            return
        }
        // A null scope after destroy means nothing is launched.
        scope?.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    queryRestrictionsInternal(resolver, context)
                }
                handleQueryResult(result, context)
            } catch (e: CancellationException) {
                MarketLog.warnWithTag(OBSERVER_TAG, "Query was cancelled")
            } catch (e: Exception) {
                MarketLog.errorWithTag(OBSERVER_TAG, "Error during async query: ${e.message}")
            }
        }
    }

    /**
     * 内部查询方法
     */
    private fun queryRestrictionsInternal(resolver: ContentResolver, context: Context): QueryResult {
        var cursor: Cursor? = null
        val result = QueryResult()
        try {
            // A null projection returns all columns; a null cursor falls to the else branch with
            // totalCount 0.
            cursor = resolver.query(RESTRICTION_URI, null, null, null, null)
            if (cursor?.moveToFirst() == true) {
                var index = 0
                do {
                    // 获取字段索引
                    val idIndex = cursor.getColumnIndex("id")
                    val packageNameIndex = cursor.getColumnIndex("packageName")
                    val classNameIndex = cursor.getColumnIndex("className")

                    // 安全地获取字段值
                    val id = if (idIndex != -1) cursor.getLong(idIndex) else -1L
                    val packageName = if (packageNameIndex != -1) cursor.getString(packageNameIndex) else null
                    val className = if (classNameIndex != -1) cursor.getString(classNameIndex) else null

                    MarketLog.debugWithTag(OBSERVER_TAG, "restriction[$index] -> id: $id, packageName: $packageName, className: $className")

                    // 检查是否限制 App Market
                    if (TextUtils.equals(packageName, context.packageName)) {
                        result.isRestricted = true
                        MarketLog.infoWithTag(OBSERVER_TAG, "Market app is restricted by student mode")
                    }
                    index++
                } while (cursor.moveToNext())
                result.totalCount = index
                MarketLog.infoWithTag(OBSERVER_TAG, "Total restrictions: $index")
            } else {
                MarketLog.infoWithTag(OBSERVER_TAG, "No data found in restrictions")
                result.totalCount = 0
            }
        } catch (e: SecurityException) {
            MarketLog.errorWithTag(OBSERVER_TAG, "SecurityException when querying restrictions: ${e.message}")
            // Returns a fresh result that carries only the exception, so a match found before the
            // failure is discarded.
            return QueryResult(exception = e)
        } catch (e: Exception) {
            MarketLog.errorWithTag(OBSERVER_TAG, "Query error: ${e.message}")
            return QueryResult(exception = e)
        } finally {
            // The finally block closes the cursor on both the success and the error paths; a close
            // failure is only logged and doesn't change the returned result.
            try {
                cursor?.close()
            } catch (e: Exception) {
                MarketLog.warnWithTag(OBSERVER_TAG, "Error closing cursor: ${e.message}")
            }
        }
        return result
    }

    /**
     * 在主线程处理查询结果
     */
    private fun handleQueryResult(result: QueryResult, context: Context) {
        // 如果查询有异常，不更新状态
        if (result.exception != null) {
            return
        }
        // Repeated notifications with an unchanged result change no state and touch no downloads.
        if (result.isRestricted != mIsMarketRestricted) {
            mIsMarketRestricted = result.isRestricted
            val state = if (mIsMarketRestricted) 1 else 0
            _restrictionStateFlow.value = state
            MarketLog.infoWithTag(OBSERVER_TAG, "Restriction state changed to: $state")

            if (mIsMarketRestricted) {
                MarketLog.infoWithTag(OBSERVER_TAG, "Market is now restricted, pausing all downloads")
                // The move to restricted calls pauseAll with this reason string; the move back
                // calls resumeAll.
                DownloadTaskManager.pauseAll(context, "downloadPauseAllStudent")
            } else {
                MarketLog.infoWithTag(OBSERVER_TAG, "Market restriction is removed, resuming downloads")
                DownloadTaskManager.resumeAll(context)
            }
        }
    }
}
