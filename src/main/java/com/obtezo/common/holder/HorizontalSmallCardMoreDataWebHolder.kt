/*
 * Fills a horizontal card that opens a web page: it shows the bean's imageName and description,
 * loads its image with rounded corners, and on a card click opens bto.link with imageName as the
 * title. After opening the page it sends a unified web "click" report. The web scene comes from
 * scene, the link and the bound position, and is computed at click time.
 */
package com.obtezo.common.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ResourcesUtil
import java.lang.ref.WeakReference

/**
 * web网页水平方向卡片布局ViewHolder
 *
 */
class HorizontalSmallCardMoreDataWebHolder(
    activity: FragmentActivity?, itemView: View,
    fromPage: String?, scene: String?, adapter: BaseRecyclerAdapter<*, *>?,
    mDownloadCallbackRef: WeakReference<DownloadCallBackInterface?>?
) : BaseViewHolder<ImageAssInfoBto?>(activity, itemView, fromPage, scene, adapter) {
    private var clLayout: ConstraintLayout? = null
    private val ivImage: AppCompatImageView?
    private val tvName: AppCompatTextView?
    private val tvDesc: AppCompatTextView?
    private var blockId : String? = null

    /**
     * Views are looked up once per holder; the card has no download button, though the callback is
     * still handed to the base holder.
     */
    init {
        clLayout = itemView.findViewById(R.id.cl_layout)
        ivImage = itemView.findViewById(R.id.iv_image)
        tvName = itemView.findViewById(R.id.tv_name)
        tvDesc = itemView.findViewById(R.id.tv_desc)
        setDownloadCallback(mDownloadCallbackRef)
    }
    /**
     * Ignores a null bean; opening the page comes before the report, and both use the same
     * webScene.
     */
    private fun openWeb(bto: ImageAssInfoBto?, position: Int) {
        if (bto == null) {
            return
        }
        val webScene = UnifyReportUtil.getWebScene(scene, bto.link, position, null)
        IntentUtil.openWeb(mActivity, bto.imageName, bto.link, webScene)
        UnifyReportManager.get().reportWeb("click", webScene, -1)
    }

    /**
     * Forwards bean and isFirst to the base holder and stores blockId only when it is non-null.
     */
    fun initParams(bto: ImageAssInfoBto?, isFirst: Boolean, blockId: String?) {
        super.initParams(bto, isFirst)
        if (blockId != null) {
            this.blockId = blockId
        }
    }

    /**
     * Returns early when no bean is bound, so views keep their previous content.
     */
    override fun setViewData(position: Int) {
        if (mBean == null) {
            return
        }
        // The lambda reads mBean when the click happens but uses the position captured at this
        // bind.
        clLayout?.setOnClickListener { openWeb(mBean, position) }
        tvName?.text = mBean!!.imageName
        tvDesc?.text = mBean!!.description
        //图片
        ImageLoader.getInstance().loadRoundImage(
            mActivity, ivImage, mBean!!.imageUrl, 0, 0,
            ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16),
            R.drawable.shape_placeholder_rectangle
        )
    }
}
