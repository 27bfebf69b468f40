/*
 * Scroll listener for the horizontal recommendation list that triggers the fragment's exposure
 * reporting. Each change in scroll state is reported. While scrolling, it records the last visible
 * position. If that position is non-zero and the fragment's lastReportPosition is still 0, it
 * reports once more with state 0.
 */
package com.obtezo.market.fragment.detail

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.utils.RecyclerViewUtil

class HorizontalScrollListener internal constructor(
    private val activity: FragmentActivity,
    private val fragment: AppDetailFragment,
    private val scene: String
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (activity.isActivityNoOk()) return
        // Both callbacks return early without reporting once the activity is no longer usable.
        fragment.reportShowHorizontal(fragment.binding?.rvHorizontal, newState, scene)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (activity.isActivityNoOk()) return
        // This requires the binding and rvHorizontal to be non-null, or the !! throws.
        fragment.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(fragment.binding?.rvHorizontal!!)
        // The report is forced with state 0, RecyclerView's idle state, so exposure is counted
        // even if scrolling has not settled.
        if (fragment.lastVisiblePosition != 0 && fragment.lastReportPosition == 0) {
            fragment.reportShowHorizontal(fragment.binding?.rvHorizontal, 0, scene)
        }
    }
}
