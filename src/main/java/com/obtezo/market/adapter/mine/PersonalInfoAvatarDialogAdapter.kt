/*
 * Lists plain strings for the avatar dialog, one text row per entry.
 */
package com.obtezo.market.adapter.mine

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obtezo.appstore.R

class PersonalInfoAvatarDialogAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_personal_info_avatar_dialog,
    list
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The text comes from data at the holder's layout position rather than from item.
        val position = holder.layoutPosition
        val tv = holder.getView<AppCompatTextView>(R.id.tv)
        tv.text = data[position]
    }
}
