/*
 * Exposure tracking for a FrameLayout. A pre-draw listener added on attach calls checkExpose on
 * each frame. checkExpose compares the area of the visible rectangle with the full size, fires the
 * normal callback when any pixel is visible, and fires the valid callback at half.
 * setExposeCallback and detach both clear the reported flags. Either callback may be null, in
 * which case its flag is still set, so it counts as reported.
 */
package com.obtezo.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * A FrameLayout that tells when it is shown on screen. The normal exposure fires once the layout
 * is visible at all; the valid exposure fires once at least half of it is visible. Each fires once
 * per attach to the window (a recycled row reports again when shown again).
 */
class ExposeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var validCallback: (() -> Unit)? = null
    private var normalCallback: (() -> Unit)? = null
    private var validReported = false
    private var normalReported = false
    private val rect = Rect()

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        checkExpose()
        true
    }

    fun setExposeCallback(validExpose: (() -> Unit)?, normalExpose: (() -> Unit)?) {
        validCallback = validExpose
        normalCallback = normalExpose
        validReported = false
        normalReported = false
        if (isAttachedToWindow) checkExpose()
    }

    private fun checkExpose() {
        // Once both callbacks have fired, this skips the visibility measurement on every later
        // frame until a detach or new callbacks re-arm it.
        if (validReported && normalReported) return
        if (!isShown || width == 0 || height == 0 || !getGlobalVisibleRect(rect)) return
        val visibleArea = rect.width().toLong() * rect.height()
        // An empty intersection rectangle gives zero area and fires nothing.
        if (visibleArea <= 0) return
        if (!normalReported) {
            normalReported = true
            normalCallback?.invoke()
        }
        // Doubling the visible area avoids a division. For example, a 300×300 view with 300×149
        // visible gives 89400, which is less than 90000, so only the normal callback has fired.
        if (!validReported && visibleArea * 2 >= width.toLong() * height) {
            validReported = true
            validCallback?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        // The listener is removed from the same observer it was added to in onAttachedToWindow, so
        // it does not outlive the attach.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        validReported = false
        normalReported = false
        super.onDetachedFromWindow()
    }
}
