/*
 * A deferred callback run after scrolling that asks the holder to report the horizontal list's
 * shown items.
 */
package com.obtezo.common.holder

import androidx.recyclerview.widget.RecyclerView
import com.obtezo.market.base.extension.isActivityNoOk
import bean.HomeListBean

class ScrolledAction(
    holder: HorizontalListHolder,
    rv: RecyclerView,
    homeListBean: HomeListBean,
    modulePosition: Int
) :
    () -> Unit {

    private var holder: HorizontalListHolder? = null
    private var rv: RecyclerView? = null
    private var homeListBean: HomeListBean? = null
    private var modulePosition = 0

    init {
        this.holder = holder
        this.rv = rv
        this.homeListBean = homeListBean
        this.modulePosition = modulePosition
    }

    override fun invoke() {
        if (isActivityNoOk(holder?.activity)) return
        // Passes state 0, the same as LayoutChangeAction, and returns early when the holder's
        // activity is not usable.
        holder?.reportShowHorizontal(rv, homeListBean, 0, modulePosition, false)
    }

}
