/*
 * A deferred callback that reports the horizontal list's shown items using the scroll state
 * captured when it was created.
 */
package com.obtezo.common.holder

import androidx.recyclerview.widget.RecyclerView
import com.obtezo.market.base.extension.isActivityNoOk
import bean.HomeListBean

class ScrollStateChangedAction(
    holder: HorizontalListHolder,
    rv: RecyclerView,
    homeListBean: HomeListBean,
    newState: Int,
    modulePosition: Int
) :
    () -> Unit {

    private var holder: HorizontalListHolder? = null
    private var rv: RecyclerView? = null
    private var homeListBean: HomeListBean? = null
    private var newState = 0
    private var modulePosition = 0

    init {
        this.holder = holder
        this.rv = rv
        this.homeListBean = homeListBean
        this.newState = newState
        this.modulePosition = modulePosition
    }

    override fun invoke() {
        if (isActivityNoOk(holder?.activity)) return
        // Unlike LayoutChangeAction and ScrolledAction, this passes the captured newState rather
        // than 0, and it skips when the activity is not usable.
        holder?.reportShowHorizontal(rv, homeListBean, newState, modulePosition, false)
    }

}
