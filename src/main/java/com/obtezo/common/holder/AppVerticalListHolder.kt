/*
 * Renders one home-feed module as a titled block that holds a nested vertical RecyclerView of app
 * rows, showing at most five rows. setViewDataWithAdapter first collapses the block and expands it
 * only when the module has at least one app whose item_type is 0. It then reuses or builds the
 * nested RecyclerView, which is cached in a caller-owned SparseArray keyed by module position. The
 * private inner VerticalListAdapter copies wrapped app entries into the holder's mBean vertical
 * list and binds each row's icon, name, labels, description, date badge and download button, using
 * custom theme colours when the personalised style applies. reportShowVertical sends exposure
 * reports for those rows and uses the module bean's pendingExposePositions to carry rows that were
 * under 75% visible from one call to the next, until they cross that threshold.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.net.data.CornerIconInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.bean.RecommendLabelBean
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.other.CatchLinearLayoutManager
import com.obtezo.market.view.preview.ColorUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import displaymode.DisplayModeManager
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * The view lookups, the download callback, the scene and the fromPage values set up here are
 * shared by the outer bind path and the inner adapter. The adapter reads the holder's scene,
 * fromPage, mBean, mAdapter and mDownloadCallback directly.
 */
class AppVerticalListHolder(
    context: FragmentActivity?,
    itemView: View,
    fromPage: String?,
    scene: String?,
    callbackWeakReference: WeakReference<DownloadCallBackInterface>?,
    adapter: BaseRecyclerAdapter<*, *>?,
) :
    BaseViewHolder<HomeListBean>(context, itemView, fromPage, scene, adapter) {
    /**
     * Outer container whose width and height are set to 0 by hideView and back to full width,
     * wrap-content height by showView.
     */
    private val container: ViewGroup
    private val layoutTitle: ViewGroup
    private val tvTitle: AppCompatTextView
    private val tvMore: AppCompatTextView
    private val ivMore: AppCompatImageView
    /**
     * Host frame for the nested RecyclerView; setView empties it before a list is attached, so it
     * holds at most one list.
     */
    private val flList: FrameLayout
    /**
     * Kept nullable; setView returns before creating or attaching any list while this is null, so
     * an activity-less holder shows only its title area.
     */
    val activity: FragmentActivity?

    init {
        this.activity = context
        container = itemView.findViewById(R.id.container)
        layoutTitle = itemView.findViewById(R.id.layout_title_more)
        tvTitle = itemView.findViewById(R.id.tv_title)
        tvMore = itemView.findViewById(R.id.tv_more)
        ivMore = itemView.findViewById(R.id.iv_more)
        flList = itemView.findViewById(R.id.fl_list)
        // Stores the weak download callback so that initRecyclerView can hand it to each new
        // VerticalListAdapter as mDownloadCallback.
        setDownloadCallback(callbackWeakReference)
    }

    /**
     * Left empty because binding needs the caller's RecyclerView cache, so callers must use
     * setViewDataWithAdapter instead.
     */
    override fun setViewData(position: Int) {}

    /**
     * Binds module `position` in a fixed order: collapse, set the title, then expand and attach
     * the list only when there is something to show. A null cache or a negative position leaves
     * the views as the previous bind left them.
     */
    fun setViewDataWithAdapter(
        mRecyclerViewArrays: SparseArray<RecyclerView>?,
        position: Int,
    ) {
        if (mRecyclerViewArrays == null || position < 0) {
            return
        }
        // getHomeListBean returns null when the position is outside mDataList, which ends the bind
        // before any view is touched.
        val itemDataBean: HomeListBean = (getHomeListBean(position) ?: return)
        // Collapsing first means that a recycled holder whose new module has no type-0 apps stays
        // hidden instead of showing the previous module's list.
        hideView(itemDataBean, position)
        // A blank or null title is shown as an empty string rather than as the raw value.
        tvTitle.setText(
            if (itemDataBean.getTitle().isNullEmptyOrBlank()) "" else itemDataBean.getTitle(),
        )
        // Sets the title margins with dp_16 as the third value and 0 for the rest, on every bind.
        ViewUtil.setMargins(tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0)
        // The "more" text and arrow are hidden unconditionally in this layout.
        tvMore.gone()
        ivMore.gone()
        // Example: an app list of [A(item_type 0), null, B(item_type 1)] counts 1, so the block is
        // expanded and setView is called.
        if (getAppCount(itemDataBean, position) > 0) {
            showView(itemDataBean, position)
            setView(mRecyclerViewArrays, itemDataBean, position)
        }
    }

    /**
     * Bounds-checked lookup into mDataList; any index outside 0 until size, or an empty list,
     * gives null.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            return mDataList[position]
        }
        return null
    }

    /**
     * Takes the container to 0×0 and hides the title row and list frame, so the module takes no
     * space in the outer list.
     */
    private fun hideView(
        dataBean: HomeListBean?,
        position: Int,
    ) {
        if (dataBean == null) {
            return
        }
        ViewUtil.setWidthAndHeight(container, 0, 0)
        layoutTitle.gone()
        flList.gone()
    }

    private fun showView(
        dataBean: HomeListBean?,
        position: Int,
    ) {
        if (dataBean == null) {
            return
        }
        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT values, so the container fills the
        // width and wraps its list's height.
        ViewUtil.setWidthAndHeight(container, -1, -2)
        layoutTitle.visible()
        flList.visible()
    }

    /**
     * 当子view复用时，不再新建子view数组，而是从数组中获取子view
     *
     * @param dataBean
     * @param position
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setView(
        mRecyclerViewArrays: SparseArray<RecyclerView>,
        dataBean: HomeListBean?,
        position: Int,
    ) {
        // A null module bean returns before flList is cleared, so the old list stays attached in
        // that case.
        if (dataBean == null) {
            return
        }
        // Detaches whatever list this recycled holder showed before. Once detached, that
        // RecyclerView has no parent and can be reused by the branch below when its own module is
        // bound again.
        flList.removeAllViews()
        if (activity == null) {
            return
        }
        // SparseArray lookup by module position; it gives null when no list has been cached for
        // this position yet.
        val recyclerView: RecyclerView? = mRecyclerViewArrays[position]
        // A cached list is reused only while it is detached. If it still has a parent, for example
        // because another holder is showing it, a fresh RecyclerView is built and replaces the
        // cache entry for this position.
        if (recyclerView != null && recyclerView.parent == null) {
            // Only a VerticalListAdapter can be refreshed in place; getAdapter casts to that type,
            // so this check guards the cast below.
            if (recyclerView.getAdapter() is VerticalListAdapter) {
                // If the module yields no wrapped apps, the method returns with flList already
                // empty, so the block shows its title with no list.
                val listData: List<HomeListBean> = getData(dataBean, position)
                if (ListUtil.isEmpty(listData)) {
                    return
                }
                // 当子view的adapter存在时，从中取出adapter并更新数据
                getAdapter(recyclerView).setVerticalData(listData, dataBean, position)
                // A full refresh is used because the whole row set may have changed, not single
                // items.
                getAdapter(recyclerView).notifyDataSetChanged()
                // 并添加已存在的子view
                flList.addView(recyclerView)
            } else {
                // 当子view没有adapter时，新建子view
                val newRecyclerView = RecyclerView(activity)
                // A cached RecyclerView without the expected adapter is not reused; the new list
                // created here overwrites its cache entry.
                initRecyclerView(mRecyclerViewArrays, newRecyclerView, dataBean, position)
            }
        } else {
            // Covers both a missing cache entry and a cached list that still has a parent.
            val newRecyclerView = RecyclerView(activity)
            // 当子view不存在时，新建并防止数组中
            initRecyclerView(mRecyclerViewArrays, newRecyclerView, dataBean, position)
        }
    }

    /**
     * Configures a new nested list, fills its adapter, caches it under `position` and attaches it
     * to flList. It runs only from setView, after flList has been emptied.
     */
    private fun initRecyclerView(
        mRecyclerViewArrays: SparseArray<RecyclerView>?,
        recyclerView: RecyclerView?,
        dataBean: HomeListBean?,
        position: Int,
    ) {
        if (mRecyclerViewArrays == null || recyclerView == null) {
            return
        }
        if (dataBean == null) {
            return
        }
        // Applies the shared RecyclerView setup from RecyclerViewUtil before the layout manager
        // and adapter are set.
        RecyclerViewUtil.common(recyclerView)
        // Vertical, non-reversed linear layout, using the app's CatchLinearLayoutManager.
        recyclerView.setLayoutManager(CatchLinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        val adapter =
            VerticalListAdapter(activity, mDownloadCallback)
        // The adapter is filled before it is set on the RecyclerView, so the first layout pass
        // already sees up to five rows.
        adapter.setVerticalData(getData(dataBean, position), dataBean, position)
        recyclerView.setAdapter(adapter)
        // Caching it here lets later binds of the same position take the reuse path in setView
        // instead of building another list.
        mRecyclerViewArrays.put(position, recyclerView)
        flList.addView(recyclerView)
    }

    /**
     * Unchecked cast; callers check `is VerticalListAdapter` first.
     */
    private fun getAdapter(view: RecyclerView): VerticalListAdapter {
        return view.getAdapter() as VerticalListAdapter
    }

    /**
     * Wraps every non-null AppInfoBto of the module as a row bean with item type 0. Example: an
     * app list of [A, null, B] gives two row beans, and an empty or null list gives an empty list.
     */
    private fun getData(
        dataBean: HomeListBean?,
        position: Int,
    ): MutableList<HomeListBean> {
        val listBeans: MutableList<HomeListBean> = ArrayList()
        if (dataBean == null) {
            return listBeans
        }
        if (!ListUtil.isEmpty(dataBean.getAppList())) {
            for (i in dataBean.getAppList().indices) {
                // Null entries are skipped, so row indexes match the order of the non-null apps
                // and not their original indexes.
                val appDetailInfo: AppInfoBto = dataBean.getAppList().get(i) ?: continue
                val bean = HomeListBean()
                bean.setItemType(0)
                bean.setAppInfo(appDetailInfo)
                listBeans.add(bean)
            }
        }
        return listBeans
    }

    /**
     * Counts only non-null apps whose item_type is 0. It decides whether the block is shown, while
     * getData decides how many rows appear.
     */
    private fun getAppCount(
        dataBean: HomeListBean?,
        position: Int,
    ): Int {
        var appCount = 0
        if (dataBean == null || ListUtil.isEmpty(dataBean.getAppList())) {
            return appCount
        }
        for (bto: AppInfoBto? in dataBean.getAppList()) {
            if (bto == null) {
                continue
            }
            if (bto.item_type == 0) {
                appCount++
            }
        }
        return appCount
    }

    /**
     * Reports row exposure for the nested list. Each app gets at most one first "show" report from
     * this path. A row first seen under 75% is queued in pendingExposePositions and gets a second
     * report once it reaches 75%. Errors thrown while reporting are caught and printed.
     */
    fun reportShowVertical(
        recyclerView: RecyclerView?,
        dataBean: HomeListBean?,
        position: Int,
        modulePosition: Int,
    ) {
        // Quits unless the list holds a VerticalListAdapter, since getAdapter casts to that type.
        if (recyclerView == null || recyclerView.getAdapter() !is VerticalListAdapter) {
            return
        }
        if (dataBean == null) {
            return
        }
        val pageCode: String? = dataBean.getPageCode()
        val blockTitle: String = if (dataBean.getTitle().isNullEmptyOrBlank()) "" else dataBean.getTitle()
        // Only the call for position 0 reports; any other position returns before the exposure
        // checks.
        if (position != 0) {
            return
        }
        try {
            // If the whole nested list is judged invisible by ExposeUtil, nothing is reported or
            // queued on this call.
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }
            // Reads the rows back through the adapter, which stores them in mBean's vertical list.
            val data: List<HomeListBean?>? = getAdapter(recyclerView).getVerticalData()
            if (ListUtil.isEmpty(data)) {
                return
            }
            // The module scene combines the holder scene, block title, page code and
            // modulePosition. Each app scene below adds the row index to it.
            val moduleScene: String? =
                UnifyReportUtil.getModuleScene(this.scene, blockTitle, pageCode, modulePosition, null)
            val appInfoList: MutableList<AppInfoBto?> = ArrayList<AppInfoBto?>()
            // Row beans without app info are dropped. Beans built by getData always carry one, so
            // index i here matches adapter position i.
            for (i in data!!.indices) {
                val listBean: HomeListBean? = data[i]
                if (listBean == null) {
                    continue
                }
                val itemDataBean: AppInfoBto = (listBean.getAppInfo() ?: continue)
                appInfoList.add(itemDataBean)
            }
            if (ListUtil.isEmpty(appInfoList)) {
                return
            }
            // List-level exposure for all collected apps is sent first, before the per-row checks.
            OtherReportUtil
                .reportExposure_AppList(
                    this.activity,
                    appInfoList,
                    this.fromPage,
                    false,
                )
            for (i in appInfoList.indices) {
                val appInfo: AppInfoBto = (appInfoList[i] ?: continue)
                val isPackNameEmpty: Boolean =
                    appInfo.packageName.isNullOrEmpty()
                // A row is considered only if it has a non-empty package name or a positive refId.
                if (!isPackNameEmpty || appInfo.refId > 0) {
                    val layoutManager: RecyclerView.LayoutManager = recyclerView.getLayoutManager()!!
                    // findViewByPosition returns null for rows that are not laid out, so
                    // layoutView is null for them.
                    val appView: View? = layoutManager.findViewByPosition(i)
                    val layoutView: View? = appView?.findViewById<View>(R.id.cl_app)
                    val isInvisibleView: Boolean = ExposeUtil.isViewInvisible(layoutView)
                    // 单行曝光不足75%不上报，放进列表
                    val isCanExGe75: Boolean = ExposeUtil.isSingleLineExposed(recyclerView, i, 75)
                    // The contains check keeps each index in the pending queue at most once across
                    // repeated scroll callbacks.
                    if (!isInvisibleView && !isCanExGe75 && !dataBean.pendingExposePositions.contains(i)) {
                        dataBean.pendingExposePositions.add(i)
                    }
                    // 上报第一次曝光
                    if (!isInvisibleView && appInfo.reportEffective == -1) {
                        // reportEffective acts as a per-app state: -1 means not yet reported, 0
                        // means reported below 75%, 1 means reported at 75% or more. Setting it
                        // here stops the first-exposure report from repeating for the same app.
                        appInfo.reportEffective =
                            if (isCanExGe75) 1 else 0
                        val appScene: String? = UnifyReportUtil.getAppScene(moduleScene, i, null)
                        // Its result is sent as 1 or 0 in the report.
                        val installed: Boolean =
                            AppUtils.isInstalledVersionOlder(
                                activity,
                                appInfo.packageName,
                                appInfo.versionCode,
                            )
                        // The second-to-last value flags the exposure as at or above 75%; it is 0
                        // when the row was first seen partly visible.
                        UnifyReportManager.get()
                            .reportApp(
                                "show",
                                appScene,
                                appInfo.trackData,
                                if (installed) 1 else 0,
                                "",
                                if (isCanExGe75) 1 else 0,
                                null,
                                null,
                            )
                    }
                }
            }
            // Second pass over rows queued earlier. Example: index 2 first seen at 40% is reported
            // with 0, its reportEffective becomes 0 and it is queued. On a later call at 80% it is
            // reported again with 1 and removed from the queue.
            val exposureIterator = dataBean.pendingExposePositions.iterator()
            while (exposureIterator.hasNext()) {
                val index = exposureIterator.next()
                // Queued indexes come from earlier calls, so the app list may now be shorter.
                // Indexes out of range are skipped but stay in the queue.
                if (ListUtil.isIndexOutOfBounds(appInfoList, index)) continue
                val appInfo = appInfoList[index] ?: continue
                val layoutManager = recyclerView.layoutManager!!
                val appView = layoutManager.findViewByPosition(index)
                val layoutView = appView?.findViewById<View>(R.id.cl_app)
                val isInvisibleView = ExposeUtil.isViewInvisible(layoutView)
                val isCanExGe75 = ExposeUtil.isSingleLineExposed(recyclerView, index, 75)
                // Only apps whose first report was the under-75% kind (reportEffective 0) qualify.
                val done = !isInvisibleView && isCanExGe75 && appInfo.reportEffective == 0
                if (done) {
                    val appScene: String? = UnifyReportUtil.getAppScene(moduleScene, index, null)
                    val installed: Boolean =
                        AppUtils.isInstalledVersionOlder(
                            activity,
                            appInfo.packageName,
                            appInfo.versionCode,
                        )
                    UnifyReportManager.get()
                        .reportApp(
                            "show",
                            appScene,
                            appInfo.trackData,
                            if (installed) 1 else 0,
                            "",
                            1,
                            null,
                            null,
                        )
                    // Removing through the iterator avoids a concurrent-modification error while
                    // looping over the same collection.
                    exposureIterator.remove()
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from the non-null layoutManager assertions, ends
            // reporting for this call.
            e.printStackTrace()
        }
    }

    /**
     * Inner adapter for the nested list. It stores its rows in the outer holder's mBean vertical
     * list instead of in its own field, and it reads the holder's scene, fromPage and mAdapter
     * while binding.
     */
    private inner class VerticalListAdapter(
        private val activity: FragmentActivity?,
        private val downloadCallback: WeakReference<DownloadCallBackInterface>?,
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The module bean and module position are stored by setVerticalData. Until that call the
         * fields stay null and -1, and every bind returns early.
         */
        private var homeListBean: HomeListBean? = null
        private var modulePosition = -1

        /**
         * Replaces the rows with listData for module `modulePosition`. An empty listData or a null
         * module bean leaves both the stored module and the previous rows unchanged.
         */
        fun setVerticalData(
            listData: List<HomeListBean>,
            homeListBean: HomeListBean?,
            modulePosition: Int,
        ) {
            if (ListUtil.isEmpty(listData)) {
                return
            }
            if (homeListBean == null) {
                return
            }
            this.homeListBean = homeListBean
            this.modulePosition = modulePosition
            // The rows are copied into a new list first, then the existing vertical list is
            // cleared in place or created if absent, and then filled with the copy.
            val appInfoBeans: MutableList<HomeListBean> = ArrayList<HomeListBean>()
            appInfoBeans.addAll(listData)
            if (mBean?.getVerticalList() != null) {
                ListUtil.clear(mBean?.getVerticalList()!!)
            } else {
                mBean?.setVerticalList(ArrayList())
            }
            mBean?.getVerticalList()!!.addAll(appInfoBeans)
        }

        /**
         * Returns the live list held by mBean, not a copy, so reportShowVertical sees exactly what
         * the rows are bound from.
         */
        fun getVerticalData(): MutableList<HomeListBean>? {
            return mBean?.getVerticalList()
        }

        /**
         * Shows at most five rows. Example: 8 entries give 5 and 3 entries give 3, while entries
         * beyond the fifth are never bound.
         */
        override fun getItemCount(): Int {
            return if (ListUtil.getSize(mBean?.getVerticalList()) <= 5) {
                ListUtil.getSize(mBean?.getVerticalList())
            } else {
                5
            }
        }

        /**
         * Every row uses item_single_line_vertical_list; the view type is not consulted.
         */
        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.item_single_line_vertical_list, viewGroup, false)
            return AppHolder(view)
        }

        /**
         * An empty payload list goes through super, which ends in the two-argument
         * onBindViewHolder and a full bindApp. A non-empty payload refreshes only the download
         * button and its icon.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                // The same null and bounds checks as bindApp guard the partial refresh.
                if (holder !is AppHolder) {
                    return
                }
                if (this.homeListBean == null) {
                    return
                }
                if (ListUtil.isEmpty(mBean?.getVerticalList()) ||
                    ListUtil.isIndexOutOfBounds(mBean?.getVerticalList(), position)
                ) {
                    return
                }
                if (mBean?.getVerticalList()?.get(position) == null) {
                    return
                }
                val appInfo: AppInfoBto? = mBean?.getVerticalList()?.get(position)?.getAppInfo()
                if (appInfo == null) {
                    return
                }
                val pageCode: String? = this.homeListBean!!.getPageCode()
                val scene: String? = getScene(position)
                // 下载按钮
                holder.btnDownload.visible()
                // The partial refresh uses the outer adapter's initBtnStateHorizontal with the
                // row's scene, not the full setSingleLineBtn path.
                mAdapter.initBtnStateHorizontal(
                    holder.btnDownload,
                    appInfo,
                    pageCode,
                    fromPage,
                    scene,
                    downloadCallback,
                )
                val downloadEventInfo: DownloadEventInfo? =
                    DownloadTaskManager.getDownloadInfo(activity, appInfo.packageName, appInfo.versionCode)
                // With no download record, the custom button icon is hidden if it is currently
                // showing.
                if (downloadEventInfo == null && holder.ivBtnIcon.visibility == View.VISIBLE) {
                    holder.ivBtnIcon.gone()
                }
            }
        }

        /**
         * The cast assumes onCreateViewHolder is the only source of holders, and it always returns
         * AppHolder.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            bindApp(holder as AppHolder, position)
        }

        /**
         * Full bind of one row. It checks the holder, the stored module, the list bounds and the
         * row's app info in turn, returning on the first failure.
         */
        private fun bindApp(
            viewHolder: AppHolder?,
            position: Int,
        ) {
            if (viewHolder == null) {
                return
            }

            if (this.homeListBean == null) {
                return
            }
            if (ListUtil.isEmpty(mBean?.getVerticalList()) ||
                ListUtil.isIndexOutOfBounds(mBean?.getVerticalList(), position)
            ) {
                return
            }
            if (mBean?.getVerticalList()?.get(position) == null) {
                return
            }
            val appInfo: AppInfoBto? = mBean?.getVerticalList()?.get(position)?.getAppInfo()
            if (appInfo == null) {
                return
            }
            val pageCode: String? = this.homeListBean!!.getPageCode()
            getScene(position)
            // The holder's own scene is passed as statPosition, which later goes to the click
            // listener and the download handler.
            setSingleLine(
                viewHolder,
                this.activity,
                downloadCallback,
                appInfo,
                pageCode,
                fromPage,
                this@AppVerticalListHolder.scene,
            )
        }

        /**
         * Binds every part of one app row. The row flags are computed once, then each helper sets
         * one area. Several helpers overwrite visibility set earlier, such as the deeplink tag, so
         * the order of calls matters.
         */
        fun setSingleLine(
            holder: AppHolder,
            activity: FragmentActivity?,
            downloadCallback: WeakReference<DownloadCallBackInterface>?,
            bto: AppInfoBto?,
            pageCode: String?,
            fromPage: String?,
            statPosition: String?,
        ) {
            // A missing activity or app hides the whole row content instead of leaving stale data
            // from a recycled view.
            if (activity == null || bto == null) {
                holder.clApp.gone()
                return
            }
            // Apps flagged isLaHuoApp are hidden when their package is not installed, unless
            // adType is 3003.
            if (bto.isLaHuoApp &&
                !AppUtils.hasPackage(activity, bto.packageName) &&
                bto.adType != 3003
            ) {
                holder.clApp.gone()
                return
            }
            holder.clApp.visible()
            // Literal "<br>" sequences in the brief description become line breaks before display.
            var briefDes: String? = bto.briefDesc
            if (!briefDes.isNullEmptyOrBlank()) {
                briefDes = briefDes?.replace("<br>", "\n")
            }
            val deepLinkInfo = bto.newLabelName
            var labels: Array<String>? = null
            // newLabelName is split on commas and only the first part is shown. Example:
            // "Open,Play" gives the tag "Open".
            if (!deepLinkInfo.isNullEmptyOrBlank()) {
                labels = deepLinkInfo.split(",").toTypedArray()
            }
            val recommendLabels = bto.recommendLabel
            val cornerIconInfo = bto.cornerMarkInfo
            val proType: Int = bto.proType
            val orderInfo: OrderInfoBto? = bto.orderInfo
            // A missing order counts as status 0, which never marks the app as a reservation.
            val orderStatus = orderInfo?.status ?: 0
            // 预约/开始预约
            val reserveApp = proType == 7 && (orderStatus == 1 || orderStatus == 2)
            // 已设置 IPO 日期
            val newStock = bto.ipoDate > 0
            // 礼包角标
            val isShowCornerGift = bto.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
            // 绿色安全标识
            val isShowGreenProtect: Boolean = bto.green == 1 && AppUtils.isTeenagerModeEnabled()
            // 文件大小、下载量
            val needHideFileSizeAndDownTimes: Boolean = bto.isFileSizeZero && bto.isDownTimesEmpty && !isShowGreenProtect && !reserveApp && !newStock
            // 是否开启个性化样式
            val isCusStyleOpen =
                (bto.isNeedShowCustom && bto.customStyle != null && DisplayModeManager.getSelectMode() === SelectModeConfig.FULL_MODE)
            // 设置点击事件
            holder.clApp.setOnClickListener(
                AppItemClickListener(activity, bto, pageCode, fromPage, statPosition, bto.newLabelName, null),
            )
            // Failures while loading the centre background are logged and the background is
            // hidden, so they do not stop the rest of the bind.
            try {
                val centerBgImg: String? = bto.customStyle?.centerBgImg
                if (isCusStyleOpen && !centerBgImg.isNullEmptyOrBlank()) { // 只有开启个性化样式且有中心背景图时才加载显示
                    ImageLoader.getInstance().loadImage(activity, holder.ivCenterBg, centerBgImg, 0, 0)
                    holder.ivCenterBg.visible()
                } else {
                    holder.ivCenterBg.gone()
                }
            } catch (e: Exception) {
                holder.ivCenterBg.gone()
                MarketLog.e("VerticalListAdapter", e.message.toString())
            }

            // 加载图标
            ImageLoader.getInstance().loadRoundImage(
                activity,
                holder.ivIcon,
                bto.imgUrl,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo,
            )

            // 绿色安全标识
            if (isShowGreenProtect) {
                holder.ivGreenProtect.visible()
            } else {
                holder.ivGreenProtect.gone()
            }

            // 角标
            setSingleLineCornerMark(holder, activity, cornerIconInfo)

            // Zero width with weight 1 lets the name take the space left in its row.
            val nameParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            holder.tvName.setLayoutParams(nameParams)
            holder.tvName.setText(bto.name)
            try {
                if (isCusStyleOpen) {
                    // A theme colour that fails the hex check falls back to the default black_90.
                    if (AppUtils.isHexColor(bto.customStyle.themeColor)) {
                        holder.tvName.setTextColor(ColorUtil.getColor(bto.customStyle.themeColor))
                    } else {
                        holder.tvName.setTextColor(ColorUtil.getColor(activity, R.color.black_90))
                    }
                } else {
                    holder.tvName.setTextColor(ColorUtil.getColor(activity, R.color.black_90))
                }
            } catch (e: Exception) {
                MarketLog.e("VerticalListAdapter", e.message.toString())
            }
            // 推荐标签
            setSingleLineRecommendLabel(holder, recommendLabels)

            // 礼包图标
            if (isShowCornerGift) {
                holder.ivGiftPack.visible()
            } else {
                holder.ivGiftPack.gone()
            }

            // 深度链接标签
            if (reserveApp) {
                holder.tvDeeplinkTag.gone()
            } else {
                holder.tvDeeplinkTag.visible()
            }
            setSingleLineDeeplinkTag(
                holder,
                deepLinkInfo,
                labels,
                reserveApp,
                newStock,
                activity,
                bto,
                isCusStyleOpen,
            )

            // 文件大小、下载量
            if (needHideFileSizeAndDownTimes) {
                // Visibility is set here and then refined inside setSingleLineDescBottom.
                holder.clCenterBottom.gone()
            } else {
                holder.clCenterBottom.visible()
            }
            setSingleLineDescBottom(
                holder,
                activity,
                bto,
                needHideFileSizeAndDownTimes,
                briefDes,
                reserveApp,
                newStock,
                isCusStyleOpen,
            )

            // 下载按钮
            setSingleLineBtn(
                holder,
                activity,
                downloadCallback,
                bto,
                pageCode,
                fromPage,
                statPosition,
                isCusStyleOpen,
                holder.ivBtnIcon,
            )

            // 预约或首发日期
            setSingleLineDate(
                holder,
                activity,
                bto,
                orderInfo,
                reserveApp,
                newStock,
                isCusStyleOpen,
            )
        }

        /**
         * The corner image loads only when cornerIconInfo exists with a positive type, with a
         * rectangle placeholder while it loads.
         */
        private fun setSingleLineCornerMark(
            holder: AppHolder,
            activity: FragmentActivity,
            cornerIconInfo: CornerIconInfoBto?,
        ) {
            if (cornerIconInfo == null || cornerIconInfo.type <= 0) {
                holder.ivCornerMark.gone()
            } else {
                holder.ivCornerMark.visible()
                ImageLoader.getInstance().loadImage(
                    activity,
                    holder.ivCornerMark,
                    cornerIconInfo.hdImageUrl,
                    0,
                    0,
                    R.drawable.shape_placeholder_rectangle,
                )
            }
        }

        /**
         * Only the first recommend label is shown. A null first entry, or an empty or null list,
         * hides the label view.
         */
        private fun setSingleLineRecommendLabel(
            holder: AppHolder,
            recommendLabels: List<RecommendLabelBean?>?,
        ) {
            if (!ListUtil.isEmpty(recommendLabels)) {
                val recommendLabelBean: RecommendLabelBean? = recommendLabels!!.get(0)
                if (recommendLabelBean == null) {
                    holder.tvRecommendLabel.gone()
                } else {
                    holder.tvRecommendLabel.visible()
                    holder.tvRecommendLabel.setText(recommendLabelBean.name)
                    // Colours are applied only when the value is non-blank, contains '#' and is
                    // exactly 7 characters long. Example: "#FF8800" is applied, while "#80FF8800"
                    // (9 characters) is skipped.
                    if (!recommendLabelBean.color.isNullEmptyOrBlank() && recommendLabelBean.color.contains("#") && recommendLabelBean.color.length == 7) {
                        holder.tvRecommendLabel.setTextColor(Color.parseColor(recommendLabelBean.color))
                    }
                    if (!recommendLabelBean.bg.isNullEmptyOrBlank() && recommendLabelBean.bg.contains("#") && recommendLabelBean.bg.length == 7) {
                        holder.tvRecommendLabel.setNormalColor(recommendLabelBean.bg)
                    }
                }
            } else {
                holder.tvRecommendLabel.gone()
            }
        }

        /**
         * Reservation or launch rows never show the deeplink tag. Otherwise the first
         * comma-separated label is shown when it is non-blank.
         */
        private fun setSingleLineDeeplinkTag(
            holder: AppHolder,
            deepLinkInfo: String?,
            labels: Array<String>?,
            reserveApp: Boolean,
            newStock: Boolean,
            activity: FragmentActivity,
            bto: AppInfoBto,
            isCusStyleOpen: Boolean,
        ) {
            if (reserveApp || newStock) {
                holder.tvDeeplinkTag.gone()
            } else if (!deepLinkInfo.isNullEmptyOrBlank()) {
                if (labels == null || (labels[0]).isNullEmptyOrBlank()) {
                    holder.tvDeeplinkTag.gone()
                } else {
                    holder.tvDeeplinkTag.visible()
                    holder.tvDeeplinkTag.setText(labels[0])
                    try {
                        // The themed tag colour is the theme colour with a 0.7 factor; otherwise
                        // color_888888 is used.
                        if (isCusStyleOpen) {
                            if (AppUtils.isHexColor(bto.customStyle.themeColor)) {
                                holder.tvDeeplinkTag.setTextColor(
                                    ColorUtil.getColor(
                                        bto.customStyle.themeColor,
                                        0.7f,
                                    ),
                                )
                            } else {
                                holder.tvDeeplinkTag.setTextColor(
                                    ColorUtil.getColor(
                                        activity,
                                        R.color.color_888888,
                                    ),
                                )
                            }
                        } else {
                            holder.tvDeeplinkTag.setTextColor(
                                ColorUtil.getColor(activity, R.color.color_888888),
                            )
                        }
                    } catch (e: Exception) {
                        MarketLog.e("VerticalListAdapter", e.message.toString())
                    }
                }
            } else {
                holder.tvDeeplinkTag.gone()
            }
        }

        /**
         * Shows the brief description only when the bottom area is visible and the row is neither
         * a reservation nor a launch.
         */
        private fun setSingleLineDescBottom(
            holder: AppHolder,
            activity: FragmentActivity,
            bto: AppInfoBto,
            needHide: Boolean,
            briefDesc: String?,
            reserveApp: Boolean,
            newStock: Boolean,
            isCusStyleOpen: Boolean,
        ) {
            if (needHide) {
                holder.tvDescBottom.gone()
            } else {
                if (!reserveApp && !newStock) {
                    holder.tvDescBottom.visible()
                    if (!briefDesc.isNullEmptyOrBlank()) {
                        holder.tvDescBottom.setText(briefDesc)
                    } else {
                        // An empty description is replaced with the editor_recommend string, and
                        // that string is also written back into the app model, so later binds of
                        // the same app find a non-empty briefDesc.
                        bto.briefDesc = activity.getString(R.string.editor_recommend)
                        holder.tvDescBottom.setText(activity.getString(R.string.editor_recommend))
                    }
                    try {
                        // Same colour rule as the deeplink tag: the theme colour with a 0.7 factor
                        // when it is valid hex, otherwise color_888888.
                        if (isCusStyleOpen) {
                            if (AppUtils.isHexColor(bto.customStyle.themeColor)) {
                                holder.tvDescBottom.setTextColor(
                                    ColorUtil.getColor(
                                        bto.customStyle.themeColor,
                                        0.7f,
                                    ),
                                )
                            } else {
                                holder.tvDescBottom.setTextColor(
                                    ColorUtil.getColor(
                                        activity,
                                        R.color.color_888888,
                                    ),
                                )
                            }
                        } else {
                            holder.tvDescBottom.setTextColor(
                                ColorUtil.getColor(activity, R.color.color_888888),
                            )
                        }
                    } catch (e: Exception) {
                        MarketLog.e("VerticalListAdapter", e.message.toString())
                    }
                } else {
                    holder.tvDescBottom.gone()
                }
            }
        }

        /**
         * Styles and wires the download button. The theme colours and custom icon apply only
         * before any download task exists for this package and versionCode.
         */
        private fun setSingleLineBtn(
            holder: AppHolder,
            activity: FragmentActivity,
            downloadCallback: WeakReference<DownloadCallBackInterface>?,
            bto: AppInfoBto,
            pageCode: String?,
            fromPage: String?,
            statPosition: String?,
            isCusStyleOpen: Boolean,
            ivBtnIcon: ImageView,
        ) {
            // The cast assumes the layout's btn_download view is a DownLoadProgressButton.
            val button = holder.btnDownload as DownLoadProgressButton
            button.setClickHalfAreaEnabled(false) // 关闭半区点击
            val downloadEventInfo: DownloadEventInfo? =
                DownloadTaskManager.getDownloadInfo(
                    activity,
                    bto.packageName,
                    bto.versionCode,
                )
            try {
                // Once a download record exists, the default blue background is used and the
                // custom icon is hidden, even for rows with the personalised style.
                if (isCusStyleOpen && downloadEventInfo == null) {
                    if (AppUtils.isHexColor(bto.customStyle.themeColor)) {
                        button.setDownloadBeforeBgColor(ColorUtil.getColor(bto.customStyle.themeColor))
                    } else {
                        button.setDownloadBeforeBgColor(
                            ColorUtil.getColor(
                                activity,
                                R.color.zy_common_color_3385FF,
                            ),
                        )
                    }
                    // Only a null icon URL hides the icon; any non-null value, including an empty
                    // one, is handed to the image loader.
                    val iconUrl = bto.customStyle?.dlButtonIcon
                    if (iconUrl != null) {
                        ImageLoader.getInstance().loadImage(activity, ivBtnIcon, iconUrl, 0, 0)
                        ivBtnIcon.visible()
                    } else {
                        ivBtnIcon.gone()
                    }
                } else {
                    button.setDownloadBeforeBgColor(
                        ColorUtil.getColor(activity, R.color.zy_common_color_3385FF),
                    )
                    ivBtnIcon.gone()
                }
            } catch (e: Exception) {
                MarketLog.e("VerticalListAdapter", e.message.toString())
            }
            holder.btnDownload.visible()

            // AppDownloadUtil.refreshDownloadButton runs after the colours are set and before the
            // click handler is attached.
            AppDownloadUtil.refreshDownloadButton(activity, holder.btnDownload, bto)

            // The handler receives the app's tracking, ad and install-notice fields along with the
            // page code, fromPage and statPosition, and a false flag in its fifth argument.
            val downloadClickListener =
                AppDownloadUtil.DownloadClickHandler(
                    activity,
                    bto,
                    downloadCallback,
                    pageCode,
                    false,
                    bto.adType,
                    bto.hot,
                    bto.businessType,
                    bto.trackUrl,
                    fromPage,
                    statPosition,
                    bto.trackData,
                    bto.isPullJob,
                    bto.newLabelName,
                    bto.installNotifyDesc,
                    bto.installNotifyImg,
                    bto.adClickUrl,
                )
            holder.btnDownload.setOnClickListener(downloadClickListener)
        }

        /**
         * Fills the date badge for reservation or launch rows and hides it otherwise. The colours
         * below are applied in every case, including when the badge is hidden.
         */
        private fun setSingleLineDate(
            holder: AppHolder,
            activity: FragmentActivity,
            bto: AppInfoBto,
            orderInfo: OrderInfoBto?,
            reserveApp: Boolean,
            newStock: Boolean,
            isCusStyleOpen: Boolean,
        ) {
            if (reserveApp) {
                holder.llDate.visible()
                holder.tvDateTag.setText(R.string.reserve)
                var preTime: String? = null
                if (orderInfo != null) {
                    // Without an order, preTime stays null, becomes "" and falls through to the
                    // reserve_expect text.
                    preTime = DateTimeUtils.formatMonthDay(activity, orderInfo.onlineTm)
                }
                if (preTime == null) {
                    preTime = ""
                }
                // A formatted date gives that date followed by reserve_start; a blank one shows
                // reserve_expect alone.
                if (preTime.isNullEmptyOrBlank()) {
                    holder.tvDate.setText(activity.getString(R.string.reserve_expect))
                } else {
                    holder.tvDate.setText(preTime + activity.getString(R.string.reserve_start))
                }
            } else if (newStock) {
                holder.llDate.visible()
                holder.tvDateTag.setText(R.string.starting)
                // ipoDate is multiplied by 1000 before it is formatted with
                // MONTH_DAY_CHINESE_FORMAT.
                holder.tvDate.setText(
                    DateTimeUtils.formatTimestamp(
                        DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                        bto.ipoDate * 1000,
                    ),
                )
            } else {
                holder.llDate.gone()
            }
            try {
                if (isCusStyleOpen) {
                    // The themed badge uses the theme colour with a 0.2 factor for the stroke and
                    // tag background and the full colour for both texts. Otherwise the fixed blue
                    // resources are used.
                    if (AppUtils.isHexColor(bto.customStyle.themeColor)) {
                        holder.llDate.setStrokeColor(
                            ColorUtil.getColor(
                                bto.customStyle.themeColor,
                                0.2f,
                            ),
                        )
                        holder.tvDateTag.setBackgroundColor(
                            ColorUtil.getColor(
                                bto.customStyle.themeColor,
                                0.2f,
                            ),
                        )
                        holder.tvDateTag.setTextColor(ColorUtil.getColor(bto.customStyle.themeColor))
                        holder.tvDate.setTextColor(ColorUtil.getColor(bto.customStyle.themeColor))
                    } else {
                        holder.llDate.setStrokeColorByRes(R.color.color_330F73E9)
                        holder.tvDateTag.setBackgroundColor(
                            ColorUtil.getColor(
                                activity,
                                R.color.color_330F73E9,
                            ),
                        )
                        holder.tvDateTag.setTextColor(
                            ColorUtil.getColor(
                                activity,
                                R.color.zy_common_color_0F73E9,
                            ),
                        )
                        holder.tvDate.setTextColor(
                            ColorUtil.getColor(
                                activity,
                                R.color.zy_common_color_0F73E9,
                            ),
                        )
                    }
                } else {
                    holder.llDate.setStrokeColorByRes(R.color.color_330F73E9)
                    holder.tvDateTag.setBackgroundColor(
                        ColorUtil.getColor(
                            activity,
                            R.color.color_330F73E9,
                        ),
                    )
                    holder.tvDateTag.setTextColor(
                        ColorUtil.getColor(
                            activity,
                            R.color.zy_common_color_0F73E9,
                        ),
                    )
                    holder.tvDate.setTextColor(
                        ColorUtil.getColor(activity, R.color.zy_common_color_0F73E9),
                    )
                }
            } catch (e: Exception) {
                MarketLog.e("VerticalListAdapter", e.message.toString())
            }
        }

        /**
         * Holds the view lookups for one item_single_line_vertical_list row; every lookup is done
         * once when the holder is created.
         */
        inner class AppHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
            var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
            var ivGreenProtect: ImageView = itemView.findViewById(R.id.iv_green_protect)
            var ivCornerMark: AppCompatImageView =
                itemView.findViewById(R.id.iv_corner_mark)
            var llCenter: ViewGroup = itemView.findViewById(R.id.ll_center)
            var tvName: TextView = itemView.findViewById(R.id.tv_name)
            var tvRecommendLabel: ShapeTextView =
                itemView.findViewById(R.id.tv_recommend_label)
            var ivGiftPack: AppCompatImageView =
                itemView.findViewById(R.id.iv_corner_gift)
            var tvDeeplinkTag: AppCompatTextView =
                itemView.findViewById(R.id.tv_deeplink_tag)
            var clCenterBottom: ViewGroup =
                itemView.findViewById(R.id.cl_center_bottom)
            var llDate: ShapeLinearLayout =
                itemView.findViewById(R.id.layout_single_line_date)
            var tvDateTag: AppCompatTextView =
                itemView.findViewById(R.id.tv_date_tag)
            var tvDate: AppCompatTextView = itemView.findViewById(R.id.tv_date)
            var tvDescBottom: AppCompatTextView =
                itemView.findViewById(R.id.tv_desc_bottom)
            var btnDownload: TextView = itemView.findViewById(R.id.btn_download)
            var ivBtnIcon: ImageView = itemView.findViewById(R.id.iv_btn_icon)
            var ivCenterBg: ImageView = itemView.findViewById(R.id.iv_center_bg)
        }

        /**
         * Builds the per-row scene from the holder's scene, the stored module's title and page
         * code, modulePosition and the row position. It returns null before setVerticalData has
         * stored a module.
         */
        private fun getScene(position: Int): String? {
            if (homeListBean == null) {
                return null
            }
            val pageCode: String? = homeListBean!!.getPageCode()
            val blockTitle: String =
                if (homeListBean!!.getTitle().isNullEmptyOrBlank()) "" else homeListBean!!.getTitle()
            val moduleScene: String? =
                UnifyReportUtil.getModuleScene(scene, blockTitle, pageCode, modulePosition, null)
            // Example: row 3 of a module gets the module scene extended with index 3 by
            // UnifyReportUtil.getAppScene.
            return UnifyReportUtil.getAppScene(moduleScene, position, null)
        }
    }
}
