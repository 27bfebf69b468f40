/*
 * Adds optional empty, loading and retry views to a ViewBinding activity and wraps each lifecycle
 * callback in page-tracing calls. When supportLoadAndRetry returns true, initView creates a
 * LoadingAndRetryManager, wraps mContentView with it and passes this activity as its listener. The
 * show* methods then forward to that manager. Before initView runs, or when support is off, the
 * manager is null and those methods do nothing.
 */
package com.obtezo.market.base.activity

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.market.base.loadretry.LoadingAndRetryManager
import com.obtezo.market.base.loadretry.OnLoadAndRetryListener

abstract class BaseStatesVBActivity<VB : ViewBinding> : BaseVBActivity<VB>(), OnLoadAndRetryListener {

    /**
     * Stays null until initView runs with support enabled; every show* method uses a safe call, so
     * it never throws while this is null.
     */
    private var mLoadAndRetryManager: LoadingAndRetryManager? = null


    /**
     * By default no custom layout id or view is supplied for any state; subclasses override these
     * to provide their own.
     */
    override fun customEmptyLayoutId(): Int = 0
    override fun customLoadingLayoutId(): Int = 0
    override fun customRetryLayoutId(): Int = 0
    override fun customEmptyView(): View? = null
    override fun customLoadingView(): View? = null
    override fun customRetryView(): View? = null


    /**
     * Subclasses must call super so the base setup runs and the content gets wrapped.
     * supportLoadAndRetry is read only here, so changing its result later has no effect.
     */
    @CallSuper
    override fun initView() {
        super.initView()
        if(supportLoadAndRetry()){
            mLoadAndRetryManager = LoadingAndRetryManager()
            // This activity is passed as the OnLoadAndRetryListener, so the custom* and
            // on*ViewCreated overrides in this class are the ones handed to the manager.
            mLoadAndRetryManager?.wrapContentView(mContentView, this)
        }
    }

    fun showContentView(){
        mLoadAndRetryManager?.showContent()
    }

    /**
     * Empty hooks; a subclass can override them to configure each state view, such as giving the
     * retry view a click action.
     */
    override fun onEmptyViewCreated(emptyView: View) {

    }

    override fun onLoadingViewCreated(loadingView: View) {

    }

    override fun onRetryViewCreated(retryView: View) {

    }

    /**
     * 子类重写：
     */
    open fun supportLoadAndRetry():Boolean = true

    fun showEmptyView(){
        mLoadAndRetryManager?.showEmpty()
    }

    fun showLoadingView(){
        mLoadAndRetryManager?.showLoading()
    }

    fun showRetryView(){
        mLoadAndRetryManager?.showRetry()
    }


    override fun onPause() {
        // The begin and end marks share one label and bracket super, so the traced span covers all
        // of the superclass's work for this callback.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Unlike the other LaunchManager calls, this one runs after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The LaunchManager mark comes first, then PageManger brackets super.onCreate, matching
        // the order used in onStart.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }
}
