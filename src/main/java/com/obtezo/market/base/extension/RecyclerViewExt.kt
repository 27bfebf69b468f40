/*
 * Keeps a parent container from taking horizontal drags away from this RecyclerView while letting
 * it take mostly vertical ones. On each move, one item touch listener tells the parent whether it
 * may intercept, judged by which axis has moved further from the down point.
 */
package com.obtezo.market.base.extension

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 水平滑动时阻止父布局拦截 RecyclerView 的触摸事件
 */
fun RecyclerView.blockParentInterceptOnHorizontal() {
    // 用于记录当前手指触摸屏幕的点 x，y 坐标
    var downX = 0f
    var downY = 0f
    this.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val endX = e.x
                    val endY = e.y
                    val disX = endX - downX
                    val disY = endY - downY
                    // E.g. a move of 30 px across and 10 px down keeps the parent blocked; 5
                    // across and 20 down lets it intercept.
                    if (abs(disX) > abs(disY)) {
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        rv.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                else -> { }
            }
            // Never claims the event, so RecyclerView still scrolls itself.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (e.action == MotionEvent.ACTION_MOVE) {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

    })
}
