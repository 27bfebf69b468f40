/*
 * Binds a home-list module that shows a grid of apps with one "install all" button, and starts
 * downloads for the listed apps when that button is pressed. setViewDataWithAdapter looks up the
 * module bean, collapses the row, and, if it holds any item_type 0 app, shows it, builds or reuses
 * a cached RecyclerView and sets the button state. Each grid cell bind calls back through
 * InstallCallback, which re-runs setInstallButton 500 ms later. InstallAllListener debounces
 * clicks and runs teenager and network checks before installAll hands each app to the download
 * callback. reportShowGrid sends exposure reports, tracking partly shown indexes on the bean.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.HomeListBean
import com.google.gson.Gson
import com.market.net.data.AppInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ItemHorizontalListItemBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnTeenagerContinueDownloadListener
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.DisplayUtil
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import app.download.task.DownloadEventInfo
import app.download.task.DownloadTaskManager
import helper.ButtonClickHelper
import imageloader.ImageLoader
import java.lang.ref.WeakReference

/**
 * Row holder for one install-all module; hands activity, module data and adapter to BaseViewHolder
 * and keeps the activity and the weak download callback for its own calls.
 */
class InstallAllHolder(
    activity: FragmentActivity?,
    itemView: View,
    moduleName: String?,
    moduleId: String?,
    downloadCallback: WeakReference<DownloadCallBackInterface>?,
    adapter: CommAssAdapter?
) :
    BaseViewHolder<HomeListBean?>(activity, itemView, moduleName, moduleId, adapter) {

    companion object {
        /**
         * Caps how many apps getData takes on a pad: 16 in landscape and 12 in portrait; phones
         * have no cap.
         */
        const val MAX_COUNT_HORIZONTAL = 16
        const val MAX_COUNT_PORTRAIT = 12
    }

    /**
     * Set when handleTeenagerDownload returns 1; onTeenagerContinueDownload re-clicks the button
     * only while this is true, and clears it first.
     */
    var isCanContinueDownload = false
    /**
     * Time in millis of the last accepted click; clicks less than 2000 ms later are dropped, and
     * onTeenagerContinueDownload resets it to 0 so its performClick is not dropped.
     */
    private var lastClickTime: Long = 0

    /**
     * Nullable; setView returns before creating any RecyclerView when it is null, which keeps the
     * later activity!! calls reachable only with a value.
     */
    val activity: FragmentActivity?
    val downloadCallback: WeakReference<DownloadCallBackInterface>?

    private val main: ViewGroup = itemView.findViewById<ViewGroup>(R.id.cl_mian)
    /**
     * Hosts the grid RecyclerView; setView empties it before adding the cached or new list,
     * because a view can have only one parent.
     */
    private var flContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_list_container)
    private var installAllButton: TextView = itemView.findViewById<TextView>(R.id.tv_install_all)

    /**
     * The decoration last added by this holder, kept so it can be removed before a new one is
     * added; otherwise spacing would stack on each rebind.
     */
    var gridItemDecoration: GridItemDecoration? = null
    /**
     * Collects package names of apps that do not enable the button in setInstallButton; installAll
     * clears it before starting downloads.
     */
    private val allDownloadPkgList: MutableList<String> = ArrayList<String>()

    /**
     * Passed to handleTeenagerDownload; onTeenagerContinueDownload sets it to false so the
     * replayed click skips the teenager check.
     */
    var isTeenagerCheck: Boolean = true

    init {
        this.activity = activity
        this.downloadCallback = downloadCallback

        // Registers the weak download callback with the base holder.
        setDownloadCallback(downloadCallback);
    }

    /**
     * Wraps each non-null appInfoList entry with item_type 0 in a new HomeListBean of item type 0,
     * giving a fresh list; a null bean or empty app list gives an empty list. The pad cap is
     * checked against the source index, so on a portrait pad (cap 12) the loop ends when index 12
     * is reached, and any skipped entries among indexes 0..11 leave fewer than 12 results.
     */
    private fun getData(bean: HomeListBean?, parentPosition: Int): MutableList<HomeListBean?> {
        val subList: MutableList<HomeListBean?> = ArrayList<HomeListBean?>()
        if (bean == null) return subList
        if (!ListUtil.isEmpty(bean.getAppInfoList())) {
            // No cap on phones, so every qualifying app is taken.
            var maxCount = Int.Companion.MAX_VALUE
            if (AppUtils.isPadApp()) {
                maxCount = if (AppUtils.isPortrait())
                    MAX_COUNT_PORTRAIT
                else
                    MAX_COUNT_HORIZONTAL
            }
            val size: Int = bean.getAppInfoList()!!.size
            for (i in 0..<size) {
                val item = bean.getAppInfoList()!![i]
                if (item == null || item.item_type != 0) continue
                // Runs after the type filter, so skipped entries still use up index slots below
                // the cap.
                if (i > maxCount - 1) return subList

                val subitem = HomeListBean()
                subitem.setItemType(0)
                subitem.setAppInfo(item)
                subList.add(subitem)
            }
        }
        return subList
    }

    /**
     * Unchecked cast; setView's reuse branch and reportShowGrid both confirm the adapter type
     * before calling this.
     */
    private fun getAdapter(rv: RecyclerView): InstallGridAdapter {
        return rv.getAdapter() as InstallGridAdapter
    }

    /**
     * Left empty; this holder's binding goes through setViewDataWithAdapter, which also needs the
     * RecyclerView cache.
     */
    override fun setViewData(position: Int) {
    }

    /**
     * Returns null for an empty data list and for any position outside 0 until size, so -1 and
     * size both give null.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            return mDataList.get(position)
        }
        return null
    }

    /**
     * Counts non-null apps with item_type 0 without the pad cap; setViewDataWithAdapter uses it
     * only to decide whether the row is shown.
     */
    private fun getAppCount(bean: HomeListBean?, position: Int): Int {
        var count = 0;
        if (bean == null || ListUtil.isEmpty(bean.getAppInfoList())) return count
        for (item in bean.getAppInfoList()!!) {
            if (item == null || item.item_type != 0) continue
            count++
        }
        return count;
    }

    /**
     * Collapses the row to 0x0 and hides the list and button; called first on every bind so a
     * recycled holder does not keep a previous module's content.
     */
    private fun hideView(bean: HomeListBean?, position: Int) {
        if (bean == null) return
        ViewUtil.setWidthAndHeight(main, 0, 0)
        flContainer.gone()
        installAllButton.gone()
    }

    private fun showView(bean: HomeListBean?, position: Int) {
        if (bean == null) return
        // -1 is the MATCH_PARENT width, letting the row grow back to its content height.
        ViewUtil.setWidthAndHeight(main, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
        flContainer.visible()
        installAllButton.visible()
    }

    /**
     * Entry point for binding: a null cache or negative position leaves the view as it was, and a
     * missing bean returns before the row is collapsed.
     */
    fun setViewDataWithAdapter(position: Int, rvCache: SparseArray<RecyclerView>?) {
        if (rvCache == null) return
        if (position < 0) return

        val bean: HomeListBean = getHomeListBean(position) ?: return

        // The row starts hidden and is shown again only when the bean has at least one app, e.g. a
        // bean whose apps all have item_type 1 stays collapsed.
        hideView(bean, position)

        if (getAppCount(bean, position) > 0) {
            showView(bean, position)
            setView(rvCache, bean, position)
            setInstallButton(bean, position)
        }
    }

    /**
     * Builds a fresh grid: 4 columns on phones, 6 on a portrait pad and 8 on a landscape pad, a
     * new decoration replacing the old, a new GridLayoutManager and a new InstallGridAdapter
     * filled from getData. The list is cached under the module position and added to the
     * container; a null cache, list or bean returns before anything is added.
     */
    private fun initRecyclerView(rvCache: SparseArray<RecyclerView>?, rv: RecyclerView?, bean: HomeListBean?, position: Int, callback: InstallCallback?) {
        if (rvCache == null || rv == null) return
        if (bean == null) return
        RecyclerViewUtil.common(rv)
        var column = 4
        if (AppUtils.isPadApp()) {
            if (AppUtils.isPortrait())
                column = 6
            else
                column = 8
        }
        if (gridItemDecoration != null) {
            rv.removeItemDecoration(gridItemDecoration!!)
        }
        gridItemDecoration = GridItemDecoration(column)
        rv.addItemDecoration(gridItemDecoration!!)
        rv.setLayoutManager(GridLayoutManager(activity!!, column))
        val adapter = InstallGridAdapter(activity, mDownloadCallback)
        adapter.setVerticalData(getData(bean, position), bean, position)
        adapter.setCallback(callback)
        rv.setAdapter(adapter)
        // Caching by module position lets the next bind at the same position reuse this list once
        // it has been detached.
        rvCache.put(position, rv)
        rv.setLayoutParams(
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // Posted so decorations are recomputed after layout; before that the widths are 0 and
        // GridItemDecoration sets no horizontal offsets.
        rv.post(Runnable { rv.invalidateItemDecorations() })
        flContainer.addView(rv)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setView(rvCache: SparseArray<RecyclerView>, bean: HomeListBean?, position: Int) {
        if (bean == null) return
        // Removing the container's children detaches the list it held, so the same cached list has
        // no parent when this holder is bound again.
        flContainer.removeAllViews()

        // Called from every cell bind; it does not update the button at once but schedules
        // setInstallButton 500 ms later on the activity with the bean and module position from the
        // cell.
        val callback: InstallCallback? = object : InstallCallback {
            override fun updateInstallPackage(packageName: String, bean: HomeListBean?, parentPosition: Int) {
                CoroutinesUtil.delayUI(activity, 500L) {
                    setInstallButton(bean, parentPosition)
                }
            }
        }

        if (activity == null) return
        // A cached list still attached elsewhere, or holding another adapter type, is replaced
        // with a new one rather than reused.
        var rv = rvCache.get(position)
        // 尝试复用
        if (rv == null || rv.getParent() != null) {
            rv = RecyclerView(activity!!)
            initRecyclerView(rvCache, rv, bean, position, callback)
        } else if (rv.getAdapter() !is InstallGridAdapter) {
            rv = RecyclerView(activity!!)
            initRecyclerView(rvCache, rv, bean, position, callback)
        } else {
            // Reuse path: refills the adapter in place; when getData is empty it returns before
            // re-adding the list, so the container stays empty.
            var data = getData(bean, position)
            if (ListUtil.isEmpty(data)) return
            getAdapter(rv).setVerticalData(data, bean, position)
            getAdapter(rv).setCallback(callback)
            getAdapter(rv).notifyDataSetChanged()

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rv.setLayoutParams(params)
            flContainer.addView(rv)
            // On a pad the orientation may have changed since the list was built, so the column
            // count, decoration and span count are recomputed; phones keep the 4 columns they were
            // built with.
            if (AppUtils.isPadApp()) {
                val column = if (AppUtils.isPortrait())
                    6
                else
                    8
                // Iterates from the last index down so removing a decoration does not shift the
                // indexes still to be checked.
                for (i in rv.itemDecorationCount - 1 downTo 0) {
                    if (rv.getItemDecorationAt(i) is GridItemDecoration) rv.removeItemDecorationAt(i)
                }
                gridItemDecoration = GridItemDecoration(column)
                rv.addItemDecoration(gridItemDecoration!!)
                rv.post(Runnable { rv.invalidateItemDecorations() })
                val manager = rv.getLayoutManager()
                if (manager is GridLayoutManager) {
                    manager.setSpanCount(column)
                }
            }
        }
    }

    /**
     * Hides the button when getData is empty; otherwise it shows it, enabled at the first app for
     * which needShowInstallButton is true. Earlier apps that returned false are added to
     * allDownloadPkgList, and if none returns true the button stays visible but disabled. Example:
     * three apps answering false, false, true leave two packages in the list and the button
     * enabled.
     */
    fun setInstallButton(bean: HomeListBean?, position: Int) {
        var data = getData(bean, position)
        if (ListUtil.isEmpty(data)) {
            installAllButton.gone()
            return
        }
        if (AppUtils.isPadApp()) {
            if (DisplayUtil.isShowZoom()) {
                ViewUtil.setWidthAndHeight(installAllButton, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                ViewUtil.setWidthAndHeight(installAllButton, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_452), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // The listener is replaced on every call so it carries the current module position.
        installAllButton.setOnClickListener(InstallAllListener(position))
        for (b in data) {
            val info = b?.getAppInfo()
            if (info == null) continue
            if (needShowInstallButton(info, DownloadTaskManager.getDownloadInfo(activity, info.packageName, info.versionCode))) {
                installAllButton.visible()
                installAllButton.setEnabled(true)
                return
            } else {
                allDownloadPkgList.add(info.packageName)
                installAllButton.visible()
                installAllButton.setEnabled(false)
            }
        }
    }

    /**
     * Sends a "clickButton" event, marking 1 when the installed version is older than the listed
     * one and 0 otherwise.
     */
    private fun reportClick(scene: String?, bto: AppInfoBto) {
        UnifyReportManager.get().reportApp(
            "clickButton", scene,
            bto.trackData, if (AppUtils.isInstalledVersionOlder(activity, bto.packageName, bto.versionCode)) 1 else 0,
            "", -1, null, null
        )
    }

    /**
     * Lets the grid adapter tell the holder that a cell was bound, so the install-all button can
     * be re-evaluated.
     */
    interface InstallCallback {
        fun updateInstallPackage(packageName: String, bean: HomeListBean?, parentPosition: Int)
    }

    /**
     * Grid adapter whose items are stored in mBean's sub-item list rather than in a list of its
     * own, so setVerticalData rewrites that list in place.
     */
    private inner class InstallGridAdapter(activity: FragmentActivity?, downloadCallback: WeakReference<DownloadCallBackInterface>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val activity: FragmentActivity?
        var downloadCallback: WeakReference<DownloadCallBackInterface>
        private var callback: InstallCallback? = null
        private var homeListBean: HomeListBean? = null
        /**
         * Module position in the outer list, used in report scenes and passed back through
         * InstallCallback; -1 until setVerticalData runs.
         */
        private var modulePosition = -1

        init {
            this.activity = activity
            this.downloadCallback = downloadCallback
        }


        /**
         * Ignores an empty list or null bean, leaving the previous items in place. The input is
         * copied before verticalData is cleared, so the items survive even when the caller passes
         * the same list object.
         */
        fun setVerticalData(list: List<HomeListBean?>, bean: HomeListBean?, position: Int) {
            if (ListUtil.isEmpty(list)) return
            if (bean == null) return
            this.homeListBean = bean
            modulePosition = position

            val aList = ArrayList<HomeListBean?>()
            aList.addAll(list)

            if (verticalData != null) {
                ListUtil.clear(verticalData)
            } else {
                // When mBean has no sub-item list, a new empty one is installed so the addAll
                // below has a target.
                mBean?.setSubItems(ArrayList())
            }

            verticalData!!.addAll(aList)
        }

        /**
         * Reads mBean's sub-items on every access, so it always reflects the latest
         * setVerticalData.
         */
        val verticalData: MutableList<HomeListBean?>?
            get() = mBean?.getSubItems()

        fun setCallback(callback: InstallCallback?) {
            this.callback = callback
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(mBean?.getSubItems())
        }

        /**
         * Inflated with the parent for layout parameters but not attached; RecyclerView attaches
         * it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding: ItemHorizontalListItemBinding? =
                ItemHorizontalListItemBinding.inflate(LayoutInflater.from(activity), parent, false)
            return ViewHolder(binding)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (homeListBean == null) return
            val list: MutableList<HomeListBean?>? = verticalData
            if (list == null || ListUtil.isEmpty(list) || ListUtil.isIndexOutOfBounds(list, position)) return
            val info = list.get(position)?.getAppInfo()
            if (info == null) return

            val moduleName = homeListBean!!.getModuleName()
            val scene = getScene(position)

            val vh = holder as ViewHolder
            if (AppUtils.isPadApp() && DisplayUtil.isShowZoom()) {
                ViewUtil.setWidthAndHeight(
                    vh.container,
                    DimenUtil.dp2px(60f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                ViewUtil.setWidthAndHeight(
                    vh.container,
                    DimenUtil.dp2px(87f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Loads the icon with the dp_12 dimension and ic_app_logo as the fallback image.
            ImageLoader.getInstance().loadRoundImage(
                activity,
                vh.ivIcon,
                info.imgUrl,
                0,
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                R.drawable.ic_app_logo
            )
            vh.tvName?.text = info.name
            if (AppUtils.isPadApp() && DisplayUtil.isShowZoom()) {
                ViewUtil.setWidthAndHeight(vh.tvName, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                ViewUtil.setWidthAndHeight(
                    vh.tvName,
                    DimenUtil.dp2px(68f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            AppDownloadUtil.refreshDownloadButton(
                mActivity,
                vh.btnDownload,
                info
            )
            // Builds the download handler with this cell's scene and the app's tracking fields so
            // downloads started from the cell report its position.
            val clickHandler = AppDownloadUtil.DownloadClickHandler(
                mActivity,
                info,
                mDownloadCallback,
                moduleName,
                false,
                info.adType,
                info.hot,
                info.businessType,
                info.trackUrl,
                fromPage,
                scene,
                info.trackData,
                info.isPullJob,
                info.newLabelName,
                info.installNotifyDesc,
                info.installNotifyImg,
                info.adClickUrl
            )
            vh.btnDownload?.setOnClickListener(clickHandler)
            // Icon tap sends a "click" event, opens the app detail page with the same scene, then
            // sends a second click report.
            vh.ivIcon?.setOnClickListener {
                UnifyReportManager.get().reportApp(
                    "click", scene,
                    info.trackData,
                    if (AppUtils.isInstalledVersionOlder(
                            mActivity,
                            info.packageName,
                            info.versionCode
                        )
                    ) 1 else 0,
                    "",
                    -1,
                    null,
                    null
                )
                IntentUtil.startAppDetailLastInterfaceName(
                    mActivity,
                    info,
                    fromPage,
                    null,
                    false,
                    info.trackUrl,
                    scene,
                    info.trackData,
                    false
                )
                //图标被点击上报
                OtherReportUtil.reportClickApp_App(mActivity, info, fromPage, false)
            }
            if (callback != null) {
                callback!!.updateInstallPackage(info.packageName, homeListBean, modulePosition)
            }
        }

        /**
         * With no payload the full two-argument bind runs; with a payload only the download button
         * is made visible and refreshed, and InstallCallback is still called.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                if (holder !is ViewHolder) return
                if (homeListBean == null) return
                val list: MutableList<HomeListBean?>? = verticalData
                if (list == null || ListUtil.isEmpty(list) || ListUtil.isIndexOutOfBounds(list, position)) return
                val item = list.get(position)
                val info = item?.getAppInfo()
                if (info == null) return

                holder.btnDownload?.visible()
                AppDownloadUtil.refreshDownloadButton(
                    mActivity,
                    holder.btnDownload,
                    info
                )
                if (callback != null) {
                    callback!!.updateInstallPackage(info.packageName, homeListBean, modulePosition)
                }
            }
        }

        /**
         * Builds the module scene from the holder's scene, the module name and module position,
         * then narrows it to this cell position; null when no module bean is set.
         */
        private fun getScene(position: Int): String? {
            if (homeListBean == null) return null
            val moduleName = homeListBean!!.getModuleName()
            return UnifyReportUtil.getAppScene(
                UnifyReportUtil.getModuleScene(
                    this@InstallAllHolder.scene,
                    "",
                    moduleName,
                    modulePosition,
                    null
                ), position, null
            )
        }

        /**
         * The root view comes from binding!!, so the binding passed in must not be null.
         */
        inner class ViewHolder(binding: ItemHorizontalListItemBinding?) : RecyclerView.ViewHolder(binding!!.getRoot()) {
            var container: ConstraintLayout? = binding?.zyDiscoverAppRl
            var ivIcon: ImageView? = binding?.ivIcon
            var tvName: TextView? = binding?.tvName
            var btnDownload: DownLoadProgressButton? = binding?.btnDownload
        }
    }

    /**
     * Returns at once on a teenager phone; a network type of -1 shows the no-connection toast
     * instead. Otherwise it disables the button and, for each sub-item of the module bean at
     * parentPosition, starts a download unless isInstalledVersionNotNewer is true for it;
     * fromDownloadButton is forwarded to startDownloadApp.
     */
    fun installAll(fromDownloadButton: Int, parentPosition: Int) {
        if (AppUtils.isTeenagerPhone()) {
            MarketLog.debugWithTag("installAll", "isTeenagerPhone return")
            return
        }
        if (AppUtils.getNetworkType(activity) != -1) {
            // Disabled before work starts; only setInstallButton enables it again.
            installAllButton.setEnabled(false)
            if (!ListUtil.isEmpty(allDownloadPkgList)) {
                allDownloadPkgList.clear()
            }

            // Stops here, with the button left disabled, when the download callback is unset or
            // its target is gone.
            if (mDownloadCallback == null || mDownloadCallback!!.get() == null) return

            val bean = getHomeListBean(parentPosition) ?: return
            for (i in bean.getSubItems().indices) {
                val item = bean.getSubItems().get(i)
                val info = item.getAppInfo()
                if (info == null) continue

                val versionCode: Long = info.versionCode
                val pkgName = info.packageName

                if (!AppUtils.isInstalledVersionNotNewer(activity, pkgName, versionCode)) {
                    var titleScene: String? = null
                    // With no holder scene a title scene is built from the module name and
                    // parentPosition; otherwise the holder scene is extended, and in both cases
                    // the sub-item index i is appended.
                    if (TextUtils.isEmpty(scene)) {
                        titleScene = UnifyReportUtil.getTitleScene(null, "全部安装", item.getModuleName(), parentPosition, null, true)
                    } else {
                        titleScene = UnifyReportUtil.getModuleScene(scene, "全部安装", item.getModuleName(), -1, null)
                    }
                    val scene = UnifyReportUtil.getAppScene(titleScene, i, null)

                    // With no existing download record the start is reported as a click; with a
                    // record handleEventInfoIfNotNull decides what to report.
                    val downloadEventInfo = DownloadTaskManager.getDownloadInfo(activity, pkgName, versionCode)
                    if (downloadEventInfo == null) {
                        reportClick(scene, info)
                    }

                    handleEventInfoIfNotNull(downloadEventInfo, scene, info)
                    // Hands every listed field to the download callback; trackingList is sent as a
                    // Gson JSON string.
                    mDownloadCallback!!.get()!!.startDownloadApp(
                        info?.packageName,
                        info?.name,
                        null,
                        info?.md5,
                        info?.downUrl,
                        null,
                        info!!.versionCode,
                        info.refId,
                        info.fileSize,
                        info.dl_calback,
                        info.adType,
                        info.imgUrl,
                        fromDownloadButton,
                        info.hot,
                        info.businessType,
                        info.trackUrl,
                        fromPage,
                        scene,
                        info.trackData,
                        null,
                        info.isPullJob,
                        info.newLabelName,
                        Gson().toJson(info.trackingList),
                        info.installNotifyDesc,
                        info.installNotifyImg,
                        info.adClickUrl
                    )

                }
            }
        } else {
            ToastUtil.showToast(R.string.zy_no_net_connect_hint)
        }
    }

    /**
     * Does nothing for a null record; for download state 3 it sends a "clickButton" event followed
     * by a "downloadResume" event for the same scene.
     */
    private fun handleEventInfoIfNotNull(eventInfo: DownloadEventInfo?, scene: String?, bto: AppInfoBto) {
        if (eventInfo == null) return

        if (eventInfo.getDownloadState() == 3) {
            reportClick(scene, bto)
            UnifyReportManager.get().reportApp(
                "downloadResume", scene,
                bto.trackData, if (AppUtils.isInstalledVersionOlder(activity, bto.packageName, bto.versionCode)) 1 else 0,
                "", -1, null, null
            )
        }
    }

    /**
     * Click handler bound to one module position; it also receives the continue callbacks from the
     * network and teenager checks and replays installAll from them.
     */
    private inner class InstallAllListener(val modulePosition: Int) : View.OnClickListener, ButtonClickHelper.ContinueDownloadCallback, OnTeenagerContinueDownloadListener {
        override fun onClick(v: View) {
            var nowTime: Long = System.currentTimeMillis()
            // Debounce: with an accepted click at 1000 ms, a click at 2500 ms is dropped because
            // 1500 < 2000, and lastClickTime is not moved by dropped clicks.
            if (nowTime - lastClickTime < 2 * 1000) {
                return
            }
            lastClickTime = System.currentTimeMillis()
            if (AppUtils.getNetworkType(activity) != -1) {
                val handleType: Int = AppUtils.handleTeenagerDownload(
                    activity,
                    null,
                    this,
                    isTeenagerCheck,
                    null,
                    null,
                    0,
                    null,
                    true
                )
                // A result of 1 defers to the teenager flow; the flag lets
                // onTeenagerContinueDownload replay the click later.
                if (handleType == 1) {
                    isCanContinueDownload = true
                    return
                }

                // Passes this listener as the continue callback, so a deferred network check can
                // resume through onContinueDownload or onDownloadDownload.
                if (!AppDownloadUtil.checkNetworkAndDownload(activity, v, this, null, 0)) {
                    return
                }
                installAll(0, modulePosition)
            } else {
                ToastUtil.showToast(R.string.zy_no_net_connect_hint)
            }
        }

        override fun onContinueDownload(v: View) {
            // Resumes with fromDownloadButton 0; onDownloadDownload below resumes with 1.
            installAll(0, modulePosition)
        }

        override fun onDownloadDownload(v: View) {
            installAll(1, modulePosition)
        }

        /**
         * Replays the click once: clears the flag, turns off the teenager check and zeroes the
         * debounce time so performClick reaches installAll checks again.
         */
        override fun onTeenagerContinueDownload() {
            if (isCanContinueDownload) {
                isCanContinueDownload = false
                isTeenagerCheck = false
                lastClickTime = 0
                installAllButton.performClick()
            }
        }
    }

    // 判断全部安装按钮是否可点击
    fun needShowInstallButton(appInfoBto: AppInfoBto, downloadInfo: DownloadEventInfo?): Boolean {
        // True when there is no download record and isInstalledVersionNotNewer is false. Otherwise
        // true only for download states 3, 4, 8 or 9; with no record but
        // isInstalledVersionNotNewer true the state is null and the result is false.
        if (downloadInfo != null || AppUtils.isInstalledVersionNotNewer(
                activity,
                appInfoBto.packageName,
                appInfoBto.versionCode
            )
        ) {
            var state: Int? = downloadInfo?.getDownloadState()
            if (state == 3 || state == 9 || state == 4 || state == 8) {
                return true
            } else {
                return false
            }
        } else {
            return true
        }
    }

    /**
     * Does work only when position is 0 and the list holds an InstallGridAdapter. First it sends a
     * list exposure for all apps, then per-app "show" events, then final events for recorded
     * indexes that have become fully exposed. Any exception is printed and ignored.
     */
    fun reportShowGrid(rv: RecyclerView?, bean: HomeListBean?, position: Int, parentPosition: Int) {
        if (rv == null || rv.getAdapter() !is InstallGridAdapter) return
        if (bean == null) return
        val moduleName = bean.getModuleName()

        if (position == 0) {
            try {
                // 关键：检查整个RecyclerView是否对用户不可见
                if (ExposeUtil.isViewInvisible(rv as View?)) {
                    return
                }

                val subList: MutableList<HomeListBean?>? =
                    getAdapter(rv).verticalData

                if (subList == null || ListUtil.isEmpty(subList)) return
                val currentScene: String? = if (TextUtils.isEmpty(
                        scene
                    )
                ) UnifyReportUtil.getTitleScene(
                    null, "",
                    moduleName, parentPosition, null, false
                ) else UnifyReportUtil.getModuleScene(
                    scene,
                    "",
                    moduleName, parentPosition, null
                )
                val apps: MutableList<AppInfoBto> = ArrayList<AppInfoBto>()
                for (item in subList) {
                    if (item == null) continue
                    val app = item.getAppInfo()
                    if (app == null) continue
                    apps.add(app)
                }
                if (ListUtil.isEmpty(apps)) return

                // Sent on every call that gets this far, for the whole app list.
                OtherReportUtil.reportExposure_AppList(activity, apps, fromPage, false)

                for (i in apps.indices) {
                    val app = apps.get(i)
                    if (app == null) continue
                    // Apps with neither a package name nor a positive refId are not reported.
                    if ((TextUtils.isEmpty(app.packageName) && app.refId <= 0)) continue

                    val v: View? = rv.getLayoutManager()!!.findViewByPosition(i)
                    val nameView: View? = v?.findViewById<View?>(R.id.zy_discover_app_rl)
                    val isViewInvisible: Boolean = ExposeUtil.isViewInvisible(nameView)
                    // Each app is checked twice: whether its cell is invisible, and whether
                    // isViewExposed with 75 holds for it.
                    val isViewDisplay: Boolean = ExposeUtil.isViewExposed(rv, i, 75)

                    // 1. 记录“最初”曝光中的索引
                    if (!isViewInvisible && !isViewDisplay && !bean.reportedIndexes.contains(i)) {
                        bean.reportedIndexes.add(i)
                    }

                    // 2. 仅在当前索引有效时上报“最初”
                    if (!isViewInvisible) {
                        // reportEffective of -1 marks an app with no "show" event yet; the first
                        // event stores 1 when exposed and 0 otherwise, so it is sent once per app.
                        if (app.reportEffective == -1) {
                            app.reportEffective = if (isViewDisplay) 1 else 0
                            val appScene = UnifyReportUtil.getAppScene(currentScene, i, null)
                            UnifyReportManager.get().reportApp(
                                "show",
                                appScene, app.trackData,
                                if (AppUtils.isInstalledVersionOlder(
                                        activity,
                                        app.packageName,
                                        app.versionCode
                                    )
                                ) 1 else 0,
                                "", if (isViewDisplay) 1 else 0, null, null
                            )
                        }
                    }
                }

                // 3. 遍历之前记录的索引，找出“完全曝光”的项进行最终上报
                var iterator = bean.reportedIndexes.iterator()
                while (iterator.hasNext()) {
                    var index = iterator.next()

                    // 在访问之前，检查索引是否仍然有效。
                    if (ListUtil.isIndexOutOfBounds(apps, index)) {
                        continue
                    }

                    val app = apps.get(index) ?: continue
                    val v = rv.layoutManager!!.findViewByPosition(index)
                    val nameView = v?.findViewById<View?>(R.id.zy_discover_app_rl)
                    val isViewInvisible = ExposeUtil.isViewInvisible(nameView)
                    val isViewDisplay = ExposeUtil.isViewExposed(rv, index, 75)

                    if (!isViewInvisible && isViewDisplay) {
                        if (app.reportEffective == 0) {
                            val appScene = UnifyReportUtil.getAppScene(currentScene, index, null)
                            UnifyReportManager.get().reportApp(
                                "show",
                                appScene, app.trackData,
                                if (AppUtils.isInstalledVersionOlder(
                                        activity,
                                        app.packageName,
                                        app.versionCode
                                    )
                                ) 1 else 0,
                                "", 1, null, null
                            )

                            // 找到后从集合中移除
                            iterator.remove()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*
     * 分割线
     */
    class GridItemDecoration(spanCount: Int) : RecyclerView.ItemDecoration() {
        /**
         * Number of grid columns the offsets are spread over.
         */
        val spanCount: Int

        init {
            this.spanCount = spanCount
        }

        /**
         * Sets vertical gaps by row and spreads leftover horizontal space evenly between columns.
         * Vertical: the first row gets only a 4 dp bottom, the last only a 4 dp top, middle rows
         * both; a single row matches the first-row branch. Example: 10 items over 4 columns give 3
         * rows.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            val itemCount = state.getItemCount()
            val totalRows = (itemCount + spanCount - 1) / spanCount
            val currentRow = position / spanCount

            if (currentRow == 0) {
                outRect.top = 0
                outRect.bottom = DimenUtil.dp2px(4f)
            } else if (currentRow == totalRows - 1) {
                outRect.top = DimenUtil.dp2px(4f)
                outRect.bottom = 0
            } else {
                outRect.top = DimenUtil.dp2px(4f)
                outRect.bottom = DimenUtil.dp2px(4f)
            }


            val parentWidth = parent.width
            // Before layout the widths are 0, so only vertical offsets are set; the posted
            // invalidateItemDecorations call recomputes them.
            if (parentWidth <= 0) return
            val itemWidth = view.width
            if (itemWidth <= 0) return


            // 总空间
            val totalSpace = parentWidth - (itemWidth * spanCount)
            // 间距
            val spacing = (totalSpace / (spanCount + 1) + 0.5).toInt()
            // 当前的列
            val column = position % spanCount

            // Example: parent 1080, item 240, span 4 gives free space 120 and spacing 24; columns
            // 0..3 get left 24, 18, 12, 6 and right 6, 12, 18, 24, so each outer edge and each gap
            // is 24.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        }
    }
}
