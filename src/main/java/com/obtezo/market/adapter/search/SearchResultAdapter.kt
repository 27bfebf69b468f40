/*
 * Drives the search result list: each AppInfoBto's item type is mapped to a view type, createView
 * builds the matching holder, and onBindViewHolder hands the row's data to that holder, which
 * loads or shows ads for ad rows. Horizontal card rows put their nested RecyclerView into
 * scrollList under their position, and the notify methods look them up there to refresh single
 * cards. Refreshes are sent with the payload "update", which the payload overload of
 * onBindViewHolder turns into a button refresh on single rows. onDestroy should run when the list
 * is torn down, so that rows holding an ad response can destroy it.
 */
package com.obtezo.market.adapter.search

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.holder.AdQueryApiListHolder
import com.obtezo.common.holder.FenvezoApiListHolderTwo
import com.obtezo.common.holder.FenvezoApiSingleHolder
import com.obtezo.common.holder.FenvezoApiSingleHolderTwo
import com.obtezo.common.holder.FenvezoSdkHolder
import com.obtezo.common.holder.FenvezoSdkHolderTwo
import com.obtezo.common.holder.BaseViewHolder
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.holder.HorizontalListHolder
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.common.holder.SearchNotFoundHolder
import com.obtezo.common.holder.SingleLineOtherHolder
import com.obtezo.common.holder.YlhAdApiSingleHolder
import com.obtezo.common.util.MarketLog
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.view.search.SearchResultView
import bean.HomeListBean

/**
 * mActivity and dcbi also go to the base adapter. mInputWord reaches only the ad query holder and
 * the not-found row, and ylhFiltPkgList reaches only the ad query holder.
 */
class SearchResultAdapter(
    private val mActivity: FragmentActivity?,
    private val searchResultView: SearchResultView?,
    dcbi: DownloadCallBackInterface?,
    private val mInputWord:String?,
    private val ylhFiltPkgList: List<String>?
): BaseRecyclerAdapter<AppInfoBto, BaseViewHolder<AppInfoBto>>(mActivity, dcbi) {

    /**
     * Each of these fields holds the most recent holder created for its view type. createView
     * overwrites it every time a holder of that type is inflated.
     */
    private var mFenvezoSdkHolder: FenvezoSdkHolder? = null
    private var mFenvezoSdkHolderTwo: FenvezoSdkHolderTwo? = null
    private var mAdQueryApiListHolder: AdQueryApiListHolder? = null
    private var mFenvezoApiListHolderTwo: FenvezoApiListHolderTwo? = null
    private var mFenvezoApiSingleHolderTwo: FenvezoApiSingleHolderTwo? = null
    /**
     * The key is the adapter position of a VIEW_TYPE_FIX row and the value is that row's inner
     * RecyclerView. HorizontalListHolder fills it during binding, and both notifyHorizontalList
     * overloads read it with the same index.
     */
    val scrollList: SparseArray<RecyclerView?> = SparseArray()
    private val mInflater: LayoutInflater = LayoutInflater.from(activity)

    companion object {
        val TAG: String = SearchResultAdapter::class.java.simpleName
        // Two number spaces: ITEM_TYPE_* values are stored on the data items, and VIEW_TYPE_*
        // values are what RecyclerView sees. getItemType converts one into the other, so item type
        // 2 becomes view type 7 and item type 9 becomes view type 91.
        const val VIEW_TYPE_FIX = 1//查询结果
        const val VIEW_TYPE_SINGLE = 0//通用应用列表
        const val VIEW_TYPE_FENVEZO = 3//搜索广告Adroi Sdk接入
        const val VIEW_TYPE_FENVEZO_TWO = 4//搜索广告Adroi Sdk接入 new
        const val VIEW_TYPE_FENVEZO_API = 5//搜索广告Adroi Api接入
        const val VIEW_TYPE_FENVEZO_API_TWO = 6//搜索广告Adroi Api接入 new
        const val VIEW_TYPE_SINGLE_FENVEZO_API = 7//搜索广告Adroi Api接入new
        const val VIEW_TYPE_SINGLE_FENVEZO_API_TWO = 8//搜索广告Adroi Api接入 new
        const val ITEM_VIEW_TYPE_SINGLE_YLH_AD = 9//搜索广告优量汇new
        const val VIEW_TYPE_SINGLE_YLH_AD = 91//搜索广告优量汇new

        const val ITEM_TYPE_SINGLE = 0//通用应用列表
        const val ITEM_TYPE_FIX = 1//查询结果
        const val ITEM_TYPE_SINGLE_FENVEZO_API = 2//搜索广告Adroi Api接入
        const val ITEM_TYPE_FENVEZO_API = 4//搜索广告Adroi Api接入
        const val ITEM_TYPE_FENVEZO = 5//搜索广告Adroi Sdk接入
        const val ITEM_TYPE_SINGLE_FENVEZO_API_TWO = 12//搜索广告Adroi Api接入 new
        const val ITEM_TYPE_FENVEZO_API_TWO = 14//搜索广告Adroi Api接入 new
        const val ITEM_TYPE_FENVEZO_TWO = 15//搜索广告Adroi Sdk接入 new

        // Item type 20 marks the "nothing found, search elsewhere" row, which is shown with view
        // type 21.
        const val ITEM_TYPE_BROWSER_GO_SEARCH = 20
        const val VIEW_TYPE_BROWSER_GO_SEARCH = 21

        //日志开关
        val logAdapter = false
    }

    //输出调试日志
    private fun logAdapter(message: String?) {
        if (logAdapter) {
            MarketLog.errorWithTag(TAG, "Adapter>>>>>$message")
        }
    }

    /**
     * A null item, or an item type with no branch, gives -1. createView has no case for -1 and
     * falls through to an empty NotFoundStyleHolder. The footer view type Int.MAX_VALUE is not
     * produced here, but createView and onBindViewHolder handle it.
     */
    override fun getItemType(position: Int): Int {
        return when (dataList[position]?.getItem_type()) {
            ITEM_TYPE_SINGLE -> VIEW_TYPE_SINGLE
            ITEM_TYPE_SINGLE_FENVEZO_API -> VIEW_TYPE_SINGLE_FENVEZO_API
            ITEM_TYPE_FIX -> VIEW_TYPE_FIX
            ITEM_TYPE_FENVEZO_API -> VIEW_TYPE_FENVEZO_API
            ITEM_TYPE_FENVEZO -> VIEW_TYPE_FENVEZO
            ITEM_TYPE_SINGLE_FENVEZO_API_TWO -> VIEW_TYPE_SINGLE_FENVEZO_API_TWO
            ITEM_TYPE_FENVEZO_API_TWO -> VIEW_TYPE_FENVEZO_API_TWO
            ITEM_TYPE_FENVEZO_TWO -> VIEW_TYPE_FENVEZO_TWO
            ITEM_TYPE_BROWSER_GO_SEARCH -> VIEW_TYPE_BROWSER_GO_SEARCH
            ITEM_VIEW_TYPE_SINGLE_YLH_AD -> VIEW_TYPE_SINGLE_YLH_AD
            else -> -1
        }
    }

    /**
     * 更新所有列表和卡片显示效果.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(packageName: String?) {
        if (ListUtil.isEmpty(dataList)) {
            return
        }
        // With no package name there is nothing to match against, so the whole list is rebound.
        if (packageName.isNullOrEmpty()) {
            notifyDataSetChanged()
            return
        }
        // Only two kinds of rows react. A single row whose package matches gets a partial
        // "update", and a FIX row passes the search on to its inner card list. Every other type is
        // left untouched.
        for (i in 0 until dataList.size) {
            val appInfoBto = dataList[i] ?: continue
            when(appInfoBto.getItem_type()) {
                ITEM_TYPE_SINGLE -> {
                    if(appInfoBto.getPackageName() == packageName) {
                        notifyItemChanged(i, "update")
                    }
                }

                ITEM_TYPE_FIX -> {
                    // The outer index i is the key into scrollList, so it has to equal the
                    // layoutPosition the FIX holder used when it registered its RecyclerView.
                    notifyHorizontalList(packageName, appInfoBto.getHomeListBean(), scrollList, i)
                }
            }
        }
    }

    /**
     * 更新小卡片不同的显示效果.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyHorizontalList(packageName: String?, homeListBean: HomeListBean?, array: SparseArray<RecyclerView?>?, position: Int) {
        // A missing bean, a missing map or a negative position ends the call without any refresh.
        if (homeListBean == null || array == null || position < 0) {
            return
        }
        // SparseArray returns null for a position that was never registered, and the null-safe
        // adapter check below then stops the call.
        val recyclerView = array[position]
        if (recyclerView?.adapter == null) {
            return
        }
        if (ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
            return
        }
        // This mirrors notifyData: with no package name, the whole inner adapter is refreshed
        // instead of a single card.
        if (packageName.isNullOrEmpty()) {
            recyclerView.adapter!!.notifyDataSetChanged()
            return
        }
        for (i in 0 until homeListBean.getHomeListBeans()!!.size) {
            // Every entry in homeListBeans is cast to HomeListBean. Any other element type throws
            // ClassCastException, and entries without appInfo are skipped.
            val appInfoBto = (homeListBean.getHomeListBeans()!![i] as HomeListBean).appInfo ?: continue
            // Cards with no package name can never match, so they are skipped before the
            // comparison.
            if(appInfoBto.getPackageName().isNullOrEmpty()) {
                continue
            }
            if(appInfoBto.getPackageName() == packageName && recyclerView.layoutManager != null) {
                // The card index i comes from the bean list but is checked against the inner
                // layout manager's itemCount. If ListUtil reports i out of range, for example i =
                // 5 when itemCount = 3, that card is skipped.
                if(ListUtil.isIndexOutOfBounds(recyclerView.layoutManager!!.itemCount, i)) {
                    continue
                }
                // The payload lets the inner adapter do a partial rebind of one card instead of
                // drawing it again from scratch.
                recyclerView.adapter!!.notifyItemChanged(i, "update")
            }
        }
    }

    /**
     * This method only releases ad responses and does not clear or notify the list. Without the
     * call, ad responses on YLH rows stay alive after the page closes.
     */
    fun onDestroy() {
        if (ListUtil.isEmpty(getData())) {
            return
        }
        // The isEmpty check above is what makes the non-null assertion on getData() hold here.
        for (i in 0 until getData().size) {
            val appInfoBto: AppInfoBto? = getData()!![i]
            if (appInfoBto == null) {
                MarketLog.errorWithTag(TAG, "onDestroy appInfoBto isEmpty")
                continue
            }
            // Only items whose type equals ITEM_VIEW_TYPE_SINGLE_YLH_AD have their ad response
            // destroyed here. Null entries are logged and skipped.
            if (appInfoBto.getItem_type() == ITEM_VIEW_TYPE_SINGLE_YLH_AD) {
                if (appInfoBto.getAdResponse() == null) {
                    MarketLog.errorWithTag(TAG, "onDestroy appInfoBto adResponse isEmpty")
                } else {
                    MarketLog.errorWithTag(TAG, "onDestroy appInfoBto adResponse destroy position = $i")
                    appInfoBto.getAdResponse()?.destroy()
                }

            }
        }
    }

    /**
     * This does nothing beyond the base setData.
     */
    override fun setData(list: MutableList<AppInfoBto>?) {
        super.setData(list)
    }

    /**
     * The view type is matched by a chain of ifs, and the first match wins. Several types share a
     * layout: zy_home_fenvezo serves three of them and item_single_line_ad serves two. Any
     * unmatched type, -1 included, ends in an empty NotFoundStyleHolder.
     */
    override fun createView(parent: ViewGroup?, viewType: Int): BaseViewHolder<AppInfoBto> {
        //底部view
        if (viewType == Int.MAX_VALUE) {
            val view = mInflater.inflate(R.layout.layout_vertical_footer, parent, false)
            // The footer's layout params are replaced so that it fills the width and wraps its
            // height, whatever the parent gives it.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The footer holder is kept in footerView because onBindViewHolder binds that stored
            // reference, not the holder argument.
            footerView = CommFooterHolder(view)
            logAdapter("CommFooterHolder")
            return footerView as BaseViewHolder<AppInfoBto>
        }

        //通用应用列表
        if (viewType == VIEW_TYPE_SINGLE) {
            val view = mInflater.inflate(R.layout.item_search_result_single_line, parent, false)
            logAdapter("SingleLineOtherHolderKt")
            // The sceneExtra is null when searchResultView is null. Passing this gives the holder
            // access back to the adapter.
            return SingleLineOtherHolder(mActivity, view, fromPage, scene, downloadCallback, this,
                searchResultView?.getSceneExtra(), true) as BaseViewHolder<AppInfoBto>
        }


        //搜索广告Adroi Sdk接入
        if (viewType == VIEW_TYPE_FENVEZO) {
            val view = mInflater.inflate(R.layout.zy_home_fenvezo, parent, false)
            // The holder is also kept in a field; onBindViewHolder calls requestAd through the
            // holder argument. Creating a second holder of this type
            // replaces the reference.
            mFenvezoSdkHolder = FenvezoSdkHolder(mActivity, view, fromPage, scene,  this)
            logAdapter("FenvezoSdkHolder")
            return mFenvezoSdkHolder as BaseViewHolder<AppInfoBto>
        }

        //搜索广告Adroi Sdk接入
        if (viewType == VIEW_TYPE_FENVEZO_TWO) {
            val view = mInflater.inflate(R.layout.zy_home_fenvezo, parent, false)
            mFenvezoSdkHolderTwo = FenvezoSdkHolderTwo(mActivity, view, fromPage, scene,  this)
            logAdapter("FenvezoSdkHolderTwo")
            return mFenvezoSdkHolderTwo as BaseViewHolder<AppInfoBto>
        }

        //搜索广告Adroi Api接入
        if (viewType == VIEW_TYPE_FENVEZO_API) {
            val view = mInflater.inflate(R.layout.zy_fenvezo_api, parent, false)
            // This is the only holder that receives the typed search word and the package filter
            // list.
            mAdQueryApiListHolder =
                AdQueryApiListHolder(mActivity, view, fromPage, scene, mInputWord, ylhFiltPkgList, this)
            logAdapter("AdQueryApiListHolder")
            return mAdQueryApiListHolder as BaseViewHolder<AppInfoBto>
        }

        //搜索广告Adroi Api接入
        if (viewType == VIEW_TYPE_FENVEZO_API_TWO) {
            val view = mInflater.inflate(R.layout.zy_fenvezo_api, parent, false)
            mFenvezoApiListHolderTwo =
                FenvezoApiListHolderTwo(mActivity, view, fromPage, scene,  this)
            logAdapter("FenvezoApiListHolderTwo")
            return mFenvezoApiListHolderTwo as BaseViewHolder<AppInfoBto>
        }

        //查询结果
        if (viewType == VIEW_TYPE_FIX) {
            val view = mInflater.inflate(R.layout.item_horizontal_list, parent, false)
            logAdapter("HorizontalListHolder")
            // The two named arguments mark this card row as a search result with pageType -1.
            // Other call sites may pass different values.
            return HorizontalListHolder(
                mActivity,
                view,
                fromPage,
                scene,
                downloadCallback,
                this,
                searchResultView?.getSceneExtra(), null,
                isSearchResult = true, pageType = -1
            ) as BaseViewHolder<AppInfoBto>
        }

        //搜索广告Adroi Api接入
        if (viewType == VIEW_TYPE_SINGLE_FENVEZO_API) {
            val view = mInflater.inflate(R.layout.item_single_line_ad, parent, false)
            logAdapter("FenvezoApiSingleHolder")
            return FenvezoApiSingleHolder(mActivity, view, fromPage, scene, this) as BaseViewHolder<AppInfoBto>
        }

        //搜索广告Adroi Api接入
        if (viewType == VIEW_TYPE_SINGLE_FENVEZO_API_TWO) {
            val view = mInflater.inflate(R.layout.zy_home_fenvezo, parent, false)
            mFenvezoApiSingleHolderTwo =
                FenvezoApiSingleHolderTwo(mActivity, view, fromPage, scene,  this)
            logAdapter("FenvezoApiSingleHolderTwo")
            return mFenvezoApiSingleHolderTwo as BaseViewHolder<AppInfoBto>
        }
        //搜索广告 优量汇
        if (viewType == VIEW_TYPE_SINGLE_YLH_AD) {
            val view = mInflater.inflate(R.layout.item_single_line_ad, parent, false)
            logAdapter("YlhAdApiSingleHolder")
            return YlhAdApiSingleHolder(mActivity, view, fromPage, scene,  this, true) as BaseViewHolder<AppInfoBto>
        }

        if (viewType == VIEW_TYPE_BROWSER_GO_SEARCH) {
            val view = mInflater.inflate(R.layout.item_search_not_found, parent, false)
            // SearchNotFoundHolder needs no cast, and it gets the layout that
            // item_search_not_found defines.
            return SearchNotFoundHolder(view)
        }

        logAdapter("NotFoundStyleHolder")
        // This also catches the -1 returned for unknown item types, so such rows take up an empty
        // LinearLayout.
        return NotFoundStyleHolder<AppInfoBto>(LinearLayout(mActivity))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<AppInfoBto>, position: Int, payloads: List<Any?>) {

        // Without payloads the base class performs a full bind. With payloads, only
        // VIEW_TYPE_SINGLE rows refresh their button, and payloads for any other type are dropped.
        if (ListUtil.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            when (getItemViewType(position)) {
                VIEW_TYPE_SINGLE -> {

                    val singleLineHolder = holder as SingleLineOtherHolder
                    singleLineHolder.refreshButton()
                }
            }
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder<AppInfoBto>, position: Int) {

        when (getItemViewType(position)) {
            //底部
            Int.MAX_VALUE -> {
                // This binds the stored footerView, so it depends on createView having stored the
                // footer holder first.
                bindFooterItem(footerView)
            }
            //通用应用
            VIEW_TYPE_SINGLE -> {
                val singleLineHolder = holder as SingleLineOtherHolder
                // Passing false to initParams is the same flag that HorizontalListHolder receives
                // below.
                singleLineHolder.initParams(dataList[position],false)
                singleLineHolder.setViewData(position)
            }
            //查询结果
            VIEW_TYPE_FIX -> {
                val horizontalListHolder = holder as HorizontalListHolder
                horizontalListHolder.initParams(dataList[position]?.getHomeListBean(), false)

                // layoutPosition becomes the key in scrollList. The notify methods look the entry
                // up by the list index, so the two have to agree for the inner card refresh to
                // find its RecyclerView.
                horizontalListHolder.setViewDataWithAdapter(scrollList, horizontalListHolder.layoutPosition, dataList[position]?.getTraceId())
            }
            //搜索广告Adroi Api接入
            VIEW_TYPE_SINGLE_FENVEZO_API -> {
                // Until Constants.IS_ADADROIINIT is true this ad row is not bound at all, and the
                // early return skips the rest of the method. The API_TWO and SDK_TWO branches
                // below have no such check.
                if (Constants.IS_ADADROIINIT.not()) { return }
                val fenvezoApiListHolder = holder as FenvezoApiSingleHolder
                // The row at this position has to be non-null, because the !! on isShowAdTag
                // throws a NullPointerException otherwise.
                fenvezoApiListHolder.showFenvezo(dataList[position]?.getFenvezoId(), dataList[position]?.isShowAdTag()!!,
                                                        dataList[position]?.getTraceId())
            }
            //搜索广告Adroi Api接入
            VIEW_TYPE_SINGLE_FENVEZO_API_TWO -> {
                if (Constants.IS_ADADROIINIT.not()) { return }
                (holder as FenvezoApiSingleHolderTwo).showFenvezo(dataList[position]?.getFenvezoId(), dataList[position]?.isShowAdTag()!!,
                                                        dataList[position]?.getTraceId())
            }
            //搜索广告优量汇
            VIEW_TYPE_SINGLE_YLH_AD -> {
                if (Constants.IS_ADADROIINIT.not()) { return }
                // A null row counts as insertAd 0. The row itself and its ad response are passed
                // on as they are, which may be null.
                val isAdShow = dataList[position]?.getInsertAd() ?: 0
                (holder as YlhAdApiSingleHolder).showFenvezo(dataList[position], dataList[position]?.getAdResponse(), isAdShow)
            }
            //搜索广告Adroi Api接入
            VIEW_TYPE_FENVEZO_API -> {
                // This holder starts a query with the ad id and the trace id, whereas the
                // single-row ad holders only show an ad.
                if (Constants.IS_ADADROIINIT.not()) { return }
                (holder as AdQueryApiListHolder).startQuery(dataList[position]?.getFenvezoId(), dataList[position]?.isShowAdTag()!!,
                                                    dataList[position]?.getTraceId())
            }
            //搜索广告Adroi Api接入
            VIEW_TYPE_FENVEZO_API_TWO -> {
                (holder as FenvezoApiListHolderTwo).showFenvezo(dataList[position]?.getFenvezoId(), dataList[position]?.isShowAdTag()!!,
                                                        dataList[position]?.getTraceId())
            }
            //搜索广告Adroi Sdk接入
            VIEW_TYPE_FENVEZO -> {
                // The SDK row requests its ad here when the holder is bound. The SDK_TWO branch
                // below reads its trace id from the home list bean, not from the row.
                if (Constants.IS_ADADROIINIT.not()) { return }
                (holder as FenvezoSdkHolder).requestAd(dataList[position]?.getFenvezoId(), dataList[position]?.getTraceId())
            }
            //搜索广告Adroi Sdk接入
            VIEW_TYPE_FENVEZO_TWO -> {
                (holder as FenvezoSdkHolderTwo).requestAd(dataList[position]?.getFenvezoId(), dataList[position]?.getHomeListBean()?.traceId)
            }
            //放狗搜索
            VIEW_TYPE_BROWSER_GO_SEARCH -> {
                val item = (holder as SearchNotFoundHolder)
                // The not-found tip is given the row's flow url together with the word the user
                // typed.
                item.bindNotFoundTip(mActivity, scene,  dataList[position]?.getFlowUrl(), mInputWord)
            }
        }
    }

    /**
     * 更新所有列表和卡片显示效果.
     */
    fun notifyData(refId: Int) {
        // This is the refId version of notifyData. Unlike the package-name version, it has no
        // full-refresh fallback, so an empty list is the only case that returns early.
        if (ListUtil.isEmpty(dataList)) {
            return
        }
        for (i in 0 until dataList.size) {
            val appInfoBto = dataList[i] ?: continue
            when(appInfoBto.getItem_type()) {
                ITEM_TYPE_SINGLE -> {
                    if(appInfoBto.getRefId() == refId) {
                        notifyItemChanged(i, "update")
                    }
                }

                ITEM_TYPE_FIX -> {
                    notifyHorizontalList(refId, appInfoBto.getHomeListBean(), scrollList, i)
                }
            }
        }
    }

    /**
     * 更新小卡片不同的显示效果.
     */
    fun notifyHorizontalList(refId: Int, homeListBean: HomeListBean?, array: SparseArray<RecyclerView?>?, position: Int) {
        if (homeListBean == null || array == null || position < 0) {
            return
        }
        // FIX rows that were never registered in scrollList, or whose entry is null, are skipped
        // without a refresh.
        val recyclerView = array[position] ?: return
        if (recyclerView.adapter == null) {
            return
        }
        if (ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
            return
        }
        for (i in 0 until homeListBean.getHomeListBeans()!!.size) {
            // Every entry must be a HomeListBean, because the cast throws ClassCastException
            // otherwise. Entries without appInfo are skipped.
            val appInfoBto = (homeListBean.getHomeListBeans()!![i] as HomeListBean).appInfo ?: continue
            // The match is by refId, and unlike the package-name version there is no empty-key
            // skip. The index is still checked against the inner layout manager before notifying.
            if (appInfoBto.getRefId() == refId && recyclerView.layoutManager != null) {
                if (ListUtil.isIndexOutOfBounds(recyclerView.layoutManager!!.itemCount, i)) {
                    continue
                }
                recyclerView.adapter!!.notifyItemChanged(i, "update")
            }
        }
    }
}
