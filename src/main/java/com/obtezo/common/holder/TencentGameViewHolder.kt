/*
 * Shows one home-page module as a horizontally scrolling row of image cards, each linked to an app
 * with a download button, and reports which cards the user has seen. setViewDataWithAdapter picks
 * the module's bean and places a RecyclerView in flContainer. It reuses the RecyclerView cached
 * for that module position in a caller-owned SparseArray, or builds one through initRecyclerView.
 * Scroll and layout listeners write the last visible index onto the bean and call
 * reportShowHorizontal, which uses other fields on that same bean so that each range of cards is
 * reported only once. The inner adapter looks the bean up again by module position on every bind,
 * so all of these read shared state from the bean rather than from copies.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.lihang.ShadowLayout
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import java.lang.ref.WeakReference
import bean.HomeListBean

class TencentGameViewHolder(
    val activity: FragmentActivity?, itemView: View, pageName: String?, globalScene: String?,
    downloadCallback: WeakReference<DownloadCallBackInterface?>?, adapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean?>(activity, itemView, pageName, globalScene, adapter) {
    /**
     * Holds at most one RecyclerView at a time, because it is emptied before every bind.
     */
    private val flContainer: FrameLayout

    init {
        flContainer = itemView.findViewById(R.id.fl_container)
        setDownloadCallback(downloadCallback)
    }

    override fun initParams(
        globalScene: MutableList<HomeListBean?>?,
        bean: HomeListBean?,
        isInflateOnly: Boolean,
        modulePosition: Int
    ) {
        // Only delegates to the base class.
        super.initParams(globalScene, bean, isInflateOnly, modulePosition)
    }

    /**
     * Does nothing; the row is built only when setViewDataWithAdapter is called.
     */
    override fun setViewData(modulePosition: Int) {

    }


    // Falls back to the single bound bean when no data list is set.
    private fun getHomeListBean(modulePosition: Int): HomeListBean? {
        var bean: HomeListBean? = null
        if (ListUtil.isEmpty(mDataList)) {
            bean = mBean
        } else {
            // An index outside the list gives null, and callers then skip the bind or the report.
            // For example, with 3 entries, position 3 returns null.
            if (modulePosition > -1 && modulePosition < mDataList.size) {
                bean = mDataList[modulePosition]
            }
        }
        return bean
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(
        modulePosition: Int,
        recyclerViewArray: SparseArray<RecyclerView>?,
    ) {
        // A negative position or a missing cache leaves the container unchanged, including any
        // list shown from an earlier bind.
        if (modulePosition < 0 || recyclerViewArray == null) {
            return
        }
        val bean = getHomeListBean(modulePosition)
        if (bean == null) {
            return
        }
        // Cleared first so that a RecyclerView this container held from an earlier bind is
        // detached and can pass the parent check below.
        flContainer.removeAllViews()
        val recyclerView = recyclerViewArray[modulePosition]
        // A cached list that is still attached to another parent cannot be moved here. It falls
        // through to a new RecyclerView, which then replaces it in the cache.
        if (recyclerView != null && recyclerView.parent == null) {
            val adapter = recyclerView.adapter
            if (adapter is TencentGameAdapter) {
                adapter.setHorizontalData(bean.getImageAssList())
                // The whole list is swapped, so a full refresh is needed instead of item-level
                // notifications.
                adapter.notifyDataSetChanged()
                flContainer.addView(recyclerView)
            } else {
                // A cached list whose adapter is of another type is set up again from scratch, and
                // that setup also adds it to the container.
                initRecyclerView(bean, recyclerViewArray, recyclerView, modulePosition)
            }
            return
        }
        // Reached when nothing is cached for this position or the cached list is still attached
        // elsewhere.
        initRecyclerView(bean, recyclerViewArray, RecyclerView(mActivity), modulePosition)
    }

    private fun initRecyclerView(
        bean: HomeListBean?,
        recyclerViewArray: SparseArray<RecyclerView>?,
        recyclerView: RecyclerView?,
        modulePosition: Int
    ) {
        if (bean == null || recyclerViewArray == null || recyclerView == null) {
            return
        }
        // Adds 7dp of padding on the left and right edges and none on the top or bottom.
        RecyclerViewUtil.setPadding(
            recyclerView, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_7), 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_7), 0
        )
        recyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        // Snapping to the nearest card is added only outside pad builds.
        if (!AppUtils.isPadApp()) {
            LinearSnapHelper().attachToRecyclerView(recyclerView)
        }
        // The adapter keeps the module position, not the bean, so every bind re-reads the current
        // bean through getHomeListBean.
        val adapter = TencentGameAdapter(mDownloadCallback, modulePosition)
        adapter.setHorizontalData(bean.getImageAssList())
        recyclerView.adapter = adapter
        // Caching lets a later bind at the same position reuse this list object, together with its
        // current scroll position.
        recyclerViewArray.put(modulePosition, recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Listener callbacks may still arrive when the activity is no longer usable;
                // reporting is skipped then.
                if (activity.isActivityNoOk()) {
                    return
                }
                reportShowHorizontal(recyclerView, newState, modulePosition)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                val bean = getHomeListBean(modulePosition)
                // Recorded on every scroll so that the idle-state report knows how far the user
                // has seen.
                bean?.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                // Nothing has been exposed yet: report the first visible items
                if (bean != null && bean.lastExposedPosition == -1 && bean.lastVisiblePosition >= 0) {
                    reportShowHorizontal(recyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition)
                }
            }
        })
        // Runs on every layout change, but once lastVisiblePosition holds a value of zero or more
        // it does nothing further.
        recyclerView.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (activity.isActivityNoOk()) {
                return@addOnLayoutChangeListener
            }
            val bean = getHomeListBean(modulePosition) ?: return@addOnLayoutChangeListener
            // No visible position recorded yet: the list was laid out without being scrolled
            if (bean.lastVisiblePosition < 0) {
                bean.lastVisiblePosition = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                reportShowHorizontal(v as? RecyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition)
            }
        }
        recyclerView.blockParentInterceptOnHorizontal()
        // Added last, after the adapter and both listeners are in place.
        flContainer.addView(recyclerView);
    }


    // Reports exposure of the items that became visible once scrolling has stopped.
    fun reportShowHorizontal(
        recyclerView: RecyclerView?,
        scrollState: Int,
        modulePosition: Int,
    ) {
        // Reads the bean by position again, so it sees the values the listeners have just written.
        val bean = getHomeListBean(modulePosition)
        if (bean == null) {
            return
        }
        if (recyclerView == null) {
            return
        }
        // Any exception is printed here rather than escaping.
        try {
            if (recyclerView.adapter == null) {
                return
            }
            if (recyclerView.adapter !is TencentGameAdapter) {
                return
            }
            // Only a settled list is reported. Callers that are not scroll-state events pass
            // SCROLL_STATE_IDLE to get past this check.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            // A list that is not visible reports nothing, so the cards stay unreported until a
            // later call finds it visible.
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }
            val modelInfoAssList = bean.getImageAssList()
            if (ListUtil.isEmpty(modelInfoAssList)) {
                return
            }
            val globalScene = scene
            val pageName = bean.getModuleName()
            val moduleScene = UnifyReportUtil.getModuleScene(
                globalScene, pageName ?: "", bean.getInterfaceName(),
                modulePosition, null
            )
            // Built in card order so that its indexes match the adapter positions that
            // lastVisiblePosition refers to.
            val appInfoList: MutableList<AppInfoBto> = ArrayList()
            for (imageAssInfoBto in modelInfoAssList!!) {
                val appInfo = imageAssInfoBto.adAppInfo
                appInfoList.add(appInfo)
            }
            if (ListUtil.isEmpty(appInfoList)) {
                return
            }
            // Locks the bean so that the three position fields are read and moved together.
            synchronized(bean) {
                val visiblePosition = bean.lastVisiblePosition
                var lastVisiblePosition = visiblePosition
                // Reports only when the visible edge has moved past what was already exposed.
                // Scrolling back towards the start reports nothing new.
                if (lastVisiblePosition != -1 && bean.lastExposedPosition < lastVisiblePosition) {
                    bean.lastExposedPosition = lastVisiblePosition
                    // A bean that has never reported has exposeStartPosition below zero, so its
                    // first range begins at card 0.
                    if (bean.exposeStartPosition < 0) bean.exposeStartPosition = 0
                    val startPosition = bean.exposeStartPosition
                    // Turns the inclusive last index into the exclusive end that subList needs,
                    // clamped to the list size. For example, with 5 cards and lastVisiblePosition
                    // 6, the end becomes 7 and is clamped to 5, and lastExposedPosition becomes 4.
                    lastVisiblePosition += 1
                    if (lastVisiblePosition > appInfoList.size) {
                        lastVisiblePosition = appInfoList.size
                        bean.lastExposedPosition = lastVisiblePosition - 1
                    }
                    // An empty or inverted range reports nothing. The return leaves the whole
                    // method, so the not-effective report below is skipped too.
                    if (startPosition >= lastVisiblePosition) return
                    // The next range starts just after this one. For example, with 5 cards and
                    // nothing exposed, lastVisiblePosition 2 yields subList(0, 3) and sets
                    // exposeStartPosition to 3; a later lastVisiblePosition of 4 yields subList(3,
                    // 5).
                    val subArr = visiblePosition + 1
                    bean.exposeStartPosition = subArr
                    val subList = appInfoList.subList(startPosition, lastVisiblePosition)
                    // Both reporters receive only the newly exposed slice; the unified reporter
                    // also gets the full list and the bean's noEffectiveIndexList.
                    OtherReportUtil.reportExposure_AppList(activity, subList, fromPage, true)
                    val account = bean.noEffectiveIndexList
                    UnifyReportUtil.reportAppListExposure(
                        mActivity, account, appInfoList, subList, recyclerView,
                        moduleScene, null, null
                    )
                }
            }
            // Runs on every call that gets this far, whether or not a new range was exposed above.
            val account = bean.noEffectiveIndexList
            UnifyReportUtil.reportAppListNotEffectiveExposure(
                mActivity, account, appInfoList, recyclerView,
                moduleScene, null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Declared inner so that bindings can reach the holder's getHomeListBean, mActivity, scene and
     * fromPage.
     */
    inner class TencentGameAdapter(
        downloadCallback: WeakReference<DownloadCallBackInterface?>, modulePosition: Int,
    ) : RecyclerView.Adapter<TencentGameAdapter.TencentGameHolder>() {
        /**
         * Stays null until the first setHorizontalData call; after that, the same list instance is
         * cleared and refilled.
         */
        private var imageInfoList: MutableList<ImageAssInfoBto?>? = null
        private val downloadCallBack: WeakReference<DownloadCallBackInterface?>
        private val modulePosition: Int

        init {
            this.downloadCallBack = downloadCallback
            this.modulePosition = modulePosition
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TencentGameHolder {
            return TencentGameHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_tencent_game_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: TencentGameHolder, position: Int) {
            // If the bean can no longer be found, the recycled view keeps whatever it showed
            // before.
            val bean = getHomeListBean(modulePosition) ?: return
            bindApp(bean, holder, position)
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        private fun bindApp(bean: HomeListBean?, holder: TencentGameHolder?, position: Int) {
            if (bean == null || holder == null) {
                return
            }
            if (ListUtil.isEmpty(this.imageInfoList)) {
                return
            }
            val imageInfoBto = imageInfoList!![position]
            // A null entry still occupies a position, so its view is shrunk to 0x0 and hidden
            // rather than dropped from the count.
            if (imageInfoBto == null) {
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                holder.itemView.gone()
                return
            }
            // Restores the 256dp width, because a recycled view may have been collapsed by the
            // branch above.
            ViewUtil.setWidthAndHeight(
                holder.itemView, ResourcesUtil.getDimensionPixelOffset(
                    mActivity, R.dimen.dp_256
                ), ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.itemView.visible()
            val globalScene = scene
            val pageName = bean.getModuleName()
            val moduleScene = UnifyReportUtil.getModuleScene(
                globalScene, pageName ?: "", bean.getInterfaceName(),
                modulePosition, null
            )
            // The app scene extends the module scene with this card's position; both the click
            // report and the download handler use it.
            val appScene = UnifyReportUtil.getAppScene(moduleScene, position, null)
            val localInterfaceName = bean.getInterfaceName()
            ImageLoader.getInstance().loadImage(
                mActivity, holder.iv, imageInfoBto.imageUrl, 0,
                0, R.drawable.shape_placeholder_rectangle
            )
            val appInfoBto = imageInfoBto.adAppInfo
            if (appInfoBto != null) {
                // Backgrounds are cleared only when an app is present; the empty branch below
                // leaves them unchanged.
                holder.tvName.background = null
                holder.tvName.text = appInfoBto.name
                holder.tvDesc.background = null
                holder.tvDesc.text = imageInfoBto.description

                ImageLoader.getInstance().loadRoundImage(
                    mActivity, holder.ivIcon,
                    appInfoBto.imgUrl, 0, 0,
                    ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_10), R.drawable.ic_app_logo
                )
                initBtnState(bean, holder.btnDownload, appInfoBto, appScene)
                holder.sl.setOnClickListener {
                    // Reported as 1 when an older version of the package is installed, and as 0
                    // otherwise.
                    val isUpgrade = AppUtils.isInstalledVersionOlder(
                        mActivity,
                        appInfoBto.packageName, appInfoBto.versionCode
                    )
                    UnifyReportManager.get().reportApp(
                        "click",
                        appScene, appInfoBto.trackData, if (isUpgrade) 1 else 0, "", -1, null, null
                    )
                    // adType selects the detail-page call. 1008 passes both the interface name and
                    // trackUrl, while 1009 and 1010 pass neither. 1005 uses the variant that takes
                    // the whole AppInfoBto, and any other value passes the interface name without
                    // trackUrl.
                    when (appInfoBto.adType) {
                        1008 -> IntentUtil.startAppDetail(
                            mActivity,
                            appInfoBto.refId, fromPage, localInterfaceName, false, appInfoBto.dl_calback,
                            appInfoBto.adType,
                            appInfoBto.downUrl, appInfoBto.packageName, null, appInfoBto,
                            appInfoBto.trackUrl, appScene, appInfoBto.trackData, false
                        )

                        1009 -> IntentUtil.startAppDetail(
                            mActivity,
                            appInfoBto.refId, fromPage, null, false,
                            appInfoBto.dl_calback, appInfoBto.adType, appInfoBto.downUrl,
                            appInfoBto.packageName, null, appInfoBto,
                            null, appScene, appInfoBto.trackData, false
                        )

                        1010 -> IntentUtil.startAppDetail(
                            mActivity,
                            appInfoBto.refId, fromPage, null, false, appInfoBto.dl_calback,
                            appInfoBto.adType, appInfoBto.downUrl, appInfoBto.packageName, null,
                            appInfoBto, null, appScene, appInfoBto.trackData, false
                        )

                        1005 -> IntentUtil.startAppDetailLastInterfaceName(
                            mActivity, appInfoBto, fromPage, localInterfaceName, true,
                            appInfoBto.trackUrl, appScene, appInfoBto.trackData, false
                        )

                        else -> IntentUtil.startAppDetail(
                            mActivity,
                            appInfoBto.refId, fromPage, localInterfaceName, false, appInfoBto.dl_calback,
                            appInfoBto.adType, appInfoBto.downUrl, appInfoBto.packageName, null,
                            appInfoBto, null, appScene, appInfoBto.trackData, false
                        )
                    }
                    // This second click report is sent after the detail page has been started.
                    OtherReportUtil.reportClickApp_App(mActivity, appInfoBto, fromPage, true)
                }
            } else {
                // Resets the recycled view. Clearing both listeners stops a tap from opening the
                // app that was bound earlier.
                holder.tvName.text = null
                holder.tvDesc.text = null
                holder.ivIcon.setImageResource(R.drawable.ic_app_logo)
                holder.sl.setOnClickListener(null)
                holder.btnDownload.setOnClickListener(null)
            }
        }

        /**
         * The moduleScene parameter receives the per-card app scene from bindApp.
         */
        fun initBtnState(bean: HomeListBean?, downloadBtn: TextView, app: AppInfoBto?, moduleScene: String?) {
            if (bean == null) {
                return
            }
            if (app == null) {
                return
            }
            // On each bind, the button's look is refreshed before its click handler is replaced.
            AppDownloadUtil.refreshDownloadButton(mActivity, downloadBtn, app)
            val localInterfaceName = bean.getInterfaceName()
            downloadBtn.setOnClickListener(
                AppDownloadUtil.DownloadClickHandler(
                    mActivity, app, downloadCallBack, localInterfaceName,
                    false, -1, app.hot, app.businessType, app.trackUrl,
                    fromPage, moduleScene, app.trackData, app.isPullJob,
                    app.newLabelName, app.installNotifyDesc, app.installNotifyImg,
                    app.adClickUrl
                )
            )
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        fun getHorizontalData(): MutableList<ImageAssInfoBto?>? {
            return imageInfoList
        }

        /**
         * Refills the list in place, so a list handed out by getHorizontalData stays the one in
         * use. A null argument leaves it empty. Callers must notify the adapter themselves, as
         * setViewDataWithAdapter does.
         */
        fun setHorizontalData(list: List<ImageAssInfoBto>?) {
            if (imageInfoList != null) {
                imageInfoList!!.clear()
            } else {
                imageInfoList = ArrayList<ImageAssInfoBto?>()
            }
            if (list == null) {
                return
            }
            imageInfoList!!.addAll(list)
        }

        /**
         * Looks up each child view once, when the holder is created, so that binds reuse the
         * references.
         */
        inner class TencentGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val sl: ShadowLayout
            val iv: AppCompatImageView
            val ivIcon: AppCompatImageView
            val tvName: AppCompatTextView
            val tvDesc: AppCompatTextView
            val btnDownload: TextView

            init {
                sl = itemView.findViewById(R.id.sl)
                iv = itemView.findViewById(R.id.iv)
                ivIcon = itemView.findViewById(R.id.iv_icon)
                tvName = itemView.findViewById(R.id.tv_name)
                tvDesc = itemView.findViewById(R.id.tv_desc)
                btnDownload = itemView.findViewById(R.id.btn_download)
            }
        }
    }
}
