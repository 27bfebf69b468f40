/*
 * Fills a topic header row from the module list: it loads the entry's image and shows its title,
 * or hides the title when there is none. The title is drawn white when its color type is 1 and
 * black for any other value.
 */
package com.obtezo.common.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ListUtil
import bean.HomeListBean

class TopicTopHolder(activity: FragmentActivity?, itemView: View, adapter: BaseRecyclerAdapter<*, *>?) :
    BaseViewHolder<HomeListBean?>(activity, itemView, null, null, adapter) {
    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val iv: AppCompatImageView = itemView.findViewById(R.id.iv)
    private val tv: AppCompatTextView = itemView.findViewById(R.id.tv)

    override fun setViewData(modulePosition: Int) {
        // With no data, the previous image and title stay as they were.
        if (ListUtil.isEmpty(mDataList)) {
            return
        }
        val bean = mDataList[modulePosition] ?: return

        ImageLoader.getInstance().loadImage(mActivity, iv, bean.getImgUrl(), 0, 0, 0)
        // Null and empty titles both hide the text view.
        if (bean.getTitle().isNullOrEmpty()) {
            tv.gone()
        } else {
            tv.visible()
            tv.text = bean.getTitle()
            // Recoloured on every bind, so a recycled row never keeps the previous entry's color.
            tv.setColor(
                mActivity,
                if (bean.getTitleColorType() == 1) com.fenvezo.sdk.union.R.color.white else com.fenvezo.sdk.union.R.color.black
            )
        }
    }
}
