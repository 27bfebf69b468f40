/*
 * Shows an activity page's game gift-pack block as a vertical list nested inside one item of an
 * outer RecyclerView. setViewData collapses and hides the block when there is no activity or app
 * list. Otherwise it shows the block, sets the title and its margins, creates the inner adapter
 * and layout manager once, and pushes the bean's app list into that adapter. initParams hands the
 * bean to the base class and keeps the block id that every row's click passes to
 * GiftPackDetailActivity. Each inner row reports clicks, and its exposure callbacks send "show"
 * reports at most once per item for real exposure and once for normal exposure.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.mine.GiftPackDetailActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.ui.views.ExposeConstraintLayout
import bean.HomeListBean

/**
 * 活动页游戏礼包列表
 * */
class ActivityGamePackListHodler(
    activity: FragmentActivity,
    itemView: View,
    fromPage: String,
    scene: String,
    adapter: BaseRecyclerAdapter<HomeListBean, BaseViewHolder<HomeListBean>>
) : BaseViewHolder<HomeListBean>(activity, itemView, fromPage, scene, adapter) {


    /**
     * Outer container; it is set to 0x0 and GONE when there is nothing to show, so an empty block
     * takes no space in the parent list.
     */
    private var root: View? = null
    private var title: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set only by initParams and passed to GiftPackDetailActivity.start on each row click; it
     * stays null if initParams was not called.
     */
    private var blockId: String? = null

    init {
        root = itemView.findViewById(R.id.cl_root)
        title = itemView.findViewById(R.id.tv_title)
        recyclerView = itemView.findViewById(R.id.rv_pack_list)
    }

    /**
     * Overload that forwards the bean and the first flag to the base and also keeps positionId as
     * the block id.
     */
    fun initParams(bto: HomeListBean?, isFirst: Boolean, positionId: String?) {
        super.initParams(bto, isFirst)
        this.blockId = positionId
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setViewData(position: Int) {
        try {
            // Both size and visibility are reset here because a recycled holder may still show the
            // layout of an earlier, non-empty bean.
            if (mActivity == null || mBean?.appList == null || ListUtil.isEmpty(mBean?.appList)) {
                ViewUtil.setWidthAndHeight(root, 0, 0)
                root?.visibility = View.GONE
                return
            }
            // Restores full width and wrapped height, since an earlier bind of this holder may
            // have collapsed it to 0x0.
            ViewUtil.setWidthAndHeight(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root?.visibility = View.VISIBLE
            if (recyclerView == null) {
                return
            }
            title?.text = mActivity?.getString(R.string.game_pack)
            // Only the first block gets no top margin. For example, position 0 gives margins
            // (16dp, 0) and position 3 gives (16dp, 16dp).
            if (position == 0) {
                ViewUtil.setMargins(title, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16), 0, 0, 0)
            } else {
                ViewUtil.setMargins(title, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16), ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16), 0, 0)
            }
            // The adapter and layout manager are built once per holder and reused across binds;
            // later binds only replace the data.
            if (recyclerView?.adapter == null) {
                recyclerView?.adapter = ActivityGamePackListAdapter()
            }
            if (recyclerView?.layoutManager == null) {
                recyclerView?.layoutManager = CatchLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            }
            (recyclerView?.adapter as ActivityGamePackListAdapter).setData(mBean.appList)
            // The whole inner list is refreshed because setData swaps the list reference without
            // any change details.
            recyclerView?.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "setViewData error ${e.message}")
        }
    }

    inner class ActivityGamePackListAdapter : RecyclerView.Adapter<ActivityGamePackListAdapter.ActivityGamePackItemHolder>() {
        /**
         * Holds the same list object passed to setData, so later changes to the bean's appList
         * show up here too.
         */
        private var data: MutableList<AppInfoBto> = mutableListOf()
        /**
         * Items already reported as shown; contains uses equals, so an equal AppInfoBto is
         * reported once per list while this adapter lives.
         */
        val normalExposeList: MutableList<AppInfoBto> = arrayListOf()
        val validExposeList: MutableList<AppInfoBto> = arrayListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityGamePackItemHolder {
            return ActivityGamePackItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_activity_gift_pack_list_item, parent, false))
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: ActivityGamePackItemHolder, position: Int) {
            try {
                // Skips positions outside the current data, which can happen if the data was
                // replaced between layout and bind.
                if (ListUtil.isIndexOutOfBounds(data.size, position)) { // 过滤脏数据
                    return
                }
                val bto: AppInfoBto? = data[position]
                if (bto == null) {
                    return
                }
                // 设置数据
                ImageLoader.getInstance().loadRoundImage(
                    mActivity,
                    holder.icon, bto.imgUrl, 0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_12), R.drawable.ic_app_logo
                )
                holder.name.text = bto.name
                // Formats the bto's gift count into the gift_pack_total string.
                holder.size.text = mActivity?.getString(R.string.gift_pack_total, (bto).gift)
                if ((bto).briefDesc.isNullEmptyOrBlank()) {
                    holder.packDesc.gone()
                } else {
                    holder.packDesc.visible()
                    // The description is set as plain text, so "<br>" tags are turned into real
                    // line breaks.
                    holder.packDesc.text = (bto).briefDesc.replace("<br>", "\n")
                }
                // The scene is built from the holder's scene, the block title, fixed module
                // arguments and this row's position. The click report and both show reports share
                // it, so they carry the same scene.
                val appScene = UnifyReportUtil.getAppScene(
                    UnifyReportUtil.getModuleScene(
                        scene,
                        mActivity?.getString(R.string.game_pack),
                        "102GWG188",
                        1,
                        ""
                    ),
                    position, ""
                )
                holder.toGet.setOnClickListener {
                    GiftPackDetailActivity.start(mActivity, blockId, appScene, AppUtils.toAppDetailInfo(bto), true)
                    // The fourth argument is 1 when the installed version is older than
                    // bto.versionCode, otherwise 0.
                    UnifyReportManager.get().reportApp(
                        "click", appScene, bto.trackData, if (AppUtils.isInstalledVersionOlder(
                                mActivity,
                                bto.packageName,
                                bto.versionCode
                            )
                        ) 1 else 0, "", -1, "", ""
                    )
                }
                // A tap anywhere on the row runs toGet's listener, so both paths open the same
                // page and send the same click report.
                holder.root.setOnClickListener {
                    holder.toGet.performClick()
                }
                // The first lambda handles real exposure and the second normal exposure, and each
                // checks its own list so the two are deduplicated separately.
                holder.root.setExposeCallback({// 真实曝光回调
                    if (!validExposeList.contains(bto)) {
                        reportItemShow(position, true, appScene, bto)
                        validExposeList.add(bto)
                    }
                }, {// 正常曝光回调
                    if (!normalExposeList.contains(bto)) {
                        reportItemShow(position, false, appScene, bto)
                        normalExposeList.add(bto)
                    }
                }
                )
            } catch (e: Exception) {
                MarketLog.errorWithTag(TAG, "bind data error ${e.message}")
            }
        }

        /**
         * Checks the position against the current data again because exposure callbacks can fire
         * after the data has been replaced; realExpose is sent as 1 or 0.
         */
        fun reportItemShow(position: Int, realExpose: Boolean, appScene: String, appInfo: AppInfoBto?) {
            if (position < 0 || position >= data.size || appInfo == null) { // 过滤脏数据
                return
            }
            UnifyReportManager.get().reportApp(
                "show", appScene, appInfo.trackData, if (AppUtils.isInstalledVersionOlder(
                        mActivity,
                        appInfo.packageName,
                        appInfo.versionCode
                    )
                ) 1 else 0, "", if (realExpose) 1 else 0, null, null
            )
            OtherReportUtil.reportExposure_App(mActivity, appInfo, fromPage)
        }

        /**
         * Only swaps the reference; the caller must notify the adapter afterwards, as setViewData
         * does.
         */
        fun setData(dataList: MutableList<AppInfoBto>) {
            data = dataList
        }

        inner class ActivityGamePackItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val root: ExposeConstraintLayout = itemView.findViewById(R.id.ecl_root)
            val icon: ImageView = itemView.findViewById(R.id.iv_icon)
            val name: TextView = itemView.findViewById(R.id.tv_name)
            val size: TextView = itemView.findViewById(R.id.tv_size)
            val packDesc: TextView = itemView.findViewById(R.id.tv_pack_desc)
            val toGet: TextView = itemView.findViewById(R.id.tv_get_pack)
        }
    }

    /**
     * Tag used in this holder's error logs.
     */
    companion object {
        const val TAG = "ActivityGamePackListHodler"
    }
}
