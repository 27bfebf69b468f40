/*
 * Each setter puts its view into this frame as a direct child, replacing the earlier view of that
 * state, and leaves it hidden, except the content view. The show calls then walk all four slots
 * and make only the requested one visible. Slots that were never set are skipped.
 */
package com.obtezo.market.base.loadretry

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Holds a screen's content with its loading, empty and retry views on top of each other and
 * shows exactly one of the four (the content until another state is asked for).
 */
class LoadingAndRetryLayout(context: Context) : FrameLayout(context) {

    private var contentView: View? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var retryView: View? = null

    fun setContentView(view: View): View = replace(contentView, view).also {
        contentView = it
        it.visibility = View.VISIBLE
    }

    fun setLoadingView(layoutId: Int): View = setLoadingView(inflate(layoutId))

    fun setLoadingView(view: View): View = replace(loadingView, view).also { loadingView = it }

    fun setEmptyView(layoutId: Int): View = setEmptyView(inflate(layoutId))

    fun setEmptyView(view: View): View = replace(emptyView, view).also { emptyView = it }

    fun setRetryView(layoutId: Int): View = setRetryView(inflate(layoutId))

    fun setRetryView(view: View): View = replace(retryView, view).also { retryView = it }

    fun showContent() = show(contentView)

    fun showLoading() = show(loadingView)

    fun showEmpty() = show(emptyView)

    fun showRetry() = show(retryView)

    /**
     * Inflated against this frame so the layout's own layout params are kept, but not attached;
     * replace adds the view.
     */
    private fun inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

    private fun replace(old: View?, view: View): View {
        if (old != null) removeView(old)
        // A view still held by another parent is detached first, because addView refuses a view
        // that has a parent.
        if (view.parent !== this) {
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            addView(view)
        }
        view.visibility = View.GONE
        return view
    }

    private fun show(target: View?) {
        // Asking for a state whose view was never set hides every view: showEmpty before
        // setEmptyView leaves the frame blank.
        for (v in listOfNotNull(contentView, loadingView, emptyView, retryView)) {
            v.visibility = if (v === target) View.VISIBLE else View.GONE
        }
    }
}
