/*
 * Logging helpers built on Android Log, all tied to the shared TAG. Each trace extension turns its
 * suffix into the tag `TAG_<suffix>` and sends the string through logDTrace. Every helper checks
 * loggability against TAG itself rather than the tag it writes under, so enabling VERBOSE for TAG
 * turns on all the sub-tags at once.
 */
package com.obtezo.market.literom.lite

import android.util.Log
import com.droi.unionvipfusionclientlib.util.Utils

val TAG = "UnionVip_Security"

internal fun String.traceCommunication() {
    logDTrace("${TAG}_Communication")
}

internal fun String.traceLogin() {
    logDTrace("${TAG}_Login")
}


internal fun String.traceBindLog() {
    logDTrace("${TAG}_BindAccount")
}


internal fun String.traceMealExpire() {
    logDTrace("${TAG}_MealExpire")
}

internal fun String.traceLogoff() {
    logDTrace("${TAG}_Logoff")
}

internal fun String.traceLogout() {
    logDTrace("${TAG}_Logout")
}

internal fun String.payLog() {
    logDTrace("${TAG}_PayLog")
}

internal fun String.couponLog() {
    logDTrace("${TAG}_CouponLog")
}

/**
 * [String.logDTrace]
 */
internal fun String.logTrace(tag: String = TAG) {
    // Loggability is checked against TAG, not the tag argument, even though the message is written
    // at error level.
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
        Log.e(tag, this)
    }
}

/**
 * [String.logDTrace]
 */
internal fun String.logE(tag: String = TAG, e: Throwable? = null) {
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
        if (e == null) Log.e(tag, this)
        else Log.e(tag, this, e)
    }
}

/**
 * 打印log
 */
internal fun String.logDTrace(tag: String = TAG) {
    //以3200个字符为单位来进行打印
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
        if (this.length <= 3200) {
            Log.v(tag, "${Utils.log_msg}>>>${this}") //1,发送一次性的log消息
        } else {
            Log.v(tag, "${Utils.log_msg}>>>start>>>") //开始log消息
            // Ceiling division: a 7000-character string gives 7000/3200 = 2, plus 1 for the
            // 600-character remainder, so there are three chunks.
            val trunkCount =
                this.length / 3200 + if (this.length % 3200 > 0) 1 else 0 //2,获取log消息可以发送的条数
            var index = 0
            while (index < trunkCount) {
                val startIndex = index * 3200
                // min keeps the last chunk inside the string; in the 7000 example the chunks are
                // 0-3200, 3200-6400 and 6400-7000.
                val endIndex = Math.min(startIndex + 3200, this.length)
                Log.v(tag, this.substring(startIndex, endIndex)) //3,发送某一个log消息
                index++
            }
            Log.v(tag, "${Utils.log_msg}>>>end>>>") //log消息发送结束
        }
    }
}
