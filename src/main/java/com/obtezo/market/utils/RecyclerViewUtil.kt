/*
 * Reads the first and last visible adapter positions for linear layouts, which include
 * GridLayoutManager since it extends LinearLayoutManager, and for staggered layouts. It also
 * applies the settings that nested lists share. common turns off change animations through
 * noSupportsChangeAnimations, then turns off nested scrolling and touch focus and marks the size
 * as fixed. setPadding pairs the padding with clipToPadding off.
 */
package com.obtezo.market.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** Visible positions and common settings of lists. */
object RecyclerViewUtil {

    /** Adapter position of the first visible item, -1 when none or the layout is unknown. */
    @JvmStatic
    fun getFirstVisiblePosition(recyclerView: RecyclerView?): Int {
        // A staggered grid reports one position per span, and a span with nothing visible gives
        // -1. Those are dropped before the smallest is taken, so spans [5, -1, 4] give 4.
        return when (val lm = recyclerView?.layoutManager) {
            is LinearLayoutManager -> lm.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findFirstVisibleItemPositions(null).filter { it >= 0 }.minOrNull() ?: -1
            else -> -1
        }
    }

    /** Adapter position of the last visible item, -1 when none or the layout is unknown. */
    @JvmStatic
    fun getLastVisiblePosition(recyclerView: RecyclerView?): Int {
        // The largest span position is taken. A -1 entry can never exceed a real position, so -1
        // comes out only when every span reports it.
        return when (val lm = recyclerView?.layoutManager) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
    }

    /** Stops the blink of changed items (item updates redraw in place). */
    @JvmStatic
    fun noSupportsChangeAnimations(recyclerView: RecyclerView?) {
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /** The settings every nested list shares: no change animation, no nested scrolling, fixed size. */
    @JvmStatic
    fun common(recyclerView: RecyclerView?) {
        recyclerView ?: return
        noSupportsChangeAnimations(recyclerView)
        recyclerView.isNestedScrollingEnabled = false
        // Adapter changes then skip requesting a layout of the RecyclerView itself, so this holds
        // only for lists whose own size does not depend on their items.
        recyclerView.setHasFixedSize(true)
        recyclerView.isFocusableInTouchMode = false
    }

    @JvmStatic
    fun setPadding(recyclerView: RecyclerView?, left: Int, top: Int, right: Int, bottom: Int) {
        recyclerView ?: return
        recyclerView.setPadding(left, top, right, bottom)
        // With clipToPadding off, items draw into the padding while scrolling instead of being cut
        // off at the padded edge.
        recyclerView.clipToPadding = false
    }

}
