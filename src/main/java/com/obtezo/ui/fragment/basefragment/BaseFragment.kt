/*
 * An abstract fragment base that inflates a layout supplied by the subclass, keeps the inflated
 * root for typed view lookups, and tracks whether the user can see the fragment so data can be
 * loaded lazily. onCreateView stores the root in containerView, and onActivityCreated then calls
 * init, so lookups inside init find views. setUserVisibleHint sets fragmentVisible and calls
 * onVisible, which runs lazyLoad, or calls onInvisible. Subclasses can also set the flag
 * themselves through setFragmentVisible.
 */
package com.obtezo.ui.fragment.basefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    //布局
    protected abstract val layout: Int
    private var fragmentVisible = false
    protected open fun init() {}

    private var containerView: View? = null
    /**
     * Returns null until onCreateView has stored the root. The cast to E is unchecked, so a view
     * of the wrong type only fails where the caller uses the result.
     */
    protected fun <E : View?> getView(id: Int): E? {
        try {
            return if (containerView != null) {
                containerView!!.findViewById<View>(id) as E
            } else {
                null
            }
        } catch (ex: ClassCastException) {
            throw ex
        }

    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected fun onVisible() {
        lazyLoad()
    }

    /**
     * Runs on every visible hint, not once, so showing the fragment again calls it again; there is
     * no once-only guard here.
     */
    protected abstract fun lazyLoad()

    /**
     * 不可见
     */
    protected fun onInvisible() {}

    //判断页面可见
    protected val isFragmentVisible: Boolean
        get() = fragmentVisible


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        containerView = inflater.inflate(layout, container, false)
        return containerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called after onCreateView, so containerView is already set when subclasses look up views
        // here.
        init()
    }

    /**
     * setUserVisibleHint()在Fragment创建时会先被调用一次，传入isVisibleToUser = false
     * 如果当前Fragment可见，那么setUserVisibleHint()会再被调用一次，传入isVisibleToUser = true
     * 如果 Fragment 从可见->不可见，那么setUserVisibleHint()也会被调用，传入isVisibleToUser = false
     * 总结：从不可见 --> 可见，一定会调用 setUserVisibleHint()，其他情况则不一定
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint that super has just stored, so it matches isVisibleToUser.
        if (userVisibleHint) {
            fragmentVisible = true
            onVisible()
        } else {
            fragmentVisible = false
            onInvisible()
        }
    }

    protected fun setFragmentVisible(fragmentVisible: Boolean) {
        this.fragmentVisible = fragmentVisible
    }


}
