/*
 * A LinearLayoutManager subclass that changes one thing: a try/catch around onLayoutChildren.
 * JvmOverloads gives Java callers shorter constructors, with vertical orientation and no reverse
 * layout as the defaults.
 */
package com.obtezo.market.view.other

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.common.util.MarketLog

/**
 * A LinearLayoutManager that survives the RecyclerView "inconsistency detected" crash: when the
 * adapter's data changed without the matching notify call, the layout pass is logged and skipped
 * instead of taking the app down; the next notify lays the list out again.
 */
open class CatchLinearLayoutManager @JvmOverloads constructor(
    context: Context?,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Only IndexOutOfBoundsException is caught. Any other exception from the layout pass still
     * propagates as before.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Only the exception's message is logged, not its stack trace.
            MarketLog.e("CatchLinearLayoutManager", "onLayoutChildren: ${e.message}")
        }
    }
}
