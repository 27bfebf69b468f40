/*
 * Gives each item but the last an end-side offset of 8 dp, turned into pixels by the screen
 * density.
 */
package com.obtezo.common.widgets.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal preview strip (screenshots and video) of the app detail: a gap after
 * every item but the last, so the first item starts flush with the list's own padding.
 */
class NewAppDetailDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        val gap = (8 * view.resources.displayMetrics.density).toInt()
        // With 5 items, positions 0 to 3 get the gap and 4 gets none. A view with no adapter
        // position (-1) or an empty adapter also gets none.
        outRect.set(0, 0, if (position in 0 until count - 1) gap else 0, 0)
    }
}
