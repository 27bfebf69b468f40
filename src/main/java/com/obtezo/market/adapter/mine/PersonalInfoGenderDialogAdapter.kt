/*
 * Lists gender options as text rows and marks the one equal to the gender passed in.
 */
package com.obtezo.market.adapter.mine

import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obtezo.appstore.R
import com.obtezo.market.base.extension.setColor

class PersonalInfoGenderDialogAdapter(list: MutableList<String>?, val gender: String?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_personal_info_gender_dialog, list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val position = holder.layoutPosition
        val tv = holder.getView<AppCompatTextView>(R.id.tv)
        val ivSelect = holder.getView<AppCompatImageView>(R.id.iv)
        tv.text = data[position]
        // A null or empty gender marks no row; a match turns the text blue and enables the check
        // icon, and every other row gets dark text and a disabled icon, which also resets recycled
        // views.
        if (!TextUtils.isEmpty(gender) && gender == data[position]) {
            tv.setColor(context, R.color.color_FF0066FF)
            ivSelect.isEnabled = true
        } else {
            tv.setColor(context, R.color.black_80)
            ivSelect.isEnabled = false
        }
    }
}
