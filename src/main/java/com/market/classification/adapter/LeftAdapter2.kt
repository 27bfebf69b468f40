/*
 * Side-bar adapter for CateThird entries that marks one selected row with bold text, the highlight
 * color and a white background. The rows next to it are shaped to look cut around it: the row
 * above gets a gray background with a rounded bottom-right corner, and the row below gets a
 * rounded top-right corner. All other rows are plain gray. Because the neighbors' look depends on
 * the selection, each change rebinds the whole list, and a tap also scrolls to the row and calls
 * the listener.
 */
package com.market.classification.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.bean.CateThird
import com.obtezo.appstore.R
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.utils.ListUtil

/**
 * 侧边栏
 */
class LeftAdapter2(private val context: Context, private val recyclerView: RecyclerView?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var leftTitleList:MutableList< CateThird> = mutableListOf<CateThird>()
    /**
     * Assigning this directly skips the redraw and scroll that a tap or setSelectPosition
     * performs.
     */
    var _selectPosition = 0
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.sort_left_title) as TextView

    }

    /**
     * Keeps the caller's list rather than a copy, so clear() also empties it, and the selected
     * index is kept across new data.
     */
    fun setData(leftTitleList: MutableList<CateThird>) {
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
        vh.title.setText(leftTitleList[position].cate)
        vh.title.setColor(
            context,
            if (_selectPosition == position) R.color.zy_common_color_1766E2 else R.color.black_40
        )
        vh.title.typeface = if (_selectPosition == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Corner radius in pixels from the dp_16 dimension, shared by both neighbor shapes.
        val tempRadio: Float =
            context.getResources().getDimensionPixelSize(R.dimen.dp_16).toFloat()
        //选中颜色
        val selectColor: Int =
            context.resources.getColor(com.fenvezo.sdk.union.R.color.white)
        val unSelectColor: Int =
            context.resources.getColor(R.color.color_F7F7F7)
        // With selection 0 no row matches position -1, so only row 1 gets a shaped corner.
        if ( _selectPosition == position) {
            // 选中颜色
            val shape = GradientDrawable()
            shape.setColor(selectColor)
            vh.title.setBackground(shape)
        } else if (position == _selectPosition - 1) {
            // position + 1选中,设置下角角
            val bottomStroke = GradientDrawable()
            // Row directly above the selection, such as row 2 when row 3 is selected. cornerRadii
            // holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so the radius
            // in slots 4 and 5 rounds only the bottom-right corner.
            bottomStroke.setColor(unSelectColor)
            // 右下圆角
            bottomStroke.cornerRadii = floatArrayOf(
                0f, 0f, 0f, 0f, tempRadio,
                tempRadio, 0f, 0f
            )
            vh.title.setBackground(bottomStroke)
        } else if (position == _selectPosition + 1) {
            // position - 1选中,设置上角角
            val bottomStroke = GradientDrawable()
            bottomStroke.setColor(unSelectColor)
            // Radius only in the top-right pair, for the row directly below the selection, such as
            // row 4 when row 3 is selected.
            bottomStroke.cornerRadii = floatArrayOf(
                0f,
                0f,
                tempRadio,
                tempRadio,
                0f,
                0f,
                0f,
                0f
            )
            vh.title.setBackground(bottomStroke)
        } else {
            // Rows two or more away from the selection get a flat color with no shape.
            vh.title.setBackgroundColor(unSelectColor)
        }
        vh.itemView.setOnClickListener {
            // The whole list rebinds because the old selection and both old and new neighbors all
            // change their look.
            _selectPosition = position
            notifyDataSetChanged()
            recyclerView?.smoothScrollToPosition(_selectPosition)
            onItemClickListener?.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return ListUtil.getSize(leftTitleList)
    }



    /**
     * This redraws all rows and scrolls to the new index.
     */
    fun setSelectPosition(position: Int) {
        _selectPosition = position
        notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(_selectPosition)
    }


}
