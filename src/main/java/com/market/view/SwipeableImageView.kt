package com.market.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

/**
 * The start-up page's own ad image: besides a tap it takes a swipe (a drag longer than the touch slop
 * in any direction), reported to the swipe listener instead of a click.
 */
class SwipeableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop * 3
    private var downX = 0f
    private var downY = 0f
    private var swiped = false
    private var onSwipeListener: (() -> Unit)? = null

    fun setOnSwipeListener(listener: () -> Unit) {
        onSwipeListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                swiped = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!swiped && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    swiped = true
                    cancelLongPress()
                    onSwipeListener?.invoke()
                }
            }
            MotionEvent.ACTION_UP -> if (swiped) {
                // A swipe is not also a click: the gesture ends for the view as a cancel.
                event.action = MotionEvent.ACTION_CANCEL
            }
        }
        return super.onTouchEvent(event)
    }
}
