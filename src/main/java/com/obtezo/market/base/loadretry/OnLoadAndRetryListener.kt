/*
 * Declares three parallel sets of hooks, one for each non-content state, each in the order id,
 * view, callback. None has a default body, so an implementer must supply all nine methods.
 */
package com.obtezo.market.base.loadretry

import android.view.View

/**
 * What a screen wrapped by LoadingAndRetryManager supplies: its own layout id (0 for the default)
 * or view for the retry, empty and loading states, and a call once each state's view exists.
 */
interface OnLoadAndRetryListener {
    fun customRetryLayoutId(): Int
    fun customRetryView(): View?
    fun onRetryViewCreated(retryView: View)
    fun customEmptyLayoutId(): Int
    fun customEmptyView(): View?
    fun onEmptyViewCreated(emptyView: View)
    fun customLoadingLayoutId(): Int
    fun customLoadingView(): View?
    fun onLoadingViewCreated(loadingView: View)
}
