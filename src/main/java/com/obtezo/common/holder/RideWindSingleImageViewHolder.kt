/*
 * Shows one banner image from a home-feed module and opens its link when tapped. setViewData takes
 * the first entry of the module's image list, loads it with rounded corners, and sets a container
 * click listener that builds the URL, picks how to open it and reports the click.
 */
package com.obtezo.common.holder

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import imageloader.ImageLoader

import com.market.net.data.ImageAssInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil

import bean.HomeListBean

class RideWindSingleImageViewHolder(
    activity: FragmentActivity?,
    view: View,
    scene: String?,
    moduleName: String?,
    adapter: BaseRecyclerAdapter<*, *>?
) :
    BaseViewHolder<HomeListBean?>(activity, view, scene, moduleName, adapter) {
    private val TAG = RideWindSingleImageViewHolder::class.java.simpleName
    private var container: ConstraintLayout? = null
    private var iv: AppCompatImageView? = null

    init {
        if (view != null) {
            container = view.findViewById(R.id.container)
            iv = view.findViewById(R.id.iv)
        }
    }

    /**
     * With an empty mDataList, mBean is used for any position; otherwise the position must lie
     * inside the list or the result is null.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (ListUtil.isEmpty(mDataList)) {
            mBean
        } else if (position > -1 && position < mDataList.size) {
            mDataList[position]
        } else null
    }

    override fun setViewData(position: Int) {
        if (position < 0) {
            return
        }

        val homeListBean = getHomeListBean(position) ?: return
        if (ListUtil.isEmpty(homeListBean.getImageList()) || homeListBean.getImageList()[0] == null) {
            return
        }

        val imageAssInfoBto = homeListBean.getImageList()[0] as ImageAssInfoBto
        // Appends no_douyin with the install state from AppUtils, using & when the link already
        // has a query and ? when it does not.
        container?.setOnClickListener { view ->
            // 点击链接
            val url =
                if (imageAssInfoBto.getLink().contains("?")) {
                    imageAssInfoBto.getLink() + "&no_douyin=" + AppUtils.getDouyinInstallState(mActivity)
                } else {
                    imageAssInfoBto.getLink() + "?no_douyin=" + AppUtils.getDouyinInstallState(mActivity)
                }
            MarketLog.e(TAG, "Ride Wind Url>>>>>\n$url")
            // 跳转浏览器
            if (url.contains("zy_douyin=0")) {
                AppUtils.openUri(mActivity, url)
            } else if (url.contains("zy_douyin")) {
                if (url.contains("zy_douyin=1")) {
                    IntentUtil.openWeb(mActivity, imageAssInfoBto.getImageName(), url, "")
                }
            } else {
                AppUtils.openUri(mActivity, url)
            }

            // 上报点击游览器
            val moduleScene: String = UnifyReportUtil.getModuleScene(
                scene,
                homeListBean.getTitle() ?: "", homeListBean.getModuleId(), position, null
            )
            // The web scene and the report both use position -1, and ride_wide tags the source.
            val webScene: String = UnifyReportUtil.getWebScene(moduleScene, url, -1, "ride_wide")

            UnifyReportManager.get().reportWeb(
                "click",
                webScene, -1
            )
        }
        // The corner radius is dp_14 in pixels, and shape_ride_wind_single_image is the drawable
        // passed with it.
        ImageLoader.getInstance().loadRoundImage(
            mActivity, iv, imageAssInfoBto.getImageUrl(), 0, 0,
            ResourcesUtil.getDimensionPixelOffset(
                mActivity,
                R.dimen.dp_14
            ), R.drawable.shape_ride_wind_single_image
        )
    }

    override fun initParams(
        list: MutableList<HomeListBean?>?,
        homeListBean: HomeListBean?,
        showRank: Boolean,
        rankType: Int
    ) {
        super.initParams(list, homeListBean, showRank, rankType)
    }
}
