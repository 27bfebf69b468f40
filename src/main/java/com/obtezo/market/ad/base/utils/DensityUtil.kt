/*
 * Converts dp to whole pixels for the given context's screen density, rounding to the nearest
 * pixel.
 */
package com.obtezo.market.ad.base.utils

import android.content.Context

/**
 * dp to px with the display density of the given context, rounded to the nearest pixel.
 */
object DensityUtil {
    fun dp2px(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, so 28 px.
        return (dp * density + 0.5f).toInt()
    }
}
