/*
 * Reads the context's display metrics and divides the pixel width and height by the density,
 * giving whole dp values.
 */
package com.obtezo.market.ad.base.utils

import android.content.Context

/**
 * Screen sizes for ad requests, which the SDK takes in dp.
 */
object SizeUtil {
    /**
     * The screen's width (index 0) and height (index 1) in dp.
     */
    @JvmStatic
    fun getScreenSizeInDp(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        // A density of zero or less would give infinite or negative sizes, so 1 is used instead
        // and pixels pass through unchanged.
        val density = if (metrics.density > 0f) metrics.density else 1f
        // toInt truncates: 1080 px at density 2.75 is 392.7 dp, returned as 392.
        return intArrayOf((metrics.widthPixels / density).toInt(), (metrics.heightPixels / density).toInt())
    }
}
