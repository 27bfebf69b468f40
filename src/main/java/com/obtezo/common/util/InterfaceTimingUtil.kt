package com.obtezo.common.util

import com.obtezo.common.util.MarketLog.infoWithTag

class InterfaceTimingUtil {

    private val timings = mutableMapOf<String, Long>()

    fun reqStart() {
        timings["reqStart"] = System.currentTimeMillis()
    }

    fun reqEnd() {
        timings["reqEnd"] = System.currentTimeMillis()
    }

    fun logDuration(scene: String, startKey: String, endKey: String) {
        val start = timings[startKey] ?: return
        val end = timings[endKey] ?: return
        infoWithTag(
            "InterfaceTimingUtil",
            "页面场景: $scene \n请求到展现耗时: ${end - start}ms"
        )
    }
}
