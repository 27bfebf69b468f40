/*
 * Extends the horizontal "more" list adapter for topic pages with one extra view type: a header
 * row inflated from item_topic_top and bound by TopicTopHolder. Every other view type is created
 * and bound by the base class. Which positions carry the header type depends on the item types the
 * base adapter reports. updateItem is a thin entry point onto the base class's per-package
 * refresh.
 */
package com.obtezo.market.adapter.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import bean.HomeListBean
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.holder.BaseViewHolder
import com.obtezo.common.holder.TopicTopHolder
import com.obtezo.market.listener.DownloadCallBackInterface

/**
 * Rows of a topic page: the apps and ads of the topic block as in a "more" list, and for a
 * new-style topic (one with a top picture) a header row first that shows the picture and title.
 * isNewTopic and isWhiteTopic tell the topic's style; the header row carries its own colours.
 */
class TopicAdapter(
    activity: FragmentActivity?,
    blockId: String?,
    reportSource: String?,
    source: String?,
    downloadCallBack: DownloadCallBackInterface?,
    isNewTopic: Boolean,
    isWhiteTopic: Boolean
) : HorizontalMoreDataAdapter(activity, blockId, reportSource, source, true, downloadCallBack) {

    companion object {
        /** itemType of the header row that a new-style topic puts first. */
        const val ITEM_TYPE_TOPIC_HEADER = 3
    }

    override fun createView(parent: ViewGroup, viewType: Int): BaseViewHolder<*>? {
        // Only the header type is handled here; any other type falls through to the base adapter's
        // createView.
        if (viewType == ITEM_TYPE_TOPIC_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_top, parent, false)
            return TopicTopHolder(activity, view, this)
        }
        return super.createView(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Header rows are bound here and the method returns, so the base class's binding never
        // runs for them.
        if (holder is TopicTopHolder) {
            val topHolder = holder as TopicTopHolder
            // getOrNull gives a null item, instead of throwing, when the position is past the end
            // or the list is null.
            topHolder.initParams(dataList, dataList?.getOrNull(position), false, position)
            topHolder.setViewData(position)
            return
        }
        super.onBindViewHolder(holder, position)
    }

    /** Refreshes the row of the app keyed by key (its package name); null refreshes every row. */
    fun updateItem(layoutManager: LinearLayoutManager?, key: String?) {
        // Delegates to the base adapter's package-keyed refresh with the same layout manager and
        // key.
        updateItemByPackage(layoutManager, key)
    }
}
