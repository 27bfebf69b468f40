package com.obtezo.market.base.extension

import android.os.SystemClock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.abs

/**
 * 节流 Flow 操作符，用于防止频繁点击等高频事件
 *
 * 在指定时间间隔内，只发射第一个收集到的值。
 *
 * @param T 数据类型
 * @param thresholdMillis 节流时间间隔（毫秒）
 * @return 经过节流处理的 Flow
 */
fun <T> Flow<T>.throttleFirst(
    thresholdMillis: Long,
): Flow<T> = flow {
    // Held per collector. Dropped values don't extend the window: with 800 ms, values at 1000,
    // 1500 and 1801 emit 1000 and 1801.
    var lastTime = 0L // 记录上次发射数据的时间戳

    collect { value ->
        val currentTime = SystemClock.elapsedRealtime()
        // 判断当前时间与上次发射时间的差值是否大于间隔
        if (abs(currentTime - lastTime) > thresholdMillis) {
            lastTime = currentTime // 更新上次发射时间
            emit(value)            // 发射当前值
        }
    }

}
