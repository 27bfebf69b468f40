package com.obtezo.common.util

import android.annotation.SuppressLint
import android.text.TextPaint
import android.util.TypedValue
import android.widget.TextView

object BracketTextUtils {

    private const val MIN_TEXT_SP = 8f
    private const val MIN_VISIBLE_CHARS = 2

    @SuppressLint("SetTextI18n")
    fun applyAppName(textView: TextView, rawName: String) {
        if (rawName.isEmpty()) {
            textView.text = "《》"
            return
        }

        textView.post {
            val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
            if (availableWidth <= 0) return@post

            var textSizePx = textView.textSize
            val measurePaint = TextPaint(textView.paint)

            val fitsOriginal = buildEllipsized(measurePaint, rawName, availableWidth, "《", "》安装已完成", "...")
            if (fitsOriginal != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                textView.text = fitsOriginal
                return@post
            }

            val minTextSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP, textView.resources.displayMetrics
            )
            while (textSizePx > minTextSizePx) {
                textSizePx--
                measurePaint.textSize = textSizePx
                val fittedWithShrink = buildEllipsized(
                    measurePaint, rawName, availableWidth, "《", "》安装已完成", "...",
                    minVisibleChars = MIN_VISIBLE_CHARS
                )
                if (fittedWithShrink != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                    textView.text = fittedWithShrink
                    return@post
                }
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSizePx)
            textView.text = "《...》安装已完成"
        }
    }

    private fun buildEllipsized(
        paint: TextPaint,
        name: String,
        availableWidth: Int,
        left: String,
        right: String,
        suffix: String,
        minVisibleChars: Int = 0
    ): String? {
        val full = left + name + right
        if (paint.measureText(full) <= availableWidth) return full

        val fixedWidth = paint.measureText(left + suffix + right)
        if (fixedWidth >= availableWidth) return null

        val keep = StringBuilder()
        for (ch in name) {
            val candidate = keep.toString() + ch
            if (keep.length >= name.length) break
            if (fixedWidth + paint.measureText(candidate) > availableWidth) break
            keep.append(ch)
        }

        if (keep.length < minVisibleChars || keep.isEmpty()) return null
        return left + keep.toString() + suffix + right
    }
}
