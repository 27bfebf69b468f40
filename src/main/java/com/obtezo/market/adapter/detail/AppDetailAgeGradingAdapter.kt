/*
 * Binds each age-grading entry into a list row, copying its age, title and text into three text
 * views, and sets the row's margins from its position in the list.
 */
package com.obtezo.market.adapter.detail

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obtezo.appstore.R
import com.obtezo.market.bean.detail.AppDetailAgeGradingBean
import com.obtezo.market.utils.ViewUtil

/**
 * 类描述：详情-年龄分级
 */

class AppDetailAgeGradingAdapter(data: MutableList<AppDetailAgeGradingBean>? = null) :
    BaseQuickAdapter<AppDetailAgeGradingBean, BaseViewHolder>(R.layout.item_app_detail_age_grading, data) {

    override fun convert(
        holder: BaseViewHolder,
        item: AppDetailAgeGradingBean
    ) {
        holder.getView<AppCompatTextView>(R.id.tv_age).text = item.age
        holder.getView<AppCompatTextView>(R.id.tv_title).text = item.title
        holder.getView<AppCompatTextView>(R.id.tv_content).text = item.text
        // Row 0 gets no top margin and every later row gets dp_12 on top, so the space appears
        // only between rows, while both sides always get dp_16.
        if (holder.layoutPosition == 0) {
            ViewUtil.setMargins(context,holder.itemView, R.dimen.dp_16, 0, R.dimen.dp_16, 0)
        } else {
            ViewUtil.setMargins(context,holder.itemView, R.dimen.dp_16, R.dimen.dp_12, R.dimen.dp_16, 0)
        }
    }

}
