/*
 * newInstance() stores fromPage and scene as arguments, and onCreate() reads them back.
 * onCreateView() adds a RecyclerView with a RightAdapter2 into the base layout's frame, then tries
 * the first load. lazyLoad() fetches through CustomViewModel.getYYBGames and replaces the
 * adapter's rows with the response. The remaining public methods let the owner redraw rows, scroll
 * to the top or continue a download, each acting on the current adapter.
 */
package com.obtezo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.adapter.RightAdapter2
import com.market.net.request.BaseReq
import com.obtezo.appstore.R
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.viewModel.CustomViewModel
import com.obtezo.ui.fragment.basefragment.BaseFragment

/**
 * A list tab of a main page (tab pageType 100): the app-store game list (API 101163) as one list
 * of apps with download buttons, loaded once when the tab is first shown.
 */
class AppListCommonFragment : BaseFragment() {
    private var fromPage: String? = null
    private var scene: String? = null
    /**
     * Handed to the adapter when onCreateView builds it, so it must be set before the view is
     * created to reach that adapter.
     */
    private var mCallBackInterface: DownloadCallBackInterface? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: RightAdapter2? = null
    /**
     * Guards against loading twice for the same view.
     */
    private var mHasLoadedOnce = false

    override val layout: Int
        get() = R.layout.zy_fragment_main_common

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromPage = arguments?.getString("fromPage")
        scene = arguments?.getString("scene")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // The list is made in code rather than inflated; it scrolls vertically.
        mRecyclerView = RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }
        mAdapter = RightAdapter2(activity, mCallBackInterface, scene, fromPage, "")
        mRecyclerView!!.adapter = mAdapter
        // The -1, -1 are MATCH_PARENT for width and height, so the list fills the frame.
        root?.findViewById<FrameLayout>(R.id.zy_common_fl_layout)?.addView(mRecyclerView, -1, -1)
        // Reset so that a recreated view loads data into its new adapter again.
        mHasLoadedOnce = false
        // Loads at once only if the tab is already visible; otherwise a later lazyLoad call does
        // it.
        lazyLoad()
        return root
    }

    override fun lazyLoad() {
        // Waits for the view and the first visible hint; a failed request lets the next one retry.
        if (mAdapter == null || !isFragmentVisible || mHasLoadedOnce) return
        // Set before the request, so another lazyLoad while the request runs sends nothing.
        mHasLoadedOnce = true
        ViewModelProvider(this)[CustomViewModel::class.java].getYYBGames(activity, BaseReq(), { resp ->
            mAdapter?.clearData()
            mAdapter?.addData(resp.appInfoList ?: emptyList())
            mAdapter?.setBottom(true)
            mAdapter?.notifyDataSetChanged()
        }, { _, _ -> mHasLoadedOnce = false })
    }

    fun clickMenuPageScrollTop() {
        // Does nothing while the tab is hidden.
        if (isFragmentVisible) mRecyclerView?.smoothScrollToPosition(0)
    }

    /** Redraws the rows of [packageName]'s app, or every row when it is empty. */
    fun notifyDataSetChanged(packageName: String?) {
        mAdapter?.notifyItem(packageName)
    }

    fun notifyDataSetChanged(downloadFinishStatus: Int) {
        // Redraws every row whatever status is passed.
        mAdapter?.notifyDataSetChanged()
    }

    fun teenagerContinueDownload() {
        mAdapter?.teenagerContinueDownload()
    }

    fun setDownloadCallBackInterface(callBackInterface: DownloadCallBackInterface?) {
        // The adapter takes the value held when onCreateView runs; a later call does not reach an
        // adapter that already exists.
        mCallBackInterface = callBackInterface
    }

    companion object {
        fun newInstance(fromPage: String?, scene: String?): AppListCommonFragment {
            val fragment = AppListCommonFragment()
            fragment.arguments = Bundle().apply {
                putString("fromPage", fromPage)
                putString("scene", scene)
            }
            return fragment
        }
    }
}
