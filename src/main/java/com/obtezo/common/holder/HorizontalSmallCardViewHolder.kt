/*
 * Shows one home-feed module as a title, a "more" link and a horizontally scrolling row of small
 * app or web cards. setViewDataWithAdapter binds a row and takes the horizontal RecyclerView from
 * a SparseArray cache keyed by module position. It reuses that list when it is free and built by
 * this holder, and otherwise builds one with initRecyclerView before placing it in flContainer.
 * Scroll and layout listeners call reportShowHorizontal, which reports card exposure. The progress
 * it tracks (firstPosition, lastPosition, lastVisible, exposedIndexes) lives on the HomeListBean,
 * so it survives rebinding and view reuse. The inner adapter binds the cards and handles card
 * clicks, detail or web navigation and download buttons.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.HomeListBean
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.activity.home.HorizontalSmallCardMoreDataActivity
import com.obtezo.market.base.extension.blockParentInterceptOnHorizontal
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import imageloader.ImageLoader
import java.lang.ref.WeakReference

class HorizontalSmallCardViewHolder(
    val activity: FragmentActivity?,
    itemView: View,
    scene: String?,
    fromPage: String?,
    downloadCallBack: WeakReference<DownloadCallBackInterface>?,
    assAdapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean>(activity, itemView, scene, fromPage, assAdapter) {

    private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    private val tvMore: TextView = itemView.findViewById(R.id.tv_more)
    private val ivMore: AppCompatImageView = itemView.findViewById(R.id.iv_more)
    /**
     * Holds the horizontal list. It is emptied on every bind, so a cached RecyclerView is attached
     * to at most one row at a time.
     */
    private val flContainer: FrameLayout = itemView.findViewById(R.id.fl_container)

    init {
        // Hands the callback to the base class before any row is bound.
        setDownloadCallback(downloadCallBack)
    }

    /**
     * Does nothing. This holder is bound through setViewDataWithAdapter, which needs the
     * RecyclerView cache.
     */
    override fun setViewData(position: Int) {
    }

    /**
     * With an empty mDataList it returns mBean whatever the position. Otherwise it returns the
     * bean at a bounds-checked index, so with 3 items position 3 or -1 gives null.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (ListUtil.isEmpty(mDataList)) {
            mBean
        } else if (position > -1 && position < mDataList.size) {
            mDataList[position]
        } else {
            null
        }
    }

    /**
     * Adds nothing to the base setup; parameters are stored however the base class stores them.
     */
    override fun initParams(
        parent: List<HomeListBean>?,
        bean: HomeListBean?,
        isShowDownloadBtn: Boolean,
        position: Int
    ) {
        super.initParams(parent, bean, isShowDownloadBtn, position)
    }

    /**
     * 复用已缓存的RecyclerView，只局部刷新其数据
     * @param position Int
     * @param parent SparseArray<RecyclerView>?
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(position: Int, parent: SparseArray<RecyclerView?>?) {
        // A negative position or no cache binds nothing and leaves the row showing what it showed
        // before.
        if (position < 0 || parent == null) {
            return
        }
        // A missing bean also returns here, before the title, listeners or container are touched.
        val bean = getHomeListBean(position) ?: return
        tvTitle.text = bean.title
        // Right margin of dp_16 on the title, zero on the other sides.
        ViewUtil.setMargins(tvTitle, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0)
        // The scene is nested: a module scene from title, sceneId and position, then a sub-scene
        // under it named by the "more" string. The activity!! is evaluated at click time, not bind
        // time.
        tvMore.setOnClickListener {
            val moduleScene = UnifyReportUtil.getModuleScene(
                scene,
                bean.title ?: "",
                bean.sceneId,
                position,
                null
            )
            val subModuleScene = UnifyReportUtil.getModuleScene(
                moduleScene,
                activity!!.getString(R.string.more),
                null,
                position,
                null
            )
            HorizontalSmallCardMoreDataActivity.start(
                activity,
                bean.title,
                bean.sceneId,
                fromPage,
                subModuleScene
            )
        }
        ivMore.setOnClickListener {
            // The arrow icon reuses the text's handler, so both open the same page with the same
            // scene.
            tvMore.performClick()
        }
        // Removing the old child first sets its parent to null, which lets another row pick that
        // cached list up later.
        flContainer.removeAllViews()
        // With a null activity the container stays empty after the removal above.
        activity?.let {
            val adapterRv = parent.get(position)
            // A view that still has a parent cannot be added to another ViewGroup, so a list
            // attached to another row is not reused and a new one is built.
            if (adapterRv != null && adapterRv.parent == null) {
                val adapter = adapterRv.adapter
                if (adapter is HorizontalSmallCardAdapter) {
                    // The count is read before setHorizontalData because that call refills the
                    // adapter's list in place.
                    val oldCount = adapter.itemCount
                    adapter.setHorizontalData(bean.imageList)
                    // The "update" payload routes binding through the three-argument
                    // onBindViewHolder. Existing item views are refreshed in place, and the
                    // adapter and RecyclerView are kept. A changed item count needs a full refresh.
                    if (adapter.itemCount != oldCount) adapter.notifyDataSetChanged()
                    else adapter.notifyItemRangeChanged(
                        0,
                        adapter.itemCount,
                        "update"
                    )
                    flContainer.addView(adapterRv)
                } else {
                    // A cached list with some other adapter is set up again from scratch, with a
                    // new layout manager and adapter.
                    initRecyclerView(bean, parent, adapterRv, position)
                }
            } else {
                // No free cached list: a fresh one is built, and initRecyclerView stores it in the
                // cache under this position.
                val adapterRv = RecyclerView(it)
                initRecyclerView(bean, parent, adapterRv, position)
            }
        }
    }

    /**
     * Sets up a horizontal list with dp_12 padding left and right and a new adapter holding a copy
     * of the bean's images. It caches the list, attaches the exposure listeners and adds it to the
     * container. Null arguments leave the list unconfigured and not added.
     */
    private fun initRecyclerView(
        bean: HomeListBean?,
        parent: SparseArray<RecyclerView?>?,
        recyclerView: RecyclerView?,
        position: Int
    ) {
        if (bean == null || parent == null || recyclerView == null) {
            return
        }
        RecyclerViewUtil.setPadding(
            recyclerView,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), 0
        )
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val adapter =
            HorizontalSmallCardAdapter(activity, mDownloadCallback, position)
        adapter.setHorizontalData(bean.imageList)
        recyclerView.adapter = adapter
        // Replaces any earlier cache entry for this position.
        parent.put(position, recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (activity.isActivityNoOk()) {
                    return
                }
                // The scroll state is passed as reportShowHorizontal's dy argument, which reports
                // only when it is 0, so exposure is counted when scrolling comes to rest
                // (SCROLL_STATE_IDLE).
                reportShowHorizontal(recyclerView, newState, position)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity.isActivityNoOk()) {
                    return
                }
                val homeListBean = getHomeListBean(position)
                // lastVisible is refreshed on every scroll step, even when nothing is reported.
                homeListBean?.lastVisible = RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                // While lastPosition is still -1 nothing has been reported yet. The first step
                // that finds a visible item reports at once with 0 instead of waiting for the
                // scroll to settle.
                if (homeListBean != null && homeListBean.lastPosition == -1 && homeListBean.lastVisible >= 0) {
                    reportShowHorizontal(recyclerView, 0, position)
                }
            }
        })

        /*
         * 布局变化时记录最后一个可见item的位置
         */
        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (activity.isActivityNoOk()) {
                    return
                }
                val homeListBean = getHomeListBean(position) ?: return
                // Runs only while lastVisible is negative. If the lookup still finds no visible
                // item, lastVisible stays negative and the next layout change tries again.
                if (homeListBean.lastVisible < 0) {
                    homeListBean.lastVisible =
                        RecyclerViewUtil.getLastVisiblePosition(recyclerView)
                    // v is the list the listener was added to; the safe cast gives null for any
                    // other view, which reportShowHorizontal ignores.
                    reportShowHorizontal(v as? RecyclerView, 0, position)
                }
            }
        })
        recyclerView.blockParentInterceptOnHorizontal()
        flContainer.addView(recyclerView)
    }

    /*
     * RecyclerView水平滑动的曝光 --- 需要记录左右的两个边界的position
     */
    fun reportShowHorizontal(recyclerView: RecyclerView?, dy: Int, position: Int) {
        val homeListBean = getHomeListBean(position)
        if (homeListBean == null || recyclerView == null || recyclerView.adapter !is HorizontalSmallCardAdapter || dy != 0) {
            return
        }
        try {
            if (ExposeUtil.isViewInvisible(recyclerView)) {
                return
            }
            val imageInfoBtoList: List<ImageAssInfoBto>?
            imageInfoBtoList = homeListBean.imageList
            if (ListUtil.isEmpty(imageInfoBtoList)) {
                return
            }
            val moduleScene = UnifyReportUtil.getModuleScene(
                scene,
                homeListBean.title ?: "",
                homeListBean.sceneId,
                position,
                null
            )
            val imageInfoBtos: MutableList<ImageAssInfoBto?> = ArrayList()
            // Copies the bean's images into a nullable-element list; all indexes below refer to
            // this full list.
            for (i in imageInfoBtoList!!) {
                imageInfoBtos.add(i)
            }
            if (ListUtil.isEmpty(imageInfoBtos)) {
                return
            }
            val lastVisible = homeListBean.lastVisible
            // Scrolling back to the left or staying still leaves lastVisible at or below
            // lastPosition, so phase one is skipped.
            if (lastVisible != -1 && homeListBean.lastPosition < lastVisible) {
                homeListBean.lastPosition = lastVisible
                // Example with 10 images: lastVisible 3 makes firstPosition 0 and the end 4, so
                // indexes 0 to 3 are reported and firstPosition becomes 4. A later lastVisible of
                // 6 reports 4 to 6, and firstPosition becomes 7.
                var firstPosition = homeListBean.firstPosition
                if (firstPosition < 0) {
                    homeListBean.firstPosition = 0
                    firstPosition = homeListBean.firstPosition
                }
                var lastPosition = lastVisible + 1
                // The end is exclusive and is capped at the list size. For example, lastVisible 12
                // with 10 images gives end 10, and lastPosition is stored as 9.
                if (lastPosition > imageInfoBtos.size) {
                    lastPosition = imageInfoBtos.size
                    homeListBean.lastPosition = lastPosition - 1
                }
                // An empty or inverted range reports nothing. That happens when firstPosition is
                // already past the capped end.
                if (firstPosition >= lastPosition) {
                    return
                }
                homeListBean.firstPosition = homeListBean.lastVisible + 1
                val showImageInfos = imageInfoBtos.subList(firstPosition, lastPosition)
                // The whole batch goes to OtherReportUtil in one call. Each card is then reported
                // on its own through the unified reporter, with a flag for whether it passes the
                // 75 check.
                OtherReportUtil.reportExposure_ImageList(activity, showImageInfos, fromPage, true)
                // The loop runs over the full list and keeps entries contained in the batch, so i
                // stays the index in the full list, which the scenes and the visibility check
                // need.
                for (i in imageInfoBtos.indices) {
                    val bto = imageInfoBtos[i]
                    if (bto == null || !showImageInfos.contains(bto)) {
                        continue
                    }
                    val isViewExposure = ExposeUtil.isViewExposed(recyclerView, i, 75)
                    // Cards reported as not yet exposed are remembered, so phase two can report
                    // them again once they pass the 75 check.
                    if (!isViewExposure && !homeListBean.exposedIndexes!!.contains(i)) {
                        homeListBean.exposedIndexes.add(i)
                    }
                    // linkType 2 is a web card. Any other card is reported as an app, and only
                    // when it has an ad app with a package name.
                    if (bto.linkType == 2) {
                        val bizScene = UnifyReportUtil.getWebScene(
                            moduleScene, bto.link, i, null
                        )
                        UnifyReportManager.get().reportWeb(
                            "show", bizScene, if (isViewExposure) 1 else 0
                        )
                    } else {
                        val adAppInfo = bto.adAppInfo
                        if (adAppInfo != null && !TextUtils.isEmpty(adAppInfo.packageName)) {
                            val bizScene = UnifyReportUtil.getAppScene(
                                moduleScene,
                                i,
                                null
                            )
                            UnifyReportManager.get().reportApp(
                                "show", bizScene,
                                adAppInfo.trackData,
                                if (AppUtils.isInstalledVersionOlder(
                                        activity, adAppInfo.packageName,
                                        adAppInfo.versionCode
                                    )
                                ) 1 else 0, "",
                                if (isViewExposure) 1 else 0,
                                null, null
                            )
                        }
                    }
                }
            }
            // Runs on every qualifying call, whether or not phase one ran. An index is removed
            // only after its report is sent; entries skipped by continue stay and are checked
            // again next time.
            val mutableIterator = homeListBean.exposedIndexes!!.iterator()
            while (mutableIterator.hasNext()) {
                val next = mutableIterator.next()
                val bto = imageInfoBtos[next]
                if (bto == null || !ExposeUtil.isViewExposed(recyclerView, next, 75)) {
                    continue
                }
                if (bto.linkType == 2) {
                    val bizScene = UnifyReportUtil.getWebScene(
                        moduleScene, bto.link, next, null
                    )
                    UnifyReportManager.get().reportWeb(
                        "show", bizScene, 1
                    )
                } else {
                    val adAppInfo = bto.adAppInfo
                    if (adAppInfo == null || TextUtils.isEmpty(adAppInfo.packageName)) {
                        continue
                    }
                    val bizScene = UnifyReportUtil.getAppScene(
                        moduleScene,
                        next,
                        null
                    )
                    UnifyReportManager.get().reportApp(
                        "show", bizScene,
                        adAppInfo.trackData,
                        if (AppUtils.isInstalledVersionOlder(
                                activity,
                                adAppInfo.packageName,
                                adAppInfo.versionCode
                            )
                        ) 1 else 0, "",
                        1, null, null
                    )
                }
                mutableIterator.remove()
            }
        } catch (e: Exception) {
            // Any exception ends this call's reporting early. Reports already sent and bean fields
            // already changed stay as they are.
            e.printStackTrace()
        }
    }


    /**
     * The adapter owns a copy of the module's images and picks an app or web layout by linkType.
     * It binds through the payload overload of onBindViewHolder. modulePosition finds the module
     * bean again on each bind and is the module index in every scene.
     */
    inner class HorizontalSmallCardAdapter(
        private var activity: FragmentActivity?,
        private val downloadCallBack: WeakReference<DownloadCallBackInterface>,
        private val modulePosition: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Owned by the adapter and filled by copying, so later changes to the bean's list do not
         * reach it.
         */
        private var imageInfoList: MutableList<ImageAssInfoBto>? = null

        fun getHorizontalData(): List<ImageAssInfoBto>? {
            return imageInfoList
        }

        fun setHorizontalData(imageInfoBtos: List<ImageAssInfoBto>?) {
            // Clears the existing list in place, or creates an empty one on first use. A null
            // argument leaves the adapter empty.
            imageInfoList?.clear() ?: run { imageInfoList = mutableListOf() }
            imageInfoBtos ?: return
            imageInfoList?.addAll(imageInfoBtos)
        }

        inner class HorizontalSmallCardAppHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            val clLayout: ConstraintLayout = itemView.findViewById(R.id.cl_layout)
            val ivImage: AppCompatImageView = itemView.findViewById(R.id.iv_image)
            val tvName: AppCompatTextView = itemView.findViewById(R.id.tv_name)
            val tvDesc: AppCompatTextView = itemView.findViewById(R.id.tv_desc)
            val btnDownload: DownLoadProgressButton = itemView.findViewById(R.id.btn_download)

        }

        /**
         * Unlike the app holder, this one has no download button.
         */
        inner class HorizontalSmallCardWebHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            val clLayout: ConstraintLayout = itemView.findViewById(R.id.cl_layout)
            val ivImage: AppCompatImageView = itemView.findViewById(R.id.iv_image)
            val tvName: AppCompatTextView = itemView.findViewById(R.id.tv_name)
            val tvDesc: AppCompatTextView = itemView.findViewById(R.id.tv_desc)

        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        override fun getItemViewType(position: Int): Int {
            // Only linkType 2 selects the web layout. Every other value, null included, gets the
            // app layout.
            return when (imageInfoList?.get(position)?.linkType) {
                2 -> ITEM_TYPE_WEB
                else -> ITEM_TYPE_APP
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_APP -> HorizontalSmallCardAppHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_horizontal_small_card_item_app, parent, false)
                )

                ITEM_TYPE_WEB -> HorizontalSmallCardWebHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_horizontal_small_card_item_web, parent, false)
                )

                else -> HorizontalSmallCardAppHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_horizontal_small_card_item_app, parent, false)
                )
            }
        }

        /**
         * RecyclerView's default payload overload calls this one, but that overload is overridden
         * below, so binding happens there and this body stays empty.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        /**
         * Takes the views from whichever holder type was created and sets the click handler. It
         * then fills the card by linkType. An empty list or a null bean leaves the holder as
         * previously bound.
         */
        private fun bindData(
            homeListBean: HomeListBean?,
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            homeListBean ?: return
            if (ListUtil.isEmpty(imageInfoList)) {
                return
            }
            val bto = imageInfoList!![position] ?: return
            // Nullable because the web holder has no download button.
            var clLayout: ViewGroup? = null
            var tvName: TextView? = null
            var tvDesc: TextView? = null
            var btnDownload: DownLoadProgressButton? = null
            var ivImage: AppCompatImageView? = null
            when (holder) {
                is HorizontalSmallCardAppHolder -> {
                    clLayout = holder.clLayout
                    ivImage = holder.ivImage
                    tvName = holder.tvName
                    tvDesc = holder.tvDesc
                    btnDownload = holder.btnDownload
                }

                is HorizontalSmallCardWebHolder -> {
                    clLayout = holder.clLayout
                    ivImage = holder.ivImage
                    tvName = holder.tvName
                    tvDesc = holder.tvDesc
                }
            }
            var bizScene = ""
            // Only app cards (1 or 1005) get a scene; for every other type bizScene stays the
            // empty string.
            if (bto.linkType == 1 || bto.linkType == 1005) {
                val moduleScene = UnifyReportUtil.getModuleScene(
                    scene,
                    homeListBean.title ?: "",
                    homeListBean.sceneId,
                    modulePosition,
                    null
                )
                bizScene = UnifyReportUtil.getAppScene(moduleScene, position, null)
            }
            clLayout?.setOnClickListener { onItemClick(bto, homeListBean, position) }
            when (bto.linkType) {
                2 -> {
                    tvName?.text = bto.imageName
                    // Both branches load the same rounded image. When the description view exists,
                    // the description is set as well.
                    if (tvDesc == null) {
                        ImageLoader.getInstance().loadRoundImage(
                            activity, ivImage, bto.imageUrl, 0, 0,
                            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                            R.drawable.shape_placeholder_rectangle
                        )
                    } else {
                        tvDesc.text = bto.description
                        ImageLoader.getInstance().loadRoundImage(
                            activity, ivImage, bto.imageUrl, 0, 0,
                            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                            R.drawable.shape_placeholder_rectangle
                        )
                    }
                }

                1, 1005 -> {
                    bto.adAppInfo?.let {
                        tvName?.text = it.name
                        tvDesc?.text = it.briefDesc
                        // Any linkType other than 2 gets the app layout, so linkType 1 and 1005
                        // always reach here with a download button.
                        initBtnState(homeListBean, btnDownload!!, it, bizScene)
                    }
                    ImageLoader.getInstance().loadRoundImage(
                        activity, ivImage, bto.imageUrl, 0, 0,
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                        R.drawable.shape_placeholder_rectangle
                    )
                }
                else -> {
                    ImageLoader.getInstance().loadRoundImage(
                        activity, ivImage, bto.imageUrl, 0, 0,
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                        R.drawable.shape_placeholder_rectangle
                    )
                }
            }
        }

        /** An app item (linkType 1 or 1005) opens its detail under its app scene, a web item (linkType 2) its page. */
        fun onItemClick(bto: ImageAssInfoBto, homeListBean: HomeListBean, position: Int) {
            when (bto.linkType) {
                1, 1005 -> {
                    val moduleScene = UnifyReportUtil.getModuleScene(scene, homeListBean.title ?: "", homeListBean.sceneId, modulePosition, null)
                    bto.adAppInfo?.let {
                        startAppDetailActivity(activity, it, homeListBean.sceneId, UnifyReportUtil.getAppScene(moduleScene, position, null))
                    }
                }

                2 -> {
                    openWeb(homeListBean, bto, position)
                }
            }
        }

        //打开web
        private fun openWeb(
            homeListBean: HomeListBean?,
            bto: ImageAssInfoBto?,
            position: Int
        ) {
            homeListBean ?: return
            val moduleScene = UnifyReportUtil.getModuleScene(
                scene,
                homeListBean.title ?: "",
                homeListBean.sceneId,
                modulePosition,
                null
            )
            val bizScene = UnifyReportUtil.getWebScene(moduleScene, bto?.link, position, null)
            IntentUtil.openWeb(activity, bto?.imageName, bto?.link, bizScene)
            UnifyReportManager.get().reportWeb("click", bizScene, -1)
        }

        /**
         * Reports the click first, flagged by isInstalledVersionOlder, then opens a detail page
         * chosen by adType and reports the click again through OtherReportUtil. The caller passes
         * the module sceneId as trackUrl. Types 1005 and 1008 take the same path, 1007 its own,
         * and 1010 and all others the general one, with 1010 passing no trackUrl.
         */
        private fun startAppDetailActivity(
            context: Context?,
            appInfoBto: AppInfoBto?,
            trackUrl: String?,
            bizScene: String?
        ) {
            if (context == null || appInfoBto == null) {
                return
            }
            val isInstall =
                AppUtils.isInstalledVersionOlder(activity, appInfoBto.packageName, appInfoBto.versionCode)
            UnifyReportManager.get().reportApp(
                "click", bizScene,
                appInfoBto.trackData, if (isInstall) 1 else 0,
                "", -1, null, null
            )
            when (appInfoBto.adType) {
                1005 -> {
                    IntentUtil.startAppDetailLastInterfaceName(
                        activity, appInfoBto,
                        fromPage, trackUrl, true, appInfoBto.trackUrl, bizScene,
                        appInfoBto.trackData, false
                    )
                }

                1008 -> {
                    IntentUtil.startAppDetailLastInterfaceName(
                        activity, appInfoBto,
                        fromPage, trackUrl, true, appInfoBto.trackUrl, bizScene,
                        appInfoBto.trackData, false
                    )
                }

                1007 -> {
                    IntentUtil.startAppDetailYYBGameApi(
                        activity, appInfoBto.refId,
                        fromPage, trackUrl, false, appInfoBto.dl_calback,
                        appInfoBto.adType, appInfoBto.downUrl, appInfoBto.packageName,
                        appInfoBto.trackUrl, bizScene, appInfoBto.trackData
                    )
                }

                1010 -> {
                    IntentUtil.startAppDetail(
                        activity, appInfoBto.refId, fromPage, null, false,
                        appInfoBto.dl_calback, appInfoBto.adType, appInfoBto.downUrl,
                        appInfoBto.packageName, null, appInfoBto, null, bizScene,
                        appInfoBto.trackData, false
                    )
                }

                else -> {
                    IntentUtil.startAppDetail(
                        activity, appInfoBto.refId, fromPage, trackUrl,
                        false, appInfoBto.dl_calback, appInfoBto.adType, appInfoBto.downUrl,
                        appInfoBto.packageName, null, appInfoBto, null, bizScene,
                        appInfoBto.trackData, false
                    )
                }
            }
            OtherReportUtil.reportClickApp_App(
                activity,
                appInfoBto,
                fromPage,
                false
            )
        }

        /**
         * Refreshes the button's look for this app, then sets a new click handler. This runs on
         * every bind, so a recycled button never keeps the handler of the app it showed before.
         */
        fun initBtnState(
            homeListBean: HomeListBean?,
            downloadBtn: TextView,
            appInfoBto: AppInfoBto?,
            bizScene: String?
        ) {
            homeListBean ?: return
            appInfoBto ?: return
            AppDownloadUtil.refreshDownloadButton(
                activity, downloadBtn,
                appInfoBto
            )
            downloadBtn.setOnClickListener(
                AppDownloadUtil.DownloadClickHandler(
                    activity,
                    appInfoBto,
                    downloadCallBack,
                    homeListBean.sceneId,
                    false,
                    -1,
                    appInfoBto.hot,
                    appInfoBto.businessType,
                    appInfoBto.trackUrl,
                    fromPage,
                    bizScene,
                    appInfoBto.trackData,
                    appInfoBto.isPullJob,
                    appInfoBto.newLabelName,
                    appInfoBto.installNotifyDesc,
                    appInfoBto.installNotifyImg,
                    appInfoBto.adClickUrl
                )
            )
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // The module bean is looked up afresh on each bind, so cards use the holder's current
            // list. A missing bean leaves the card as previously bound.
            val homeListBean = getHomeListBean(modulePosition) ?: return
            bindData(homeListBean, holder, position, payloads)
        }

    }

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder; the two values
     * only need to differ.
     */
    companion object {

        const val ITEM_TYPE_APP = 0
        const val ITEM_TYPE_WEB = 1

    }
}
