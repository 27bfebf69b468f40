/*
 * Shows a list of label names and tracks one selected index, drawing the selected title in the
 * highlight color and the rest in the plain color. A tap stores the row's index and rebinds every
 * row so the old highlight clears. It then smooth-scrolls the given RecyclerView to that row and
 * calls the click listener. The selection can also be set or stepped one row at a time from
 * outside.
 */
package com.market.classification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.bean.SortLeftResp
import com.obtezo.appstore.R
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.utils.ListUtil

class LeftAdapter(private val context: Context, private val recyclerView: RecyclerView?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * setData keeps the caller's list itself rather than a copy, so clear() also empties that
     * list.
     */
    private var leftTitleList: MutableList<SortLeftResp.LabelBean> = mutableListOf<SortLeftResp.LabelBean>()
    /**
     * Not reset by setData or clear, so the old index carries over to new data.
     */
    private var selectPosition = 0

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.sort_left_title) as TextView

    }

    fun setData(leftTitleList: MutableList<SortLeftResp.LabelBean>) {
        this.leftTitleList = leftTitleList
        notifyDataSetChanged()
    }

    fun clear(){
        leftTitleList.clear()
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_sort_left, viewGroup, false)
        return VH(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val vh = viewHolder as VH
        vh.title.text = leftTitleList[position].labelName
        vh.title.setColor(
            context,
            if (selectPosition == position) R.color.zy_common_color_1766E2 else R.color.zy_common_color_585A5F
        )

        // Each listener keeps the position it was bound with, and every selection change rebinds
        // all rows, so those stored indices stay current.
        vh.itemView.setOnClickListener {
            selectPosition = position
            notifyDataSetChanged()
            recyclerView?.smoothScrollToPosition(selectPosition)
            onItemClickListener?.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return ListUtil.getSize(leftTitleList)
    }

    fun getSelectPosition(): Int {
        return selectPosition
    }

    /**
     * Does not notify the adapter, so rows show the new selection only when they are next bound.
     */
    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    fun setSelectPosition(up: Boolean) {
        // Steps one row: with selection 0 and up true the target is -1, which lies outside the
        // list, so the selection stays unchanged.
        val position = if (up) selectPosition - 1 else selectPosition + 1
        if (!ListUtil.isIndexOutOfBounds(leftTitleList, position)) {
            selectPosition = position
            notifyDataSetChanged()
        }
    }

}
