/*
 * Turns colour resource ids and colour strings into ARGB ints, and tints drawables. Every method
 * falls back to transparent, black or null instead of throwing.
 */
package com.obtezo.market.view.preview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Colours from resources and from the server's "#RRGGBB" strings. */
object ColorUtil {

    /**
     * A null context gives Color.TRANSPARENT (0) without a resource lookup.
     */
    @JvmStatic
    fun getColor(context: Context?, @ColorRes colorRes: Int): Int =
        if (context == null) Color.TRANSPARENT else ContextCompat.getColor(context, colorRes)

    /** The colour of a "#RRGGBB"/"#AARRGGBB" string; black for a bad or missing one. */
    @JvmStatic
    fun getColor(color: String?): Int = try {
        // Whitespace around the string is trimmed first. A null passed to parseColor throws, and
        // the catch turns that into black as well.
        Color.parseColor(color?.trim())
    } catch (e: Exception) {
        Color.BLACK
    }

    /** The colour of the string with its opacity set to alpha (0 to 1). */
    @JvmStatic
    fun getColor(color: String?, alpha: Float): Int {
        val c = getColor(color)
        // Alpha is clamped to 0..1, then rounded to 0..255. For example, 0.5 gives 0.5 * 255 + 0.5
        // = 128, and 1.5 clamps to 1 and gives 255.
        val a = (alpha.coerceIn(0f, 1f) * 255 + 0.5f).toInt()
        // Any alpha in the string itself is dropped. Only its red, green and blue are kept.
        return Color.argb(a, Color.red(c), Color.green(c), Color.blue(c))
    }

    /** A copy of the drawable tinted with color; null for a missing context or drawable. */
    @JvmStatic
    fun getTintedDrawable(context: Context?, @DrawableRes drawableRes: Int, color: Int): Drawable? {
        val drawable = context?.let { ContextCompat.getDrawable(it, drawableRes) } ?: return null
        // mutate() comes before tinting so the tint changes this drawable's own state, not the
        // state shared with other drawables loaded from the same resource.
        return DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
    }
}
