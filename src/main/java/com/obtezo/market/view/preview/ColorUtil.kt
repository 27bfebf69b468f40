package com.obtezo.market.view.preview

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours from resources and from the server's "#RRGGBB" strings. */
object ColorUtil {

    @JvmStatic
    fun getColor(context: Context?, @ColorRes colorRes: Int): Int =
        if (context == null) Color.TRANSPARENT else ContextCompat.getColor(context, colorRes)

    /** The colour of a "#RRGGBB"/"#AARRGGBB" string; black for a bad or missing one. */
    @JvmStatic
    fun getColor(color: String?): Int = try {
        Color.parseColor(color?.trim())
    } catch (e: Exception) {
        Color.BLACK
    }

    /** The colour of the string with its opacity set to alpha (0 to 1). */
    @JvmStatic
    fun getColor(color: String?, alpha: Float): Int {
        val c = getColor(color)
        val a = (alpha.coerceIn(0f, 1f) * 255 + 0.5f).toInt()
        return Color.argb(a, Color.red(c), Color.green(c), Color.blue(c))
    }
}
