/*
 * Lets the list be pulled past its first or last item and then springs it back. onTouch tracks
 * each gesture from its down point. While the adapter reports the list at its start (pulling down)
 * or at its end (pulling up), it shifts the touched view by a fraction of the drag. On release it
 * animates the list back to rest. onTouch and setOverScrollEnabled share the enabled and dragging
 * flags, and turning the effect off also starts the spring-back.
 */
package overscroll

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Vertical over-scroll: a drag past the list's top or bottom moves the list by a third of the
 * drag, and it springs back on release. setOverScrollEnabled(false) turns the pull off.
 */
@SuppressLint("ClickableViewAccessibility")
class VerticalOverScrollEffect(private val adapter: OverScrollDecorAdapter?) : View.OnTouchListener {

    companion object {
        /**
         * Divides the finger's travel: a 90 px pull moves the list 30 px.
         */
        private const val DRAG_RATIO = 3f
        private const val BOUNCE_BACK_MS = 300L
    }

    private var enabled = true
    private var startY = 0f
    private var dragging = false

    init {
        // Registering here replaces any touch listener the list already had; a null adapter or
        // list leaves the effect unattached.
        adapter?.recyclerView?.setOnTouchListener(this)
    }

    fun setOverScrollEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) bounceBack()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false hands the event on, so the list scrolls normally.
        if (!enabled || adapter == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point rather than the last move, so the offset follows
                // the whole gesture.
                val dy = event.y - startY
                val pullDown = dy > 0 && adapter.isInAbsoluteStart()
                val pullUp = dy < 0 && adapter.isInAbsoluteEnd()
                if (pullDown || pullUp) {
                    dragging = true
                    v.translationY = dy / DRAG_RATIO
                    // Consuming the move keeps the list from scrolling while it is being pulled.
                    return true
                } else if (dragging) {
                    dragging = false
                    // When the finger turns back into the list's range, the offset is dropped at
                    // once without animation and normal scrolling resumes.
                    v.translationY = 0f
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    bounceBack()
                    return true
                }
            }
        }
        return false
    }

    private fun bounceBack() {
        val view = adapter?.recyclerView ?: return
        // Nothing to animate when the list already rests at zero.
        if (view.translationY == 0f) return
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, 0f).apply {
            duration = BOUNCE_BACK_MS
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
