/*
 * Queues install-success popups and shows them one at a time on the main thread, with a daily cap
 * and a minimum gap between them. onAppInstalled resets the count on a new day, enqueues the app
 * and posts tryShowNext. tryShowNext checks the showing flag, the gap since the last dismissal and
 * the cap, then pops the head of the queue into a window built on the top activity. The window's
 * shown callback persists the count and show time. Its dismiss callback records the dismiss time
 * and, through onDismiss, schedules the next attempt while the queue is non-empty.
 */
package com.obtezo.market.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.market.net.data.PullJob
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.MarketLog.debugWithTag
import com.obtezo.common.util.MarketLog.errorWithTag
import com.obtezo.common.util.AppUtils.sendShowIconNewTag
import com.obtezo.ui.views.InstallSuccessPopupWindow
import app.download.task.DownloadEventInfo
import kotlin.collections.ArrayDeque

/**
 * The singleton holds a popup window built from an Activity, hence the suppression; onDismiss
 * drops that reference after each popup.
 */
@SuppressLint("StaticFieldLeak")
object InstallTipManager {
    private const val TAG = "InstallTipManager"
    // 全局变量：是否正在显示，是否显示等信息要全局保存
    private var isShowing = false
    /**
     * Kept in memory only and starting at 0, so the first popup after process start is never held
     * back by the gap check.
     */
    private var lastDismissTime = 0L
    /**
     * Popups shown so far today; persisted after every show and zeroed by resetCount when the
     * stored last-show time is not on the same day.
     */
    private var currentCount = PreferenceManager.getInstance().getInt("sp_install_success_tip_current_count", 0)

    /** 已安装的应用的弹窗，最大显示次数*/
    var maxShowCount = PreferenceManager.getInstance().getInt("sp_install_success_tip_max_count", 3)
    /**
     * Minimum gap in milliseconds between a dismissal and the next popup; savePullJob sets it from
     * a value in seconds.
     */
    var nextDelay = PreferenceManager.getInstance().getLong("sp_install_success_tip_next_duration", 7000)
    /** 弹窗显示时长*/
    var showDuration = PreferenceManager.getInstance().getLong("sp_install_success_tip_show_duration", 5000)

    private var window: InstallSuccessPopupWindow? = null
    /**
     * Every tryShowNext is run through this main-looper handler, so window and queue handling for
     * showing happen on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val queue: ArrayDeque<DownloadEventInfo> = ArrayDeque()

    private fun onDismiss() {
        isShowing = false
        // Clearing window makes the next show build a fresh window on whichever activity is on top
        // at that moment.
        window = null
        // 检查是否还能继续显示
        if (queue.isNotEmpty()) {
            handler.postDelayed({
                tryShowNext()
            }, nextDelay)
        }
    }

    private fun tryShowNext() {
        if (isShowing) {
            debugWithTag(TAG, "last is showing return")
            return
        }
        // 判断是否在 delay 时间内。还是要按照上次弹窗消失时间来处理
        val delta = System.currentTimeMillis() - lastDismissTime
        // Example: with nextDelay 7000 and a dismissal 3000 ms ago, the attempt is reposted after
        // 4000 ms instead of showing now.
        if (delta < nextDelay) {
            debugWithTag(TAG, "in delay,will show after ${nextDelay - delta} MS")
            handler.postDelayed({
                tryShowNext()
            }, nextDelay - delta)
            return
        }

        // 判断是否超过上限
        if (currentCount >= maxShowCount) {
            debugWithTag(TAG, "out of count, current is $currentCount,max is $maxShowCount")
            // Reaching the cap discards everything still queued. Example: maxShowCount 3, count 2
            // and two apps queued, so the first shows and lifts the count to 3, and the second is
            // dropped here.
            queue.clear()
            return
        }

        // 创建弹窗
        try {
            if (window == null) {
                val activity = ActivityStack.getInstance().top
                if (activity == null) {
                    errorWithTag(TAG, "show window error top activity is null")
                    return
                }
                window = InstallSuccessPopupWindow(activity)
            }
            // Taken only after a window exists, so a null top activity leaves the queued app in
            // place.
            val task = queue.removeFirstOrNull()
            if (task == null) {
                errorWithTag(TAG, "current show app info is null will not show")
                return
            }
            debugWithTag(TAG, "current showed app is ${task.appName}")
            // Set before show so that any tryShowNext posted meanwhile returns early while this
            // popup is up.
            isShowing = true
            sendShowIconNewTag(MarketApplication.getRootContext(), task.pkgName)
            debugWithTag(TAG, "start show")
            // The first callback counts a completed show and stores the time resetCount compares
            // against. The second stamps lastDismissTime before onDismiss, so the gap check
            // measures from this dismissal.
            window?.show(task, {
                // 保存已展示次数和展示时间
                currentCount++
                debugWithTag(TAG, "save show count= $currentCount, time= ${System.currentTimeMillis()}")
                PreferenceManager.getInstance().putInt("sp_install_success_tip_current_count", currentCount)
                PreferenceManager.getInstance().putLong("sp_install_success_tip_last_show_time", System.currentTimeMillis())
            }, {
                debugWithTag(TAG, "${task.appName} ==> onDismiss")
                lastDismissTime = System.currentTimeMillis()
                onDismiss()
            }, showDuration)
        } catch (e: Exception) {
            errorWithTag(TAG, "show popup window error :  ${e.message}")
        }
    }

    fun onAppInstalled(task: DownloadEventInfo) {
        try {
            // Runs before the cap check so that the first install of a new day is judged against a
            // zeroed count.
            resetCount()
            if (currentCount >= maxShowCount) {
                debugWithTag(TAG, "out of count, current is $currentCount,max is $maxShowCount")
                return
            }
            debugWithTag(TAG, "current add ${task.appName}")
            // Enqueued on the caller's thread, while showing is always posted to the main handler.
            queue.add(task)
            handler.post {
                tryShowNext()
            }
        } catch (e: Exception) {
            errorWithTag(TAG, "onAppInstalled error ${e.message}")
        }
    }

    /**
     * 如果当前不是同一天，将 count 清 0
     */
    fun resetCount() {
        // The default of 0 covers a device that has never shown a popup; the same-day decision is
        // left to DateTimeUtils.
        if (DateTimeUtils.isSameDayOrNow(PreferenceManager.getInstance().getLong("sp_install_success_tip_last_show_time", 0), false)) {
            debugWithTag(TAG, "reset count return case is same day")
            return
        }
        debugWithTag(TAG, "reset count to 0")
        currentCount = 0
        PreferenceManager.getInstance().putInt("sp_install_success_tip_current_count", 0)
    }

    /**
     * 将可能有的配置写入
     */
    fun savePullJob(job: PullJob?) {
        if (job == null) {
            debugWithTag(TAG, "pull job is null no need save")
            return
        }
        debugWithTag(TAG, "save pull job $job")

        job.pullJobInterval?.let {
            // Job values are in seconds, so an interval of 10 becomes 10000 ms. Each present field
            // takes effect at once and is persisted for later launches.
            nextDelay = it.toInt() * 1000L
            PreferenceManager.getInstance().putLong("sp_install_success_tip_next_duration", nextDelay)
        }
        job.maxPullJobCount?.let {
            maxShowCount = it.toInt()
            PreferenceManager.getInstance().putInt("sp_install_success_tip_max_count", maxShowCount)
        }
        job.pullJobShowTime?.let {
            showDuration = it.toInt() * 1000L
            PreferenceManager.getInstance().putLong("sp_install_success_tip_show_duration", showDuration)
        }
        job.sendBroadcast?.let {
            // Unlike the other fields, this one is not written to preferences.
            Constants.sendBroadcast = it.toInt()
        }
    }

    /**
     * 主动关闭弹窗 关闭后会弹下一条
     */
    fun tryDismiss() {
        try {
            if (!isShowing) {
                return
            }
            window?.let {
                // The dismiss callback runs onDismiss, which clears window and schedules the next
                // queued app.
                it.dismiss {
                    onDismiss()
                }
                // Cleared right away rather than waiting for the callback.
                isShowing = false
            }
        } catch (e: Exception) {
            errorWithTag(TAG, "dismiss error ${e.message}")
        }
    }
}
