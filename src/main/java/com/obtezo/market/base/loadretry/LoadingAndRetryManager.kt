/*
 * Wraps a content view in a LoadingAndRetryLayout that switches among content, retry, empty and
 * loading views. wrapContentView puts the wrapper into the content view's old parent slot, then
 * builds the three state views from the listener's custom ids or views and passes each created
 * view back to the listener. The show methods forward to the wrapper and do nothing before
 * wrapContentView has run. Each call to wrapContentView replaces the stored wrapper and listener.
 */
package com.obtezo.market.base.loadretry

import android.view.View
import android.view.ViewGroup
import com.obtezo.appstore.R

/**
 * 获取数据时，添加的头部的重试布局，空布局，加载中布局，内容为目标控件
 */
class LoadingAndRetryManager {
    /**
     * Both are set by wrapContentView; the private setup methods dereference them with !!, so they
     * must run only after that.
     */
    private var mLoadingAndRetryLayout: LoadingAndRetryLayout? = null
    private var mLoadAndRetryListener: OnLoadAndRetryListener? = null

    /**
     * 传入需要包裹的内容
     *
     * @param contentView 内容
     */
    fun wrapContentView(
        contentView: View,
        listener: OnLoadAndRetryListener
    ): LoadingAndRetryLayout {
        val context = contentView.context
        mLoadAndRetryListener = listener
        mLoadingAndRetryLayout = LoadingAndRetryLayout(context)
        // A content view without a parent is only wrapped; the caller must attach the returned
        // layout itself.
        if (contentView.parent != null) {
            (contentView.parent as ViewGroup).let {
                // Keeps sibling order: content at index 2 of a parent's children leaves the
                // wrapper at index 2.
                var index = 0
                for (i in 0 until it.childCount) {
                    if (it.getChildAt(i) === contentView) {
                        index = i
                        break
                    }
                }
                // The content must leave its parent before the wrapper can hold it; the wrapper
                // takes over the content's layoutParams.
                it.removeView(contentView)
                it.addView(mLoadingAndRetryLayout, index, contentView.layoutParams)
            }
        }
        mLoadingAndRetryLayout!!.setContentView(contentView)
        // State views are built in the order retry, empty, loading, and a null result skips that
        // listener callback.
        setupRetryLayout()?.let {
            listener.onRetryViewCreated(it)
        }
        setupEmptyLayout()?.let {
            listener.onEmptyViewCreated(it)
        }
        setupLoadingLayout()?.let {
            listener.onLoadingViewCreated(it)
        }
        return mLoadingAndRetryLayout!!
    }

    /**
     * 显示重试Layout
     */
    fun showRetry() {
        mLoadingAndRetryLayout?.showRetry()
    }

    /**
     * 显示内容Layout
     */
    fun showContent() {
        mLoadingAndRetryLayout?.showContent()
    }

    /**
     * 显示空Layout
     */
    fun showEmpty() {
        mLoadingAndRetryLayout?.showEmpty()
    }

    /**
     * 显示加载中Layout
     */
    fun showLoading() {
        mLoadingAndRetryLayout?.showLoading()
    }

    /**
     * 设置用户自定义的空布局
     */
    private fun setupEmptyLayout(): View? {
        // Id 0 with no custom view gives DEFAULT_EMPTY_LAYOUT_ID; any other id is inflated as
        // given; id 0 with a custom view uses that view.
        return if (mLoadAndRetryListener!!.customEmptyLayoutId() == DEFAULT_LAYOUT_ID && mLoadAndRetryListener!!.customEmptyView() == null) {
            if (mLoadAndRetryListener!!.customEmptyLayoutId() == DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setEmptyView(DEFAULT_EMPTY_LAYOUT_ID)
            } else {
                null
            }
        } else {
            val customEmptyLayoutId = mLoadAndRetryListener!!.customEmptyLayoutId()
            // A non-zero id wins even when customEmptyView also returns a view.
            if (customEmptyLayoutId != DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setEmptyView(customEmptyLayoutId)
            } else {
                mLoadingAndRetryLayout!!.setEmptyView(mLoadAndRetryListener!!.customEmptyView()!!)
            }
        }
    }

    /**
     * 设置用户自定义的加载中布局，默认为[DEFAULT_LOADING_LAYOUT_ID]，
     * 可以在[LoadingAndRetryManager.wrapContentView]中传入的
     * [OnLoadAndRetryListener.customLoadingLayoutId]中自定义
     */
    private fun setupLoadingLayout(): View? {
        // Same choice as the empty state, e.g. id 0 and no custom view gives
        // DEFAULT_LOADING_LAYOUT_ID.
        return if (mLoadAndRetryListener!!.customLoadingLayoutId() == DEFAULT_LAYOUT_ID && mLoadAndRetryListener!!.customLoadingView() == null) {
            if (mLoadAndRetryListener!!.customLoadingLayoutId() == DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setLoadingView(DEFAULT_LOADING_LAYOUT_ID)
            } else {
                null
            }
        } else {
            val customLoadingLayoutId = mLoadAndRetryListener!!.customLoadingLayoutId()
            if (customLoadingLayoutId != DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setLoadingView(customLoadingLayoutId)
            } else {
                mLoadingAndRetryLayout!!.setLoadingView(mLoadAndRetryListener!!.customLoadingView()!!)
            }
        }
    }

    /**
     * 设置用户自定义的重试布局
     */
    private fun setupRetryLayout(): View? {
        // Same choice again: a non-zero retry id takes priority over a custom retry view.
        return if (mLoadAndRetryListener!!.customRetryLayoutId() == DEFAULT_LAYOUT_ID && mLoadAndRetryListener!!.customRetryView() == null) {
            if (mLoadAndRetryListener!!.customRetryLayoutId() == DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setRetryView(DEFAULT_RETRY_LAYOUT_ID)
            } else {
                null
            }
        } else {
            val customRetryLayoutId = mLoadAndRetryListener!!.customRetryLayoutId()
            if (customRetryLayoutId != DEFAULT_LAYOUT_ID) {
                mLoadingAndRetryLayout!!.setRetryView(customRetryLayoutId)
            } else {
                mLoadingAndRetryLayout!!.setRetryView(mLoadAndRetryListener!!.customRetryView()!!)
            }
        }
    }

    companion object {
        /**
         * 0 is the listener's "no custom layout" value; NO_LAYOUT_ID (-1) is not tested in this
         * class, so it reaches the wrapper as an ordinary id.
         */
        const val DEFAULT_LAYOUT_ID = 0
        const val NO_LAYOUT_ID = -1
        //Default layout
        const val DEFAULT_RETRY_LAYOUT_ID = R.layout.layout_no_net
        const val DEFAULT_EMPTY_LAYOUT_ID = R.layout.layout_no_net
        const val DEFAULT_LOADING_LAYOUT_ID = R.layout.zy_progress_bar_intern
    }
}
