/*
 * Lists gift packs of several apps in a RecyclerView, with a loading footer as the last row. data
 * and isLoadEnd are set from outside and take effect only on the next bind, since neither notifies
 * the adapter. Tapping an app row opens GiftPackDetailActivity with a report scene built from the
 * row position.
 */
package com.obtezo.market.adapter.mine

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.holder.NotFoundStyleHolder
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.mine.GiftPackDetailActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import kotlin.text.Regex

/**
 * 礼包更多数据Adapter
 */
class GiftPackMoreDataAdapter(
    val activity: Activity?,
    val blockId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The footer type is used for the slot after the last item, and for every position when data
     * is empty.
     */
    companion object {
        //礼包
        const val ITEM_VIEW_TYPE_GIFT_PACK = 1
        //底部
        const val ITEM_VIEW_TYPE_FOOTER = -1
    }

    /**
     * Public and mutable; count and bind read it directly, so replacing or editing it needs an
     * adapter notify before rows change.
     */
    var data: MutableList<AppInfoBto> = ArrayList()
    /**
     * Stays false until setLoadEnd(true), and the footer remains visible while it is false.
     */
    private var isLoadEnd: Boolean = false

    fun setLoadEnd(isLoadEnd: Boolean) {
        this.isLoadEnd = isLoadEnd
    }

    private inner class GiftPackHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val clApp: ConstraintLayout? = itemView.findViewById(R.id.cl_app)
        val ivIcon: AppCompatImageView? = itemView.findViewById(R.id.iv_icon)
        val tvName: AppCompatTextView? = itemView.findViewById(R.id.tv_name)
        val ivSize: AppCompatImageView? = itemView.findViewById(R.id.iv_size)
        val tvSize: AppCompatTextView? = itemView.findViewById(R.id.tv_size)
        val tvDesc: AppCompatTextView? = itemView.findViewById(R.id.tv_desc)
    }

    /**
     * footer holder
     */
    private inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llFooter: LinearLayout? = itemView.findViewById(R.id.ll_comm_footer)
    }

    /**
     * 获取总数量
     */
    override fun getItemCount(): Int {
        // One row more than the data, for the footer: 5 items give 6 rows, and empty data gives 1.
        return ListUtil.getSize(data) + 1
    }

    /**
     * 获取Item类型
     */
    override fun getItemViewType(position: Int): Int {
        // Empty data makes every position a footer, so the single counted row is the footer.
        if (ListUtil.isEmpty(data)) {
            return ITEM_VIEW_TYPE_FOOTER
        }
        // The row after the last item is the footer: with 5 items, positions 0 to 4 are gift packs
        // and 5 is the footer.
        if (position == data.size) {
            return ITEM_VIEW_TYPE_FOOTER
        }
        return ITEM_VIEW_TYPE_GIFT_PACK
    }

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the computed type, so the cast matches the holder onCreateViewHolder built
        // for that type.
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_FOOTER -> bindFooter(holder as FooterHolder?)
            ITEM_VIEW_TYPE_GIFT_PACK -> bindGiftPack(holder as GiftPackHolder?, position)
        }
    }

    /**
     * 绑定礼包布局
     */
    private fun bindGiftPack(holder: GiftPackHolder?, position: Int) {
        if (holder == null) return
        // Returns without binding when data is empty or the position falls outside it, which
        // leaves the recycled views unchanged.
        if (ListUtil.isEmpty(data)) return
        if (ListUtil.isIndexOutOfBounds(data, position)) return
        val item = data[position] ?: return
        holder.clApp?.debounceClick {
            // A click is dropped when isActivityNoOk reports the activity unusable.
            if (activity.isActivityNoOk()) {
                return@debounceClick
            }
            // Combines a fixed title scene with the row position, so each row reports its own
            // slot.
            val appScene = UnifyReportUtil.getAppScene(
                UnifyReportUtil.getTitleScene(
                    null,
                    "更多游戏礼包", "102GWG188", -1, null, true),
                position,
                null
            )
            GiftPackDetailActivity.start(
                activity!!, blockId,
                appScene,
                AppUtils.toAppDetailInfo(item), true
            )
        }
        ImageLoader.getInstance().loadRoundImage(
            activity, holder.ivIcon, item.imgUrl,
            0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        holder.tvName?.text = item.name
        // Fills gift_pack_total with the item's gift value; nothing is set when activity is null.
        holder.tvSize?.text = activity?.getString(R.string.gift_pack_total, item.gift)
        if (item.description.isNullEmptyOrBlank()) {
            holder.tvDesc?.gone()
        } else {
            holder.tvDesc?.visible()
            // Every literal "<br>" in the description becomes a line break.
            holder.tvDesc?.text = item.description.replace(Regex("<br>"), "\n")
        }
    }

    /**
     * 绑定底部
     */
    private fun bindFooter(holder: FooterHolder?) {
        holder ?: return
        // The footer hides once loading has ended and stays visible otherwise.
        if (isLoadEnd) {
            holder.llFooter?.gone()
        } else {
            holder.llFooter?.visible()
        }
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_VIEW_TYPE_FOOTER -> {
                val footerView =
                    LayoutInflater.from(activity).inflate(R.layout.layout_vertical_footer, parent, false)
                return FooterHolder(footerView)
            }
            ITEM_VIEW_TYPE_GIFT_PACK -> {
                val giftPackView =
                    LayoutInflater.from(activity).inflate(R.layout.item_gift_pack_more_data, parent, false)
                return GiftPackHolder(giftPackView)
            }
            else -> {
                // Any other view type gets an empty LinearLayout wrapped in NotFoundStyleHolder.
                val noDataView = LinearLayout(activity)
                return NotFoundStyleHolder<Any>(noDataView)
            }
        }
    }

}
