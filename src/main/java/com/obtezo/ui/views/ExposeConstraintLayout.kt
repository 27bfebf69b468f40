/*
 * Measures exposure from a pre-draw listener that is registered only while the view is attached.
 * Before each frame, checkExposure measures the visible part of the layout and fires each callback
 * at most once. Detaching, or setting new callbacks, re-arms both callbacks.
 */
package com.obtezo.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that tells when it is seen: the second callback when any part of it is on
 * screen (normal exposure), the first when at least half of it is (valid exposure). Each fires
 * once while the view stays attached, and again after it was detached and came back (a list row
 * that is recycled and bound again).
 */
open class ExposeConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var validExpose: (() -> Unit)? = null
    private var normalExpose: (() -> Unit)? = null
    private var validDone = false
    private var normalDone = false
    private val rect = Rect()
    /**
     * Returns true so the frame still draws; the check only observes and never cancels drawing.
     */
    private val checker = ViewTreeObserver.OnPreDrawListener {
        checkExposure()
        true
    }

    fun setExposeCallback(validExpose: () -> Unit, normalExpose: () -> Unit) {
        this.validExpose = validExpose
        this.normalExpose = normalExpose
        validDone = false
        normalDone = false
        // When the view is already attached, it is checked right away, so a row bound while on
        // screen reports at once instead of waiting for the next pre-draw pass.
        if (isAttachedToWindow) checkExposure()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(checker)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(checker)
        // Clearing the flags here is what lets a row that comes back after detaching report again.
        validDone = false
        normalDone = false
        super.onDetachedFromWindow()
    }

    private fun checkExposure() {
        // A hidden view, a view not yet laid out, or a view wholly off screen counts as not seen;
        // getGlobalVisibleRect returns false when no part of the view is visible.
        if (!isShown || width == 0 || height == 0 || !getGlobalVisibleRect(rect)) return
        val shown = rect.width().toLong() * rect.height()
        if (shown <= 0) return
        if (!normalDone) {
            normalDone = true
            normalExpose?.invoke()
        }
        // Long arithmetic keeps large areas from overflowing. For example, a 1000×400 view with
        // 1000×200 visible gives 200000*2 = 400000, which equals 1000*400, so exactly half counts
        // as valid.
        if (!validDone && shown * 2 >= width.toLong() * height) {
            validDone = true
            validExpose?.invoke()
        }
    }
}
