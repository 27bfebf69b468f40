/*
 * Binds each right-side category entry (ItemRightBan) into a titled horizontal app strip, backed
 * by its own freshly created AppAdapter on every bind. setData installs the rows, together with
 * the fromPage and scene values used for reporting. Binding wires the "more" controls to
 * ClassificationMoreActivity and attaches one scroll listener per holder. When the strip goes
 * idle, that listener writes the last visible index into the row's AssInfo and calls
 * reportShowHorizontal, which reports exposure of newly revealed apps once, tracked through
 * AssInfo's first/last report positions. The inner adapter whose download was tapped last is kept
 * so teenagerContinueDownload can resume through it.
 */
package com.market.classification.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.market.classification.ClassificationMoreActivity
import com.market.classification.bean.SortRightResp.AssInfo
import com.market.classification.bean.SortRightResp.ItemRightBan
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil

/**
 * activity serves as the context for inflation, string lookups, reports and starting the "more"
 * screen; mDownloadCallback is handed unchanged to every inner AppAdapter.
 */
class RightAdapter constructor(
    @JvmField val activity: FragmentActivity,
    private val mDownloadCallback: DownloadCallBackInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the very list object passed to setData rather than a copy, so clear() also empties the
     * caller's list.
     */
    private var list: MutableList<ItemRightBan?> = mutableListOf()
    /**
     * Joined with the label name into the "fromPage__label" report string and passed to exposure
     * reports.
     */
    private var fromPage: String? = null
    /**
     * Base value for every module-scene string built here.
     */
    private var scene: String? = null
    /**
     * The inner adapter whose download button was tapped last; teenagerContinueDownload retries
     * through it alone.
     */
    private var tappedAdapter: AppAdapter? = null

    /**
     * Drops all rows and redraws the whole list.
     */
    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun getData(): List<ItemRightBan?> {
        return list
    }

    override fun getItemCount(): Int {
        return ListUtil.getSize(list)
    }

    /**
     * The view type is the row's styleType; a null item or null styleType throws here.
     * onCreateViewHolder ignores the type, so every type gets the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        val itemRightBan = list[position]
        return itemRightBan?.styleType!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val appHolder = holder as AppHolder
        // Reads the holder's current absoluteAdapterPosition and skips the bind if it no longer
        // indexes the list.
        if (ListUtil.isIndexOutOfBounds(list, holder.absoluteAdapterPosition)) {
            return
        }
        val itemRightBan = list[holder.absoluteAdapterPosition]
        val appList = itemRightBan?.ass?.appList
        val itemRightBan1 = list[holder.absoluteAdapterPosition]
        val labelName = itemRightBan1?.ass?.labelName
        // With fromPage "home" and label "Games" this gives "home__Games"; a null fromPage is
        // concatenated as the text "null".
        val labelNameReport = fromPage + "__" + labelName
        // Holders are reused, so an empty row is collapsed to 0×0 and a non-empty one must have
        // its full-width, wrap-content size restored.
        if (ListUtil.isEmpty(appList)) {
            ViewUtil.setWidthAndHeight(appHolder.container, 0, 0)
        } else {
            ViewUtil.setWidthAndHeight(
                appHolder.container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The row's bind position is passed in as its category index for scene reporting.
            val adapter = AppAdapter(
                activity,
                mDownloadCallback,
                appList,
                labelNameReport,
                scene,
                labelName ?: "",
                position
            )
            // The inner adapter reports itself when its download button is tapped, which makes it
            // the target of teenagerContinueDownload.
            adapter.onDownloadTap = { tappedAdapter = it }
            appHolder.rv.adapter = adapter
            appHolder.tvTitle.text = labelName
            ViewUtil.setMargins(
                appHolder.tvTitle,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                0
            )
            // The arrow icon simply triggers the text's click, so both controls share one path.
            appHolder.ivMore.setOnClickListener(View.OnClickListener { appHolder.tvMore.performClick() })
            appHolder.tvMore.setOnClickListener(View.OnClickListener {
                // The row is looked up again at click time, because it may have moved since
                // binding.
                if (ListUtil.isIndexOutOfBounds(
                        list, appHolder.absoluteAdapterPosition
                    )
                ) {
                    return@OnClickListener
                }
                val itemRightBanIn = list
                    .get(appHolder.absoluteAdapterPosition)
                val labelId = itemRightBanIn?.ass?.labelId
                val itemRightBanIn1 = list
                    .get(appHolder.absoluteAdapterPosition)
                val parentId = itemRightBanIn1?.ass?.parentId
                // Builds a nested scene: the inner call describes the row (scene, label, row
                // position), and the outer call adds the "more" text and the holder's current
                // position.
                val moduleScene = UnifyReportUtil.getModuleScene(
                    UnifyReportUtil.getModuleScene(scene, labelName ?: "", null, position, null),
                    activity.getString(R.string.more), null, appHolder.absoluteAdapterPosition,
                    null
                )
                // A null parentId or labelId throws here.
                ClassificationMoreActivity.toActivity(
                    activity,
                    labelName,
                    parentId!!,
                    labelId!!,
                    labelNameReport,
                    moduleScene
                )
            })
            // Removes the listener left by an earlier bind of this holder; otherwise a recycled
            // holder would pile up listeners that each report.
            appHolder.scrollListener?.let { appHolder.rv.removeOnScrollListener(it) }
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (ListUtil.isIndexOutOfBounds(list, holder.absoluteAdapterPosition)) {
                            return
                        }
                        // Relies on the horizontal LinearLayoutManager set in AppHolder's init;
                        // any other manager ends the callback.
                        val layoutManager = appHolder.rv.layoutManager as? LinearLayoutManager ?: return
                        val itemRightBanIn = list
                            .get(holder.absoluteAdapterPosition)
                        // Records how far the user has scrolled, which reportShowHorizontal uses
                        // as the end of the range to report.
                        itemRightBanIn?.ass?.lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                        reportShowHorizontal(
                            recyclerView, itemRightBanIn?.ass, newState, labelName,
                            position
                        )
                    }
                }
            }
            appHolder.scrollListener = scrollListener
            appHolder.rv.addOnScrollListener(scrollListener)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_sort_right_app, viewGroup, false)
        return AppHolder(v)
    }

    /**
     * Reports each app range only once. Example with firstReportPosition -1, lastReportPosition 0
     * and 10 apps: going idle at lastVisiblePosition 3 reports apps 0..3, then sets
     * firstReportPosition to 4 and lastReportPosition to 3. Idle at 7 then reports 4..7. Scrolling
     * back to 5 reports nothing new, because lastReportPosition is no longer below
     * lastVisiblePosition.
     */
    fun reportShowHorizontal(
        rv: RecyclerView?,
        assInfo: AssInfo?,
        newState: Int,
        labelNameReport: String?,
        category: Int
    ) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                if (ExposeUtil.isViewInvisible(rv)) {
                    return
                }
                val mAppList = assInfo?.appList
                if (ListUtil.isEmpty(mAppList)) {
                    return
                } else {
                    val moduleScene = UnifyReportUtil.getModuleScene(scene, labelNameReport ?: "", null, category, null)
                    // Skipped when the last visible index is 0 or not beyond what was already
                    // reported; a null lastReportPosition throws and is swallowed by the catch.
                    // Not-effective exposure below is reported on every idle pass, whether or not
                    // this branch runs.
                    if (assInfo?.lastVisiblePosition != 0 && assInfo!!.lastReportPosition!! < assInfo.lastVisiblePosition
                    ) {
                        // 记住当前item最后一个可视Item的位置
                        assInfo.lastReportPosition = assInfo.lastVisiblePosition
                        var start = 0
                        if (assInfo.firstReportPosition < 0) {
                            assInfo.firstReportPosition = 0
                        } else {
                            start = assInfo.firstReportPosition
                        }
                        // The +1 is needed because subList's end is exclusive. If
                        // lastVisiblePosition overshoots (for example 12 with 10 apps), end is
                        // clamped to 10 and lastReportPosition to 9.
                        var end = assInfo.lastVisiblePosition + 1
                        if (end > mAppList!!.size) {
                            end = mAppList.size
                            assInfo.lastReportPosition = end - 1
                        }
                        // This happens when firstReportPosition already lies at or past the list's
                        // end; lastReportPosition has been updated by this point, but nothing is
                        // reported.
                        if (start >= end) {
                            return
                        }
                        val subList: List<AppInfoBto> = mAppList.subList(start, end)
                        // 记住当前item下次上报的第一个位置
                        assInfo.firstReportPosition = (assInfo.lastVisiblePosition + 1)
                        OtherReportUtil.reportExposure_AppList(activity, subList,
                            fromPage, false)
                        UnifyReportUtil.reportAppListExposure(
                            activity, assInfo.noEffectiveIndexList, mAppList,
                            subList, rv, moduleScene, null, null
                        )
                    }
                    // report AppList App Info Start
                    UnifyReportUtil.reportAppListNotEffectiveExposure(
                        activity, assInfo!!.noEffectiveIndexList, mAppList,
                        rv, moduleScene, null, null
                    )
                }
            } catch (e: Exception) {
                // Any failure in the reporting, including the !! null checks, is printed and the
                // report is dropped.
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes the caller's list reference and redraws every row; the new fromPage and scene apply
     * from the next bind on.
     */
    fun setData(list: MutableList<ItemRightBan?>, fromPage: String?, scene: String?) {
        this.list = list
        this.fromPage = fromPage
        this.scene = scene
        notifyDataSetChanged()
    }

    /**
     * Does nothing until some inner adapter's download has been tapped.
     */
    fun teenagerContinueDownload(){
        tappedAdapter?.teenagerContinueDownload()
    }

    /**
     * Holds one category row's views and the scroll listener currently attached to its inner list.
     */
    class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: ConstraintLayout =
            itemView.findViewById<ConstraintLayout>(R.id.right_item_recyclerView)

        var rv: RecyclerView = itemView.findViewById<RecyclerView>(R.id.app_recyclerView)

        var tvTitle: TextView = itemView.findViewById<TextView>(R.id.tv_title)

        var tvMore: TextView = itemView.findViewById<TextView>(R.id.tv_more)

        var ivMore: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.iv_more)

        /**
         * Remembered so the next bind can detach it before adding its own.
         */
        var scrollListener: RecyclerView.OnScrollListener? = null

        /**
         * Configured once per holder: 6dp horizontal padding, no change animations, non-focusable,
         * fixed size and a horizontal LinearLayoutManager.
         */
        init {
            RecyclerViewUtil.setPadding(
                rv, ResourcesUtil.getDimensionPixelOffset(
                    itemView.context,
                    R.dimen.dp_6
                ), 0, ResourcesUtil.getDimensionPixelOffset(
                    itemView.context,
                    R.dimen.dp_6
                ), 0
            )
            RecyclerViewUtil.noSupportsChangeAnimations(rv)
            rv.setFocusableInTouchMode(false)
            rv.setFocusable(false)
            rv.setHasFixedSize(true)
            rv.setLayoutManager(
                LinearLayoutManager(
                    itemView.context,
                    RecyclerView.HORIZONTAL, false
                )
            )
            rv.blockParentInterceptOnHorizontal()
        }
    }
}
