/*
 * Forwards a click on one horizontal small-card item to the adapter's onItemClick with its image
 * asset, list bean and position; with a null adapter the click does nothing.
 */
package com.obtezo.common.holder

import android.view.View
import bean.HomeListBean
import com.market.net.data.ImageAssInfoBto
import kotlin.jvm.internal.Ref

class HorizontalSmallCardClickListener(val imageAssInfo: ImageAssInfoBto, val adapter:HorizontalSmallCardViewHolder.HorizontalSmallCardAdapter?, val homeListBean: HomeListBean, val position:Int, val holderRef: Ref.ObjectRef<HorizontalSmallCardViewHolder?>):
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter?.onItemClick(imageAssInfo, homeListBean, position)
    }
}
