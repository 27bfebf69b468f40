/*
 * A home page view built on PageAssemblyView. On construction it finds and sets up its views, then
 * attaches an over-scroll effect to the assembled list and switches it off. List scroll states
 * switch hot-word changes in CommonMainTitleView on or off. The video pause and resume calls, and
 * the continue-download call, are passed on to inherited members.
 */
package com.obtezo.ui.views

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.TabMenu
import com.market.view.CommonMainTitleView
import com.obtezo.market.listener.DownloadCallBackInterface
import overscroll.OverScrollDecorAdapter
import overscroll.VerticalOverScrollEffect

class HomeView(activity: FragmentActivity?, dcbi: DownloadCallBackInterface?, title: String?, index: Int, pageName: String?, list: List<TabMenu>?,subTitle:String?,extra:String?) : PageAssemblyView(activity, dcbi, title, index, pageName,list,subTitle,extra) {

    private var mVertOverScrollEffect: VerticalOverScrollEffect? = null
    private var mOverScrollDecorAdapter: OverScrollDecorAdapter? = null
    init {
        // The superclass also receives pageName; it is set again here before findViews and
        // initViews run.
        this.pageName = pageName
        findViews()
        initViews()
        initOverScroll()
    }

    private fun initOverScroll() {
        // The adapter and effect are kept in fields, and the effect is switched off with
        // setOverScrollEnabled(false) right after it is created.
        val adapter = OverScrollDecorAdapter(mAssListView)
        mOverScrollDecorAdapter = adapter
        mVertOverScrollEffect = VerticalOverScrollEffect(adapter)
        mVertOverScrollEffect?.setOverScrollEnabled(false)
    }

    override fun getMyView(): View {
        return mRootView
    }

    override fun initViews() {
        super.initViews()
    }

    override fun onStateChanged(view: RecyclerView, newState: Int) {
        // Hot-word changes are allowed only while the list is idle. Dragging and settling both
        // turn them off, and any other state leaves the flag unchanged.
        when(newState){
            RecyclerView.SCROLL_STATE_IDLE->{
                // RecyclerView滑动停止
                CommonMainTitleView.setNeedHotWordChange(true)
            }
            RecyclerView.SCROLL_STATE_DRAGGING->{
                // RecyclerView正在拖动滑动
                CommonMainTitleView.setNeedHotWordChange(false)
            }
            RecyclerView.SCROLL_STATE_SETTLING->{
                // RecyclerView在拖拽之后，由于惯性继续滑动
                CommonMainTitleView.setNeedHotWordChange(false)
            }
        }
    }
    public fun pauseVideo() {
        pauseJZVD()
    }
    public fun resumeVideo() {
        resumeJZVD()
    }
    override fun teenagerContinueDownload() {
        // Does nothing when the list adapter is null.
        mAssListAdapter?.teenagerContinueDownload()
    }
}
