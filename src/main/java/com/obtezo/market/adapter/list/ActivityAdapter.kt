/*
 * Lists activity entries in a RecyclerView, with a single-app row or a gift-pack row for each item
 * and a footer after the last item. getItemType maps each position to a view type, createView
 * inflates the matching holder and keeps the footer holder in footerView, and onBindViewHolder
 * hands the item, blockId and position to that holder. blockId is copied into the base adapter's
 * field at construction, before any row is bound.
 */
package com.obtezo.market.adapter.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.holder.ActivityGamePackListHodler
import com.obtezo.common.holder.ActivitySingleHolder
import com.obtezo.common.holder.BaseViewHolder
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ListUtil
import bean.HomeListBean

class ActivityAdapter(activity: FragmentActivity?, blockId: String?, dcbi: DownloadCallBackInterface?) : BaseRecyclerAdapter<HomeListBean, BaseViewHolder<HomeListBean>>(activity, dcbi) {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    init {
        this.blockId = blockId
    }

    /**
     * Int.MAX_VALUE marks the footer: an empty list yields only the footer type, and the position
     * one past the last item is also the footer, so with 3 items position 3 is the footer. A null
     * entry falls back to the single-app type.
     */
    override fun getItemType(i: Int): Int {
        return if (ListUtil.isEmpty(dataList!!)) {
            Int.MAX_VALUE
        } else if (i == ListUtil.getSize(dataList!!)) {
            Int.MAX_VALUE
        } else {
            if (dataList[i] == null) {
                ITEM_VIEW_TYPE_SINGLE_APP
            } else {
                dataList[i]!!.getItemType()
            }
        }
    }

    override fun createView(parent: ViewGroup, i: Int): BaseViewHolder<HomeListBean> {
        if (i == Int.MAX_VALUE) {
            val view = inflater.inflate(R.layout.layout_vertical_footer, parent, false)
            footerView = CommFooterHolder(view)
            return footerView as BaseViewHolder<HomeListBean>
        } else if (i == ITEM_VIEW_TYPE_SINGLE_APP) {
            val view = inflater.inflate(R.layout.item_activity_single, parent, false)
            return ActivitySingleHolder(activity, view, fromPage, scene, this)
        } else if (i == ITEM_VIEW_TYPE_GIFT_LIST) {
            val view: View = inflater.inflate(R.layout.item_activity_gift_pack_list, parent, false)
            return ActivityGamePackListHodler(activity, view, fromPage, scene, this)
        }
        // Any other type gets a holder around an empty LinearLayout, and onBindViewHolder binds
        // nothing into it.
        return NotFoundStyleHolder<HomeListBean>(LinearLayout(activity))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<HomeListBean>, i: Int) {
        val itemViewType = getItemViewType(i)
        if (itemViewType == Int.MAX_VALUE) {
            // The footer is bound through the holder saved in createView, not the holder passed
            // in.
            bindFooterItem(footerView)
            return
        }
        if (itemViewType == ITEM_VIEW_TYPE_SINGLE_APP) {
            (holder as ActivitySingleHolder).run {
                initParams(dataList[i], false, blockId)
                setViewData(i)
            }
        }
        if (itemViewType == ITEM_VIEW_TYPE_GIFT_LIST) {
            (holder as ActivityGamePackListHodler).run {
                initParams(dataList[i], false, blockId)
                setViewData(i)
            }
        }
    }

    companion object {
        private val TAG = ActivityAdapter::class.java.getSimpleName()
        const val ITEM_VIEW_TYPE_SINGLE_APP = 0
        const val ITEM_VIEW_TYPE_GIFT_LIST = 1
    }
}
