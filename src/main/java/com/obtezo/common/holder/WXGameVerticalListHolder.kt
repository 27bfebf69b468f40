/*
 * Renders one home-feed module as a title bar with a "more" link above a vertical list of at most
 * three app rows, and reports which rows were shown. setViewDataWithAdapter is the entry point: it
 * looks up the module's HomeListBean by position, collapses the module, wires the title and the
 * more-link click, and only when the module has apps expands it and attaches a list through
 * setView. Lists are cached in a caller-supplied SparseArray keyed by module position and
 * reattached on later binds. The inner VerticalListAdapter keeps a deduplicated copy of the apps
 * and binds each row's icon, name, tags and download button. reportShowVertical reads that copy
 * back and tracks exposure per row in the module's exposedIndexes and in each app's
 * reportEffective flag.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.shape.ShapeTextView
import bean.HomeListBean
import java.lang.ref.WeakReference

/**
 * Activity may be null: setView then stops right after emptying flList, and the "more" click does
 * nothing while isActivityNoOk reports the activity unusable.
 */
class WXGameVerticalListHolder(
    val activity: FragmentActivity?, itemView: View, fromPage: String?, scene: String?,
    adapter: BaseRecyclerAdapter<*, *>?
) : BaseViewHolder<HomeListBean?>(activity, itemView, fromPage, scene, adapter) {
    /**
     * hideView shrinks this container to 0×0 and showView restores MATCH_PARENT width and
     * WRAP_CONTENT height, so the module is collapsed by size as well as by hiding its children.
     */
    private val container: ViewGroup = itemView.findViewById(R.id.container)
    private val layoutTitle: ViewGroup = itemView.findViewById(R.id.layout_title_more)
    private val tvTitle: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    private val tvMore: AppCompatTextView = itemView.findViewById(R.id.tv_more)
    private val ivMore: AppCompatImageView = itemView.findViewById(R.id.iv_more)
    /**
     * Holds at most the one RecyclerView added by setView or initRecyclerView, because setView
     * empties it before attaching anything.
     */
    private val flList: FrameLayout = itemView.findViewById(R.id.fl_list)

    /**
     * Unchecked cast; setView and reportShowVertical both test for VerticalListAdapter before
     * calling this.
     */
    private fun getAdapter(view: RecyclerView): VerticalListAdapter {
        return view.getAdapter() as VerticalListAdapter
    }

    /**
     * Counts only non-null apps whose item_type is 0, so types [0, 1, 0, null] give 2; a result of
     * 0 keeps the module collapsed in setViewDataWithAdapter.
     */
    private fun getAppCount(homeListBean: HomeListBean?, modulePosition: Int): Int {
        var count = 0
        if (homeListBean != null && !ListUtil.isEmpty(
                homeListBean.appList
            )
        ) {
            for (app in homeListBean.appList) {
                if (app != null && app.item_type == 0) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Wraps each non-null app in a new bean of item type 0, skipping repeated package names, and
     * rebuilds homeListBean.packageNames as a side effect; unlike getAppCount it does not filter
     * on item_type.
     */
    private fun getData(homeListBean: HomeListBean?, modulePosition: Int): List<HomeListBean?> {
        val list: MutableList<HomeListBean?> = ArrayList<HomeListBean?>()
        if (homeListBean == null) {
            return list
        }
        if (!ListUtil.isEmpty(homeListBean.appList)) {
            // packageNames is the seen-set for deduplication, so it is cleared before each
            // rebuild; without this a second call would find every package already present and
            // return an empty list.
            ListUtil.clear(homeListBean.packageNames)
            val size = homeListBean.appList.size
            for (i in 0 until size) {
                val app: AppInfoBto? = homeListBean.appList.get(i)
                if (app != null && !homeListBean.packageNames.contains(
                        app.packageName
                    )
                ) {
                    val bean: HomeListBean = HomeListBean()
                    bean.setItemType(0)
                    bean.setAppInfo(app)
                    list.add(bean)
                    // Blank package names never enter the seen-set, so several apps without a
                    // package name are all kept, while apps A, B, A yield only A and B.
                    if (!app.packageName.isNullEmptyOrBlank()) {
                        homeListBean.packageNames.add(app.packageName)
                    }
                }
            }
        }
        return list
    }

    /**
     * Returns the base holder's mDataList entry at position, or null for an empty list or any
     * index outside 0 until size.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            mDataList.get(position)
        } else {
            null
        }
    }

    /**
     * setViewDataWithAdapter calls this first on every bind, so a module whose apps all fail the
     * getAppCount test stays collapsed.
     */
    private fun hideView(homeListBean: HomeListBean?, modulePosition: Int) {
        if (homeListBean == null) {
            return
        }
        ViewUtil.setWidthAndHeight(container, 0, 0)
        layoutTitle.gone()
        flList.gone()
    }

    /**
     * Builds a fresh list with RecyclerViewUtil.common, a vertical LinearLayoutManager and a new
     * VerticalListAdapter fed from getData, caches it under modulePosition (replacing any earlier
     * entry) and adds it to flList.
     */
    private fun initRecyclerView(
        recyclerViewArray: SparseArray<RecyclerView>?, recyclerView: RecyclerView?,
        homeListBean: HomeListBean?, modulePosition: Int
    ) {
        if (recyclerViewArray == null || recyclerView == null) {
            return
        }
        if (homeListBean == null) {
            return
        }
        RecyclerViewUtil.common(recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        // mDownloadCallback comes from the base holder and is handed on to each row's download
        // click handler.
        val adapter = VerticalListAdapter(activity, mDownloadCallback)
        adapter.setVerticalData(getData(homeListBean, modulePosition), homeListBean, modulePosition)
        recyclerView.setAdapter(adapter)
        recyclerViewArray.put(modulePosition, recyclerView)
        flList.addView(recyclerView)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setView(
        recyclerViewArray: SparseArray<RecyclerView>, homeListBean: HomeListBean?,
        modulePosition: Int
    ) {
        if (homeListBean == null) {
            return
        }
        // Removing all children first detaches whatever list this holder showed before, which
        // clears that list's parent and so lets the reuse check below accept it.
        flList.removeAllViews()
        if (activity == null) {
            return
        }
        val recyclerView = recyclerViewArray.get(modulePosition)
        // A cached list that still has a parent is attached elsewhere, so a new one is built and
        // overwrites the cache entry instead of being moved.
        if (recyclerView != null && recyclerView.getParent() == null) {
            if (recyclerView.getAdapter() is VerticalListAdapter) {
                val dataList = getData(homeListBean, modulePosition)
                // With no usable apps the reused list is not re-added, leaving flList empty while
                // the title bar stays visible.
                if (ListUtil.isEmpty(dataList)) {
                    return
                }
                getAdapter(recyclerView).setVerticalData(dataList, homeListBean, modulePosition)
                // The adapter's backing list was refilled in place, so a full data-set refresh is
                // needed for the rows to redraw.
                getAdapter(recyclerView).notifyDataSetChanged()
                flList.addView(recyclerView)
            } else {
                initRecyclerView(recyclerViewArray, RecyclerView(activity), homeListBean, modulePosition)
            }
        } else {
            initRecyclerView(recyclerViewArray, RecyclerView(activity), homeListBean, modulePosition)
        }
    }

    override fun setViewData(position: Int) {}
    /**
     * Reverses hideView; setViewDataWithAdapter calls it only after getAppCount reports at least
     * one app.
     */
    private fun showView(homeListBean: HomeListBean?, modulePosition: Int) {
        if (homeListBean == null) {
            return
        }
        ViewUtil.setWidthAndHeight(
            container, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutTitle.visible()
        flList.visible()
    }

    /**
     * Sends "show" events for a module's rows and remembers rows that were visible but not yet
     * counted as exposed, so they can be reported again later. It runs only when state is 0, the
     * list is not invisible and its adapter holds data.
     */
    fun reportShowVertical(
        rv: RecyclerView?, homeListBean: HomeListBean?, state: Int,
        modulePosition: Int
    ) {
        if (rv == null || (rv.getAdapter() !is VerticalListAdapter)) {
            return
        }
        if (homeListBean == null) {
            return
        }
        val moduleId = homeListBean.moduleId
        val title = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
        if (state != 0) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(rv)) {
                return
            }
            val list = getAdapter(rv).verticalData
            if (ListUtil.isEmpty(list)) {
                return
            }
            val moduleScene = UnifyReportUtil.getModuleScene(scene, title, moduleId, modulePosition, null)
            // items is a copy of the adapter data deduplicated by package name, with the same
            // blank-name rule as getData; each index i in items is used as the list position
            // below.
            val items: MutableList<AppInfoBto> = ArrayList<AppInfoBto>()
            val packageNames: MutableList<String?> = ArrayList<String?>()
            val size = list!!.size
            for (i in 0 until size) {
                val item: HomeListBean? = list.get(i)
                val app: AppInfoBto? = item?.getAppInfo()
                if (app != null && !packageNames.contains(
                        app.packageName
                    )
                ) {
                    items.add(app)
                    if (!app.packageName.isNullEmptyOrBlank()) {
                        packageNames.add(app.packageName)
                    }
                }
            }
            if (ListUtil.isEmpty(items)) {
                return
            }
            for (i in items.indices) {
                val app = items[i] ?: continue
                // Apps with neither a package name nor a positive refId are never reported.
                if (app.getPackageName().isNullOrEmpty() && app.getRefId() <= 0) {
                    continue
                }
                val view = rv.layoutManager!!.findViewByPosition(i)
                val isViewInvisible = ExposeUtil.isViewInvisible(view?.findViewById(R.id.cl_app))
                val isExposed = ExposeUtil.isSingleLineExposed(rv, i, 50)
                // A visible row that isSingleLineExposed does not accept is stored in
                // exposedIndexes once, so the second loop can re-check it on a later call.
                if (!isViewInvisible && !isExposed && !homeListBean.exposedIndexes.contains(i)) {
                    homeListBean.exposedIndexes.add(i)
                }
                // reportEffective of -1 marks an app never reported. The first report sets it to 1
                // when exposed and 0 otherwise, and the event carries the same flag, so this
                // branch reports each app at most once.
                if (!isViewInvisible && app.getReportEffective() == -1) {
                    app.setReportEffective(if (isExposed) 1 else 0)
                    val scene1 = UnifyReportUtil.getAppScene(moduleScene, i, null)
                    // The fourth argument is 1 when AppUtils.isInstalledVersionOlder is true for
                    // the app's package and versionCode, otherwise 0.
                    UnifyReportManager.get().reportApp(
                        "show", scene1, app.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                activity, app.getPackageName(), app.getVersionCode()
                            )
                        ) 1 else 0, "",
                        if (isExposed) 1 else 0, null, null
                    )
                }
            }
            // Second pass over pending indexes: an app first reported with flag 0 gets one more
            // "show" with flag 1 once it counts as exposed, and its index is then removed.
            // Example: row 2 is half visible, so the first pass reports 0 and stores 2; after a
            // scroll, this pass reports 1 and drops 2.
            val it = homeListBean.exposedIndexes.iterator()
            while (it.hasNext()) {
                val index = it.next()
                // Stored indexes beyond the current items size are skipped but kept in the set.
                if (ListUtil.isIndexOutOfBounds(items, index)) {
                    continue
                }
                val app = items[index] ?: continue
                val view = rv.layoutManager!!.findViewByPosition(index)
                val isViewInvisible = ExposeUtil.isViewInvisible(view?.findViewById(R.id.cl_app))
                val isExposed = ExposeUtil.isSingleLineExposed(rv, index, 50)
                if (!isViewInvisible && isExposed && app.getReportEffective() == 0) {
                    val scene1 = UnifyReportUtil.getAppScene(moduleScene, index, null)
                    UnifyReportManager.get().reportApp(
                        "show", scene1,
                        app.getTrackData(),
                        if (AppUtils.isInstalledVersionOlder(
                                activity, app.getPackageName(), app.getVersionCode()
                            )
                        ) 1 else 0,
                        "", 1, null, null
                    )
                    it.remove()
                }
            }
        } catch (e: Exception) {
            // Any exception ends reporting for this call and is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Returns without touching views for a null array, a negative position or a missing bean.
     * Otherwise it collapses the module, sets the title and "more" click, and expands and attaches
     * the list only when getAppCount is above 0.
     */
    fun setViewDataWithAdapter(recyclerViewArray: SparseArray<RecyclerView>?, modulePosition: Int) {
        if (recyclerViewArray == null || modulePosition < 0) {
            return
        }
        val homeListBean = getHomeListBean(modulePosition)
        if (homeListBean == null) {
            return
        }
        hideView(homeListBean, modulePosition)
        val title =
            if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
        tvTitle.setText(title)
        ViewUtil.setMargins(
            tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(
                activity, R.dimen.dp_16
            ), 0
        )
        // The arrow icon forwards to the text's click, so both share the one debounced handler.
        ivMore.setOnClickListener { tvMore.performClick() }
        tvMore.debounceClick {
            if (isActivityNoOk(this@WXGameVerticalListHolder.activity)) return@debounceClick
            if (homeListBean == null) {
                return@debounceClick
            }
            val moduleId = homeListBean.moduleId
            val title = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
            // The click rebuilds the module scene from the current bean, then nests the localized
            // "more" string under it to form the keyword passed to HorizontalMoreDataActivity.
            val scene = UnifyReportUtil.getModuleScene(
                this@WXGameVerticalListHolder.scene,
                title, moduleId, modulePosition, null
            )
            val keyword = UnifyReportUtil.getModuleScene(
                scene, this@WXGameVerticalListHolder.activity!!.getString(R.string.more), null,
                modulePosition, null
            )
            HorizontalMoreDataActivity.start(
                this@WXGameVerticalListHolder.activity, title, moduleId, fromPage, keyword,
                "", true, false, null
            )
        }
        if (getAppCount(homeListBean, modulePosition) > 0) {
            showView(homeListBean, modulePosition)
            setView(recyclerViewArray, homeListBean, modulePosition)
        }
    }

    /**
     * Inner so it can read the holder's scene, fromPage and mAdapter; it shows up to three app
     * rows from its own copy of the module data.
     */
    private inner class VerticalListAdapter(
        private val activity: FragmentActivity?,
        private val downloadCallback: WeakReference<DownloadCallBackInterface?>?
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Read by reportShowVertical; only setVerticalData writes it, and later updates clear and
         * refill the same list instance.
         */
        var verticalData: MutableList<HomeListBean?>? = null
            private set
        /**
         * Null until setVerticalData succeeds; both bind paths return early while it is null, so
         * rows stay unbound.
         */
        private var homeListBean: HomeListBean? = null
        private var modulePosition = -1
        override fun getItemCount(): Int {
            // Caps the row count at three: 5 entries give 3 rows, 2 entries give 2.
            return if (ListUtil.getSize(verticalData) <= 3) ListUtil.getSize(verticalData) else 3
        }

        /**
         * An empty payload list falls back to the full bind; any payload only refreshes the
         * download button, after the same bounds and null checks as the full bind.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int, payloads: MutableList<Any>
        ) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                if (holder !is AppHolder) {
                    return
                }
                if (homeListBean == null) {
                    return
                }
                if (ListUtil.isEmpty(verticalData)) {
                    return
                }
                if (ListUtil.isIndexOutOfBounds(
                        verticalData,
                        position
                    )
                ) {
                    return
                }
                if (verticalData!!.get(position) == null) {
                    return
                }
                if (verticalData!!.get(position)!!
                        .getAppInfo() == null
                ) {
                    return
                }
                val moduleId = homeListBean!!.moduleId
                val bean = verticalData!!.get(position)
                val appInfo = bean!!.getAppInfo()
                val scene = getScene(position)

                //特殊处理
                if ("101GWN100" == moduleId) {
                    // For this one module id the button is hidden; every other module gets the
                    // button state from the outer adapter's initBtnStateHorizontal with this row's
                    // scene.
                    holder.btnDownload.gone()
                } else {
                    holder.btnDownload.visible()
                    mAdapter.initBtnStateHorizontal(
                        holder.btnDownload,
                        appInfo, moduleId, fromPage, scene, downloadCallback
                    )
                }
            }
        }

        /**
         * The row's report scene is the module scene (holder scene, title, module id,
         * modulePosition) with the row position nested under it; null before setVerticalData has
         * run.
         */
        private fun getScene(position: Int): String? {
            if (homeListBean == null) {
                return null
            }
            val moduleId = homeListBean!!.moduleId
            val title =
                if (homeListBean!!.title.isNullEmptyOrBlank()) "" else homeListBean!!.title
            val scene1 = UnifyReportUtil.getModuleScene(scene, title, moduleId, modulePosition, null)
            return UnifyReportUtil.getAppScene(scene1, position, null)
        }

        /**
         * Binds one row. A missing activity or app hides the row container; otherwise it sets the
         * click listener, icon, name, tags from the comma-separated label string and the download
         * button. Example: label "RPG,Idle" gives labels [RPG, Idle].
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setSingleLine(
            activity: FragmentActivity?,
            reference: WeakReference<DownloadCallBackInterface?>?,
            appInfo: AppInfoBto?,
            container: ConstraintLayout?,
            ivIcon: ImageView?,
            tvName: TextView?,
            llTags: LinearLayout?,
            tvTag1: ShapeTextView?,
            tvTag2: ShapeTextView?,
            tvTag3: ShapeTextView?,
            tvBtn: TextView?,
            moduleId: String?,
            fromPage: String?,
            scene: String?,
            keyword: String?
        ) {
            if (activity == null || appInfo == null) {
                container.gone()
                return
            }

            container.visible()
            val ls: String? = appInfo.getNewLabelName()
            var labels: Array<String>? = null
            if (!ls.isNullEmptyOrBlank()) {
                labels = ls?.split(",")?.toTypedArray()
            }
            // The row click uses the same module, page, scene and keyword values as the download
            // button.
            container?.setOnClickListener(
                AppItemClickListener(
                    activity, appInfo, moduleId, fromPage, scene, keyword, null
                )
            )
            ImageLoader.getInstance().loadImage(activity, ivIcon, appInfo.imgUrl, 0, 0, R.drawable.ic_app_logo_round)
            if (tvName != null) {
                tvName.text = appInfo.name
            }
            setSingleLineTags(activity, llTags, tvTag1, tvTag2, tvTag3, keyword, ls, labels)
            setSingleLineBtn(activity, reference, appInfo, tvBtn, moduleId, fromPage, scene, keyword)
        }

        /**
         * btn must be a DownLoadProgressButton or the cast throws ClassCastException.
         * refreshDownloadButton sets the current state before the click handler is attached.
         */
        @SuppressLint("NotifyDataSetChanged")
        private fun setSingleLineBtn(
            activity: FragmentActivity?,
            reference: WeakReference<DownloadCallBackInterface?>?,
            appInfo: AppInfoBto,
            btn: TextView?,
            moduleId: String?,
            fromPage: String?,
            scene: String?,
            keyword: String?
        ) {
            if (btn == null) {
                return
            }
            val downLoadProgressButton = btn as DownLoadProgressButton
            downLoadProgressButton.setClickHalfAreaEnabled(false)
            AppDownloadUtil.refreshDownloadButton(activity, btn, appInfo)
            downLoadProgressButton.setOnClickListener(
                AppDownloadUtil.DownloadClickHandler(
                    activity, appInfo, reference,
                    moduleId, false, appInfo.getAdType(), appInfo.getHot(), appInfo.getBusinessType(),
                    appInfo.getTrackUrl(), fromPage, scene, appInfo.getTrackData(), appInfo.getIsPullJob(),
                    keyword, appInfo.getInstallNotifyDesc(), appInfo.getInstallNotifyImg(),
                    appInfo.getAdClickUrl()
                )
            )
        }

        /**
         * Shows up to three non-blank labels, moving any label equal to keyword to the front. Only
         * the first tag gets colors set: one color pair when it matches keyword and another pair
         * otherwise.
         */
        private fun setSingleLineTags(
            activity: FragmentActivity?,
            layoutTags: LinearLayout?,
            tvTag1: ShapeTextView?,
            tvTag2: ShapeTextView?,
            tvTag3: ShapeTextView?,
            keyword: String?,
            label: String?,
            labels: Array<String>?
        ) {
            if (layoutTags == null || tvTag1 == null || tvTag2 == null || tvTag3 == null) {
                return
            }
            if (label.isNullEmptyOrBlank()) {
                layoutTags.gone()
                return
            }
            if (labels == null) {
                layoutTags.gone()
                return
            }
            layoutTags.visible()
            // the label equal to the keyword goes first and is highlighted
            val temp: MutableList<String?> = ArrayList<String?>()
            // Example: labels [RPG, "", Idle] with keyword "Idle" give temp [Idle, RPG]; the blank
            // entry is dropped, so only two tags show.
            for (item in labels) {
                if (item.isNullEmptyOrBlank()) {
                    continue
                }
                if (item == keyword) {
                    temp.add(0, item)
                } else {
                    temp.add(item)
                }
            }
            if (!temp.isEmpty()) {
                tvTag1.visible()
                tvTag1.setText(temp.get(0))
                if (temp.get(0) == keyword) {
                    tvTag1.setColor(activity, R.color.zy_common_color_0F73E9)
                    tvTag1.setNormalColorByRes(R.color.color_330F73E9)
                } else {
                    tvTag1.setColor(activity, R.color.color_888888)
                    tvTag1.setNormalColorByRes(R.color.color_1F888888)
                }
            } else {
                tvTag1.gone()
            }
            if (temp.size > 1) {
                tvTag2.visible()
                tvTag2.setText(temp.get(1))
            } else {
                tvTag2.gone()
            }
            if (temp.size > 2) {
                tvTag3.visible()
                tvTag3.setText(temp.get(2))
            } else {
                tvTag3.gone()
            }
        }

        /**
         * Ignores empty data or a null bean and keeps the previous rows; otherwise it stores the
         * bean and position for getScene and copies data into verticalData.
         */
        fun setVerticalData(data: List<HomeListBean?>, homeListBean: HomeListBean?, modulePosition: Int) {
            if (ListUtil.isEmpty(data)) {
                return
            }
            if (homeListBean == null) {
                return
            }
            this.homeListBean = homeListBean
            this.modulePosition = modulePosition
            val list: MutableList<HomeListBean?> = ArrayList<HomeListBean?>()
            list.addAll(data)
            if (verticalData != null) {
                ListUtil.clear(verticalData)
            } else {
                verticalData = ArrayList<HomeListBean?>()
            }
            verticalData!!.addAll(list)
        }

        /**
         * Every row is inflated from the same layout whatever the view type.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.item_single_line_wxgamevertical, viewGroup, false)
            return AppHolder(view)
        }

        /**
         * Returns early on a null bean, empty data, an out-of-range position or a missing app,
         * leaving a recycled row with its previous content.
         */
        override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = rawHolder as AppHolder?
            if (holder == null) {
                return
            }
            if (homeListBean == null) {
                return
            }
            if (ListUtil.isEmpty(verticalData)) {
                return
            }
            if (ListUtil.isIndexOutOfBounds(verticalData, position)) {
                return
            }
            if (verticalData!!.get(position) == null) {
                return
            }
            if (verticalData!!.get(position)!!
                    .getAppInfo() == null
            ) {
                return
            }
            val moduleId = homeListBean!!.moduleId
            val bean = verticalData!!.get(position)
            val appInfo = bean!!.getAppInfo()
            getScene(position)
            // The row's keyword is the app's own label string, so a tag is highlighted only when
            // it equals that whole string, e.g. a single label "RPG".
            setSingleLine(
                activity,
                downloadCallback,
                appInfo,
                holder.clApp,
                holder.ivIcon,
                holder.tvName,
                holder.llTags,
                holder.tvTag1,
                holder.tvTag2,
                holder.tvTag3,
                holder.btnDownload,
                moduleId,
                fromPage,
                this@WXGameVerticalListHolder.scene,
                appInfo.getNewLabelName()
            )
        }

        /**
         * View references into item_single_line_wxgamevertical. btnDownload is typed TextView, but
         * setSingleLineBtn casts it to DownLoadProgressButton.
         */
        private inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
            var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
            var tvName: TextView = itemView.findViewById(R.id.tv_name)
            var llTags: LinearLayout = itemView.findViewById(R.id.ll_tags)
            var tvTag1: ShapeTextView = itemView.findViewById(R.id.tv_tag_1)
            var tvTag2: ShapeTextView = itemView.findViewById(R.id.tv_tag_2)
            var tvTag3: ShapeTextView = itemView.findViewById(R.id.tv_tag_3)
            var btnDownload: TextView = itemView.findViewById(R.id.btn_download)
        }
    }
}
