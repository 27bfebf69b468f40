/*
 * Fills each tag chip with its text and, when the bean's color strings pass simple format checks,
 * its text and background colors; every chip after the first gets a dp_4 left margin from the one
 * before.
 */
package com.obtezo.market.adapter.detail

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obtezo.appstore.R
import com.obtezo.market.bean.detail.AppDetailTagBean
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.shape.ShapeTextView

/**
 * 类描述：详情-标签
 */

class AppDetailTagAdapter(data: MutableList<AppDetailTagBean>?) : BaseQuickAdapter<AppDetailTagBean, BaseViewHolder>(R.layout.item_app_detail_tag,data){

    override fun convert(holder: BaseViewHolder, item: AppDetailTagBean) {
        if (holder.layoutPosition == 0) {
            ViewUtil.setMargins(context,holder.itemView, 0, 0, 0, 0)
        } else {
            ViewUtil.setMargins(context,holder.itemView, R.dimen.dp_4, 0, 0, 0)
        }
        val tv = holder.getView<ShapeTextView>(R.id.tv)
        tv.text = item.text
        item.textColor?. let {
            // Only a 7-character string containing '#' is parsed, such as "#FF8800"; any other
            // value leaves the text color unchanged.
            if (it.isNotEmpty() && it.contains("#") && it.length == 7) {
                tv.setTextColor(Color.parseColor(it.toString()))
            }
        }
        item.bgColor?. let {
            // checkLength is true when the length is rejected: normally 7 or 9 characters pass,
            // but recommend labels accept only 7, so a 9-character value there is skipped.
            var checkLength = it.length != 7 && it.length != 9
            if (item.isRecommendLabel) {
                checkLength = it.length != 7
            }
            if (it.isNotEmpty() && it.contains("#") && !checkLength) {
                tv.setNormalColor(it)
            }
        }
    }
}
