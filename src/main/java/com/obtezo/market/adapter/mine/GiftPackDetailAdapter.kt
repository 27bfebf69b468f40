/*
 * Binds gift pack rows for a detail list built on BaseMultiItemQuickAdapter, with a single item
 * type mapped to item_gift_pack. The full bind fills the icon, name, brief and end date and styles
 * the get button. The payload bind repeats only the button styling, so the two must stay in step.
 * Taps on tv_get are registered as child clicks for whoever listens to the adapter.
 */
package com.obtezo.market.adapter.mine

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obtezo.appstore.R
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.common.GiftPackInfo
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.shape.ShapeTextView

/**
 * 礼包详情Adapter
 */
class GiftPackDetailAdapter(
    val activity: FragmentActivity?,
    list: MutableList<GiftPackInfo>?,
    val blockId: String?,
    val scene: String?,
    val isGiftPackMore: Boolean
) : BaseMultiItemQuickAdapter<GiftPackInfo, BaseViewHolder>(list) {

    companion object {
        //礼包
        const val ITEM_TYPE_GIFT_PACK = 1
    }

    init {
        // Only ITEM_TYPE_GIFT_PACK has a layout; both convert methods ignore any other item type
        // and leave such rows unbound.
        addItemType(ITEM_TYPE_GIFT_PACK, R.layout.item_gift_pack)
        // Registers tv_get for this adapter's child click callbacks.
        addChildClickViewIds(R.id.tv_get)
    }

    override fun convert(holder: BaseViewHolder, item: GiftPackInfo) {
        when (item.itemType) {
            ITEM_TYPE_GIFT_PACK -> {
                val ivIcon = holder.getView<AppCompatImageView>(R.id.iv_icon)
                val tvName = holder.getView<AppCompatTextView>(R.id.tv_name)
                val tvDesc = holder.getView<AppCompatTextView>(R.id.tv_desc)
                val tvDate = holder.getView<AppCompatTextView>(R.id.tv_date)
                val tvGet = holder.getView<ShapeTextView>(R.id.tv_get)
                // isCode is true when the item has no code yet. The button then reads get_it, uses
                // the blue colors and is enabled. Otherwise it reads got_it in grey and is
                // disabled.
                val isCode = item.code.isNullEmptyOrBlank()
                // A missing icon URL uses the bundled gift icon. Otherwise the image loads with
                // 12dp rounded corners, and ic_app_logo is passed to the loader.
                if (item.giftIcon.isNullEmptyOrBlank()) {
                    ivIcon.setImageResource(R.drawable.ic_gift_pack_icon)
                } else {
                    ImageLoader.getInstance().loadRoundImage(
                        activity, ivIcon, item.giftIcon,
                        0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                        R.drawable.ic_app_logo
                    )
                }
                tvName.text = item.giftName
                if (item.giftBrief.isNullEmptyOrBlank()) {
                    tvDesc.gone()
                } else {
                    tvDesc.visible()
                    tvDesc.text = item.giftBrief
                }
                // endDate is treated as seconds and multiplied by 1000 before formatting to minute
                // precision; zero or a negative value hides the date line.
                if (item.endDate > 0) {
                    tvDate.visible()
                    tvDate.text = context.getString(
                        R.string.gift_pack_end_time,
                        DateTimeUtils.formatTimestamp(
                            DateTimeUtils.DATE_TIME_MINUTE_FORMAT,
                            item.endDate * 1000
                        )
                    )
                } else {
                    tvDate.gone()
                }
                tvGet.text = if (isCode)
                    context.getString(R.string.get_it) else context.getString(R.string.got_it)
                tvGet.setColor(
                    context, if (isCode)
                        R.color.color_FF0066FF else R.color.color_888888
                )
                tvGet.setNormalColorByRes(if (isCode)
                    R.color.color_0D0066FF else R.color.color_0D000000)

                // A zoomed display always uses 10f. Otherwise a label of three or more characters
                // gets 13f and a shorter one gets 14f, so a two-character label is 14f.
                val itemText = if (DisplayUtil.isShowZoom())
                    10f else if (tvGet.text.toString().length >= 3) 13f else 14f

                tvGet.setTextSize(itemText)
                tvGet.isEnabled = isCode
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: GiftPackInfo, payloads: List<Any>) {
        // With no payloads the base class handles the bind; any payload refreshes only the get
        // button.
        if (ListUtil.isEmpty(payloads)) {
            super.convert(holder, item, payloads)
        } else {
            val position = holder.layoutPosition
            when (item.itemType) {
                ITEM_TYPE_GIFT_PACK -> {
                    val tvGet = holder.getView<ShapeTextView>(R.id.tv_get)
                    val isCode = item.code.isNullEmptyOrBlank()
                    tvGet.text = if (isCode)
                        context.getString(R.string.get_it) else context.getString(R.string.got_it)
                    tvGet.setColor(
                        context, if (isCode)
                            R.color.color_FF0066FF else R.color.color_888888
                    )
                    tvGet.setNormalColorByRes(
                        if (isCode)
                            R.color.color_0D0066FF else R.color.color_0D000000
                    )

                    val itemText = if (DisplayUtil.isShowZoom())
                        10f else if (tvGet.text.toString().length >= 3) 13f else 14f

                    tvGet.setTextSize(itemText)
                    tvGet.isEnabled = isCode
                }
            }
        }
    }

}
