/*
 * Shows the user's claimed gift packs in a RecyclerView, one row per GiftPackInfo held in data.
 * setData replaces the list contents, onCreateViewHolder inflates a row into a GiftHolder that
 * looks up its views once, and onBindViewHolder fills those views from the item at the bound
 * position. Expired packs get grey styling and a disabled button, and other packs get blue styling
 * and a copy button that puts the redeem code on the clipboard. activity supplies strings, colors
 * and image loading, so binding does nothing while it is null.
 */
package com.obtezo.market.adapter.mine

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.common.GiftPackInfo
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.preview.ColorUtil
import com.obtezo.market.view.shape.ShapeLinearLayout

class MyGiftPackListAdapter(val activity: FragmentActivity?) :
    RecyclerView.Adapter<MyGiftPackListAdapter.GiftHolder>() {

    val TAG = "MyGiftPackListAdapter"

    /**
     * Backing list owned by the adapter; setData copies entries into it rather than keeping the
     * caller's list.
     */
    val data: MutableList<GiftPackInfo> = mutableListOf()

    /**
     * Clears first, so a null list leaves the adapter empty instead of keeping the old rows.
     */
    fun setData(list: List<GiftPackInfo>?) {
        data.clear()
        list ?: return
        data.addAll(list)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GiftHolder, position: Int) {
        // Without a host activity no strings or colors can be resolved, so the holder keeps
        // whatever it showed before.
        activity ?: return
        if (ListUtil.isIndexOutOfBounds(data.size, position)) {
            MarketLog.errorWithTag(
                TAG,
                "position is out of bound in $position, size = ${data.size}"
            )
            return
        }
        val item = data[position]
        // Packs with no icon URL show the bundled gift drawable; otherwise the URL is loaded
        // through ImageLoader with a dp_12 rounding value.
        if (item.giftIcon.isNullEmptyOrBlank()) {
            holder.giftIcon.setImageResource(R.drawable.ic_gift_pack_icon)
        } else {
            ImageLoader.getInstance().loadRoundImage(
                activity,
                holder.giftIcon,
                item.giftIcon,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
        }
        holder.giftName.text = item.giftName
        // Each optional text sets its visibility in both branches because holders are recycled and
        // may still carry the previous row's state.
        if (TextUtils.isEmpty(item.giftBrief)) {
            holder.giftDesc.gone()
        } else {
            holder.giftDesc.visible()
            holder.giftDesc.text = item.giftBrief
        }
        // Only the value 1 counts as expired; 0 or any other value gets the active styling and a
        // working copy button.
        if (item.isExpired == 1) {
            holder.codeContainer.setNormalColorByRes(R.color.black_5)
            holder.codeText.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
            holder.copyButton.isEnabled = false
            holder.copyButton.text = activity.getString(R.string.gift_pack_expired)
            holder.copyButton.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
        } else {
            holder.codeContainer.setNormalColorByRes(R.color.color_1A3385FF)
            holder.codeText.setTextColor(ColorUtil.getColor(activity, R.color.color_FF0066FF))
            holder.copyButton.isEnabled = true
            holder.copyButton.text = activity.getString(R.string.copy)
            holder.copyButton.setTextColor(ColorUtil.getColor(activity, R.color.zy_common_color_3385FF))
            // The lambda captures the item from this bind. A code that isNullEmptyOrBlank reports
            // as blank copies nothing and shows no toast.
            holder.copyButton.debounceClick {
                if (item.code.isNullEmptyOrBlank()) {
                    return@debounceClick
                }
                ToastUtil.showToast(R.string.copy_success)
                AppUtils.copyToClipboard(activity, item.code)
            }
        }
        holder.codeText.text = activity.getString(R.string.redeem_code, item.code)
        if (item.receiveTime.isNullEmptyOrBlank()) {
            holder.receiveTime.gone()
        } else {
            holder.receiveTime.visible()
            holder.receiveTime.text = activity.getString(R.string.gift_pack_receive_time, item.receiveTime)
        }
        // endDate is multiplied by 1000 before formatting, so a value of 90 reaches
        // formatTimestamp as 90000; zero or negative values hide the line.
        if (item.endDate > 0f) {
            holder.expireTime.visible()
            holder.expireTime.text = activity.getString(
                R.string.gift_pack_end_time,
                DateTimeUtils.formatTimestamp(DateTimeUtils.DATE_TIME_MINUTE_FORMAT, item.endDate * 1000)
            )
        } else {
            holder.expireTime.gone()
        }
        // The divider is hidden only under the last row: with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        holder.line.visibility = if (position == data.size - 1) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_my_gift_pack, parent, false)
        return GiftHolder(view)
    }

    /**
     * Resolves each child view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val giftIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val giftName: TextView = itemView.findViewById(R.id.tv_name)
        val giftDesc: TextView = itemView.findViewById(R.id.tv_desc)
        val codeContainer: ShapeLinearLayout = itemView.findViewById(R.id.ll_redeem_code)
        val codeText: TextView = itemView.findViewById(R.id.tv_redeem_code)
        val copyButton: TextView = itemView.findViewById(R.id.tv_copy)
        val receiveTime: TextView = itemView.findViewById(R.id.tv_receive_time)
        val expireTime: TextView = itemView.findViewById(R.id.tv_expire_time)
        val line: View = itemView.findViewById(R.id.v_line)

    }
}
