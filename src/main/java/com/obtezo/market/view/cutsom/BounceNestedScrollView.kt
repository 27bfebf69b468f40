/*
 * Takes over drags in onTouchEvent. At an edge with bounce on, a move shifts the first child's
 * translationY by half the finger's travel and is consumed, and all other events go to
 * NestedScrollView. Release or cancel animates the shift back to 0 over 300 ms.
 */
package com.obtezo.market.view.cutsom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose content follows the finger (at half speed) when pulled past the top
 * or the bottom, and springs back on release. Each edge can be turned off.
 */
class BounceNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var topBounce = true
    private var bottomBounce = true
    private var lastY = 0f
    /**
     * Becomes true once a pull has moved the content, so only a pulled gesture triggers the spring
     * back.
     */
    private var pulling = false

    fun setEnableBounce(top: Boolean, bottom: Boolean) {
        topBounce = top
        bottomBounce = bottom
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val content = if (childCount > 0) getChildAt(0) else null
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - lastY
                // lastY is updated on every move, so dy is always the travel since the previous
                // event and not since the touch went down.
                lastY = ev.y
                val atTop = !canScrollVertically(-1)
                val atBottom = !canScrollVertically(1)
                val shift = content?.translationY ?: 0f
                // A move also counts while the content is still shifted, so dragging back toward
                // the edge reduces the shift instead of scrolling. With content shorter than the
                // view, both edges apply at once.
                if (content != null && ((topBounce && atTop && (dy > 0 || shift > 0)) ||
                            (bottomBounce && atBottom && (dy < 0 || shift < 0)))
                ) {
                    pulling = true
                    // Half speed: a 40 px move adds 20 px of shift.
                    content.translationY = shift + dy / 2
                    // Consuming the event keeps NestedScrollView from scrolling during the pull.
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                content?.animate()?.translationY(0f)?.setDuration(300)?.start()
            }
        }
        return super.onTouchEvent(ev)
    }
}
