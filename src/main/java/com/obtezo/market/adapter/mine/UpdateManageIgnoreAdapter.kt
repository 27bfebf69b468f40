/*
 * Lists apps whose updates are ignored, showing icon, name, size and an update-notes line that can
 * be expanded. convert fills each row and picks the expanded or collapsed notes layout by
 * comparing the row's position with lastExpandPosition. Tapping a row runs
 * ItemLayoutClickListener, which flips the item's expanded flag, moves lastExpandPosition and
 * redraws the whole list, so at most one row is laid out expanded at a time. Taps on the operate
 * button are registered as child clicks and are handled by whoever listens on the adapter.
 */
package com.obtezo.market.adapter.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import imageloader.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.market.download.updates.UpdateAppInfo
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ResourcesUtil

class UpdateManageIgnoreAdapter(list: MutableList<UpdateAppInfo>?) : BaseQuickAdapter<UpdateAppInfo, BaseViewHolder>(R.layout.item_update_manage_ignore, list) {

    /**
     * Position of the row drawn expanded, or -1 when none is.
     */
    private var lastExpandPosition = -1

    init {
        addChildClickViewIds(R.id.zy_update_operate_btn)
    }

    override fun convert(holder: BaseViewHolder, item: UpdateAppInfo) {
        val position = holder.layoutPosition
        val cl = holder.getView<ConstraintLayout>(R.id.cl_app)
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        val operateBtn = holder.getView<TextView>(R.id.zy_update_operate_btn)
        val appName = holder.getView<TextView>(R.id.zy_update_app_name)
        val appSize = holder.getView<TextView>(R.id.zy_update_app_size)
        val llUpdateProgress = holder.getView<LinearLayout>(R.id.zy_update_download)
        val zyUpdateProgress = holder.getView<ProgressBar>(R.id.zy_update_download_progress)
        val constraintLayout = holder.getView<ConstraintLayout>(R.id.cl_update_content)
        val textView = holder.getView<AppCompatTextView>(R.id.tv_update_content)
        val ivExpandShrink = holder.getView<AppCompatImageView>(R.id.iv_expand_shrink)
        cl.setOnClickListener(ItemLayoutClickListener(item, position))
        ImageLoader.getInstance().loadRoundImage(
            context, ivIcon, item.getIconUrl(), 0, 0,
            ResourcesUtil.getDimensionPixelOffset(context, R.dimen.dp_12), R.drawable.ic_app_logo
        )
        // The button text shrinks from 14 to 10 when isShowZoom returns true.
        operateBtn.setTextSize(if (DisplayUtil.isShowZoom()) 10f else 14f)
        appName.text = item.getAppName()
        appSize.text = AppUtils.formatFileSize(item.getFileSize(), false)

        // Download progress views are always hidden in this list.
        llUpdateProgress.gone()
        zyUpdateProgress.gone()
        val updateContent = item.getUpdateContent()
        // The literal string "null" is treated like missing notes, so no text or toggle icon is
        // shown.
        if (updateContent.isNullEmptyOrBlank() || updateContent == "null") {
            textView.text = null
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            ivExpandShrink.gone()
        } else {
            ivExpandShrink.visible()
            // Expanded notes put the header on its own line and allow up to 8 lines; collapsed
            // notes join header and text on one ellipsized line with the more drawable at its
            // start.
            if (position == lastExpandPosition) {
                textView.text = context.getString(R.string.zy_update_version_new_content) + "\n" + updateContent
                textView.maxLines = 8
                textView.ellipsize = null
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                ivExpandShrink.setImageResource(R.drawable.ic_update_expand)
            } else {
                textView.text = context.getString(R.string.zy_update_version_new_content) + updateContent
                textView.maxLines = 1
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_update_more, null), null, null, null)
                ivExpandShrink.setImageResource(R.drawable.ic_update_shrink)
            }
        }
    }

    /**
     * The position is captured at bind time; every tap ends in notifyDataSetChanged, so rows are
     * rebound with fresh listeners.
     */
    private inner class ItemLayoutClickListener(private val item: UpdateAppInfo?, private val position: Int) : View.OnClickListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {
            item ?: return
            // The item's own flag decides the direction: a row already flagged expanded clears
            // lastExpandPosition, while any other row takes it over.
            if (item.isExpanded()) {
                lastExpandPosition = -1
                item.setExpanded(false)
            } else {
                lastExpandPosition = position
                item.setExpanded(true)
            }
            notifyDataSetChanged()
        }
    }
}
