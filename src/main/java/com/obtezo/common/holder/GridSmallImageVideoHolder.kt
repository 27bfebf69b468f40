/*
 * Shows one home-list module as a grid of image or video cards that does not scroll by itself,
 * placed inside this row. setViewDataWithAdapter picks the module's HomeListBean. It then either
 * builds a new inner RecyclerView through initRecyclerView or reuses the one cached in the
 * caller's SparseArray under the module position. A reused grid gets its data refreshed with an
 * "update" payload. The inner adapter binds each ImageAssInfoBto: exposure and click reports, the
 * video player or poster image, the app info, and the download button. A video played on mobile
 * data records mobilePlayPosition and mobilePlayList, and confirming the dialog finds that player
 * again through getPlayer and starts it.
 */
package com.obtezo.common.holder

import android.content.Context
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import cn.jzvd.listener.OnVideoClickVolumeListener
import cn.jzvd.listener.OnVideoCompletionListener
import cn.jzvd.listener.OnVideoEnterDetailListener
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.net.data.OrderInfoBto
import com.market.statistics.OtherReportUtil
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomVideoPlayer
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.ui.views.ExposeConstraintLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.lang.ref.WeakReference
import bean.HomeListBean

/**
 * The row holder. downloadCallback is kept as a WeakReference and handed unchanged to each card's
 * DownloadClickHandler. activity may be null, and the dialog and detail code checks for that
 * before using it.
 */
class GridSmallImageVideoHolder(val activity: FragmentActivity?, itemView: View, scene: String?, fromPage: String?, val downloadCallback: WeakReference<DownloadCallBackInterface?>?, adapter: BaseRecyclerAdapter<*, *>?,) :
    BaseViewHolder<HomeListBean?>(activity, itemView, scene, fromPage, adapter) {
    /**
     * Holds the inner grid. setViewDataWithAdapter clears it first, so after a bind it holds at
     * most the one RecyclerView just added.
     */
    var mRvContainer: FrameLayout
    /**
     * The last SmallGridItemDecoration this holder created. It is kept so initRecyclerView can
     * remove it before adding a replacement, because stacking decorations would add their offsets
     * together.
     */
    var itemDecoration: SmallGridItemDecoration? = null

    init {
        mRvContainer = itemView.findViewById(R.id.fl_container)
        // Runs on every holder creation. It closes any CommonDialogFragment still registered under
        // TAG_VIDEO_HORIZONTAL.
        dismissShowingDialog()
    }

    /**
     * dismissAllowingStateLoss is used so the dismiss does not throw if the activity state has
     * already been saved.
     */
    private fun dismissShowingDialog() {
        if (activity != null) {
            val dialog: Fragment? =
                activity.supportFragmentManager.findFragmentByTag(Constants.TAG_VIDEO_HORIZONTAL)
            if (dialog is CommonDialogFragment) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Intentionally does nothing. The content is bound only through setViewDataWithAdapter, which
     * needs the caller's RecyclerView cache.
     */
    override fun setViewData(position: Int) {
    }

    /**
     * With an empty mDataList it returns mBean whatever the position is. Otherwise it indexes
     * mDataList, and an out-of-range position gives null. For example, with a size of 3, position
     * 3 returns null and the callers then bind nothing.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        var holderBean: HomeListBean? = null
        if (ListUtil.isEmpty(mDataList)) {
            holderBean = mBean
        } else if (position > -1 && position < mDataList.size) {
            holderBean = mDataList.get(position)
        }
        return holderBean
    }

    /**
     * Builds the grid on rv, stores it in rvMap under modulePosition and attaches it to
     * mRvContainer. If any argument is null, nothing is added, so the container stays empty after
     * the caller's removeAllViews.
     */
    private fun initRecyclerView(
        bean: HomeListBean?,
        rvMap: SparseArray<RecyclerView>?,
        rv: RecyclerView?,
        modulePosition: Int,
    ) {
        if (bean == null || rvMap == null || rv == null) {
            return
        }
        // 16dp horizontal padding on both sides. The column gaps come from
        // SmallGridItemDecoration, not from this padding.
        RecyclerViewUtil.setPadding(rv, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16), 0)
        // Nested scrolling is off and the height is WRAP_CONTENT so that the outer list does all
        // the scrolling and this grid lays out every row.
        rv.setNestedScrollingEnabled(false)
        rv.overScrollMode = View.OVER_SCROLL_NEVER
        rv.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        // Pads use 3 columns in portrait and 4 in landscape. Phones always use 2 columns.
        val spanCount: Int = if (AppUtils.isPadApp()) { if (AppUtils.isPortrait()) 3 else 4 }
        else 2
        // Vertical scrolling is turned off so touch scrolling passes to the outer list instead of
        // being taken by this grid.
        rv.setLayoutManager(object : GridLayoutManager(activity, spanCount) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        // The adapter gets modulePosition so that every bind can fetch the current HomeListBean
        // again through getHomeListBean.
        val adapter: GridSmallImageVideoAdapter? = GridSmallImageVideoAdapter(activity, modulePosition)
        adapter!!.setData(bean.getImageAssInfoList())
        rv.setAdapter(adapter)
        // Replaces any earlier cache entry, so the next bind of this module can reuse this
        // RecyclerView if it has been detached by then.
        rvMap.put(modulePosition, rv)
        mRvContainer.addView(rv)
        // Removes the holder's previous decoration from rv before adding one sized for the current
        // spanCount.
        if (this.itemDecoration != null) {
            rv.removeItemDecoration(itemDecoration!!)
        }
        this.itemDecoration = SmallGridItemDecoration(spanCount)
        rv.addItemDecoration(this.itemDecoration!!)
        // Posted so the item offsets are recomputed after the grid has been attached and laid out.
        rv.post(Runnable {
            rv.invalidateItemDecorations()
        })
    }

    /**
     * Splits a total gap of padding pixels across the columns so every cell loses the same width.
     * With spanCount 3 and padding 48px, column 0 gets left 0 and right 32, column 1 gets left 16
     * and right 16, and column 2 gets left 32 and right 0. Each cell loses 32px and each gap
     * between cells is 48px. The values are integer divisions, so they can be off by a pixel.
     */
    class SmallGridItemDecoration(val spanCount: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            // A child with no adapter position, such as one being removed, keeps zero offsets.
            if (position == RecyclerView.NO_POSITION) return
            val column: Int = position % spanCount // 当前列索引
            // The gap between cells: 16dp on pads and 12dp on phones.
            val padding: Int =
                DimenUtil.dp2px(if (AppUtils.isPadApp()) 16f else 12f)

            outRect.left = (padding * column) / spanCount // 左padding累计减少量
            outRect.right = padding - ((padding * (column + 1)) / spanCount) // 右padding根据位置增加

        }
    }

    /**
     * Entry point for binding. rvMap belongs to the caller and is keyed by module position, so an
     * inner grid outlives this holder's recycling. A negative position or a null map returns
     * before the container is touched.
     */
    fun setViewDataWithAdapter(modulePosition: Int, rvMap: SparseArray<RecyclerView>?) {
        if (modulePosition < 0 || rvMap == null) return
        val bean: HomeListBean? = getHomeListBean(modulePosition)
        // A missing bean also returns before the container is cleared, so whatever grid was shown
        // stays.
        if (bean == null) {
            return
        }
        // Clearing first matters: if the cached grid was in this same container, removing it sets
        // its parent to null, and the check below can then reuse it instead of rebuilding it.
        mRvContainer.removeAllViews()
        val rv = rvMap[modulePosition]
        //判断rv是否已有父容器，防止重复addView()
        if (rv == null || rv.parent != null) {
            // A missing grid, or one still attached to another holder's container, is replaced by
            // a new RecyclerView. initRecyclerView also overwrites the rvMap entry with it.
            val newRv  = RecyclerView(mActivity)
             initRecyclerView(bean, rvMap, newRv, modulePosition)
        } else {
            // Reuse path. The adapter keeps its data list, and only its contents are replaced.
            if (rv.adapter is GridSmallImageVideoAdapter) {
                val adapter: GridSmallImageVideoAdapter? = rv.adapter as GridSmallImageVideoAdapter?
                val oldCount = adapter!!.itemCount
                adapter.setData(bean.getImageAssInfoList())
                // The "update" payload goes to the three-argument onBindViewHolder, which calls
                // bindApp with non-empty payloads, so player.setUp is skipped and a playing video
                // is not reset on refresh. A changed item count needs a full refresh.
                if (adapter.itemCount != oldCount) adapter.notifyDataSetChanged()
                else rv.adapter!!.notifyItemRangeChanged(0, rv.adapter!!.itemCount, "update")
                // Adds the cached grid back under this holder.
                mRvContainer.addView(rv)

                //pad中可能转屏
                if (!AppUtils.isPadApp()) return;
                // Only reached on pads. The orientation may have changed since the grid was
                // cached, so the span count is set again. setData has already cut the list to 6 or
                // 4 items for the current orientation.
                val spanCount: Int = if (AppUtils.isPortrait()) 3 else 4
                (rv.layoutManager as GridLayoutManager).spanCount = spanCount
                // Goes backwards so that removing at index i does not shift the indices still to
                // be checked. Every SmallGridItemDecoration is removed, including ones added by
                // another holder.
                for (i in rv.itemDecorationCount - 1 downTo 0) {
                    if (rv.getItemDecorationAt(i) is SmallGridItemDecoration) rv.removeItemDecorationAt(i)
                }
                this.itemDecoration = SmallGridItemDecoration(spanCount)
                rv.addItemDecoration(this.itemDecoration!!)
                // Offsets are recomputed after the next layout, when the new span count is in
                // effect.
                rv.post {
                    rv.invalidateItemDecorations()
                }
            } else {
                // A cached grid with a different adapter is set up again from scratch: it gets a
                // new layout manager, a new adapter and a new decoration.
                initRecyclerView(bean, rvMap, rv, modulePosition)
            }
        }
    }

    /**
     * Inner class so that it can read the holder's bean lookup, scene, fromPage, downloadCallback
     * and mobile-play state. It also registers itself as the player's enter-detail listener
     * through setUp.
     */
    inner class GridSmallImageVideoAdapter(
        private var activity: FragmentActivity?,
        /**
         * 当前模块位置
         */
        private val modulePosition: Int,
    ) :
        RecyclerView.Adapter<GridSmallImageVideoAdapter.GridSmallImageVideoViewHolder>(), OnVideoEnterDetailListener {
        /**
         * A trimmed copy of the module's items. It is null until the first setData and is cleared
         * in place after that.
         */
        private var imageInfoList: MutableList<ImageAssInfoBto?>? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): GridSmallImageVideoViewHolder {
            val item: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_small_image_video, parent, false)
            return GridSmallImageVideoViewHolder(item)
        }

        /**
         * The full bind. It passes null payloads, so bindApp also runs player.setUp.
         */
        override fun onBindViewHolder(holder: GridSmallImageVideoViewHolder, i: Int) {
            val bean: HomeListBean? = getHomeListBean(modulePosition)
            if (bean == null) return
            bindApp(bean, holder, i, null)
        }

        /**
         * Copies dataList after clearing the old items. A null input leaves an empty list, which
         * gives a count of 0. On pads the list is capped by orientation, so 10 items in landscape
         * become the first 4. Phones keep every item.
         */
        fun setData(dataList: List<ImageAssInfoBto?>?) {
            if (imageInfoList != null) {
                imageInfoList!!.clear()
            } else {
                imageInfoList = ArrayList<ImageAssInfoBto?>()
            }
            if (dataList == null) {
                return
            }
            val tempList: MutableList<ImageAssInfoBto?> = ArrayList<ImageAssInfoBto?>()
            if (AppUtils.isPadApp()){
                if (AppUtils.isPortrait()) {
                    tempList.addAll(dataList.take(MAX_COUNT_PORTRAIT))
                } else {
                    tempList.addAll(dataList.take(MAX_COUNT_HORIZONTAL))
                }
            }else{
                tempList.addAll(dataList)
            }
            imageInfoList!!.addAll(tempList)
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(imageInfoList)
        }

        /**
         * Standard RecyclerView dispatch: with empty payloads, super calls the two-argument
         * onBindViewHolder.
         */
        override fun onBindViewHolder(
            holder: GridSmallImageVideoViewHolder,
            position: Int,
            payloads: MutableList<Any?>,
        ) {
            if (ListUtil.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val bean: HomeListBean? = getHomeListBean(modulePosition)
                if (bean == null) return
                bindApp(bean, holder, position, payloads)
            }
        }

        /**
         * Binds one card. It checks and sets visibility first, then chooses the media branch, then
         * returns early when the item has no adAppInfo. Only after that does it bind the bottom
         * section and the download button.
         */
        private fun bindApp(
            bean: HomeListBean?,
            holder: GridSmallImageVideoViewHolder?,
            position: Int,
            payloads: MutableList<Any?>?,
        ) {
            if (bean == null || holder == null) return
            if (ListUtil.isEmpty(imageInfoList)) return
            // Assumes position is inside imageInfoList. This holds when the bind comes from
            // getItemCount after setData.
            val imageAssInfoBto: ImageAssInfoBto? = imageInfoList!!.get(position)
            // A null item hides the card, but its grid cell and offsets stay.
            if (imageAssInfoBto == null) {
                holder.itemView.gone();
                return
            }
            holder.itemView.visible();

            // On pads the card is stretched to the full cell width, which is set by the span
            // count.
            if (AppUtils.isPadApp()){
                ViewUtil.setWidthAndHeight(holder.itemView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            }

            // The two exposure callbacks differ only in the flag they pass, which reportItemShow
            // sends as 1 or 0.
            holder.eclExpose.setExposeCallback({
                reportItemShow(position, false, imageAssInfoBto.adAppInfo)
            }, {
                reportItemShow(position, true, imageAssInfoBto.adAppInfo)
            })
            //加载图片或视频
            if (!TextUtils.isEmpty(imageAssInfoBto.videoUrl)) {
                holder.ivPost.setVisibility(View.GONE)
                holder.player.setVisibility(View.VISIBLE)
                // The cover image goes into the player's own poster view, because the player takes
                // the image view's place.
                ImageLoader.getInstance().loadImage(activity, holder.player.posterImageView, imageAssInfoBto.imageUrl,
                    0, 0,  R.drawable.shape_placeholder_rectangle)
                // Passes this adapter as the listener, so the player's detail request reaches
                // onVideoEnterDetail with this position.
                if (ListUtil.isEmpty(payloads)) {
                    holder.player.setUp(imageAssInfoBto.videoUrl,
                        "", 0, this, null,
                        null,  position, activity)
                }

                // Runs on every bind, including payload refreshes. It fixes the player's start
                // button at 29dp square with no padding.
                val startButton: ImageView = holder.player.findViewById<ImageView>(com.bun.miitmdid.R.id.start)
                startButton.setPadding(0, 0, 0, 0)
                val sbLayoutParams: ViewGroup.LayoutParams = startButton.getLayoutParams()
                sbLayoutParams.height = (DimenUtil.dp2px(29f))
                sbLayoutParams.width = (DimenUtil.dp2px(29f))
                startButton.setLayoutParams(sbLayoutParams)
                holder.player.setAutoPlay(false)
                // Records the card position and its RecyclerView, weakly, before showing the
                // confirmation. The dialog's confirm action uses them later in getPlayer to find
                // this player.
                holder.player.setOnVideoPlayInMobileListener {
                    mobilePlayPosition = position
                    mobilePlayList = (holder.itemView.parent as? RecyclerView)?.let { WeakReference(it) }
                    showMobilePlayVideoDialog(holder.player)
                }
                // Reports the played duration as a string, along with this card's app scene.
                holder.player.setCompletionListener(object : OnVideoCompletionListener {
                    override fun onComplete(duration: Long) {
                        val appScene = getAppScene(position)
                        UnifyReportManager.get().reportVideoCompleted(
                            "videoCompleted",
                            imageAssInfoBto.adAppInfo?.trackData, appScene,
                            duration.toString()
                        )
                    }
                })
                // The volume state is stored on the item itself, so rebinding a recycled view
                // restores the last choice for that item.
                holder.player.setVolumeOpen(imageAssInfoBto.isVolumeOpen)
                holder.player.setOnVideoClickVolumeListener(object : OnVideoClickVolumeListener {
                    override fun onVideoClickVolumePlay(isVolumeOpen: Boolean) {
                        imageAssInfoBto.isVolumeOpen = isVolumeOpen
                    }
                })
            } else {
                // Image cards open the app detail page from the poster. Video cards reach it
                // through onVideoEnterDetail instead.
                holder.ivPost.setVisibility(View.VISIBLE)
                holder.player.setVisibility(View.GONE)
                ImageLoader.getInstance().loadImage(activity, holder.ivPost, imageAssInfoBto.imageUrl,
                    0, 0, R.drawable.shape_placeholder_rectangle)
                holder.ivPost.setOnClickListener(View.OnClickListener {
                    startAppDetailActivity(activity, imageAssInfoBto.adAppInfo,
                        bean.getColumnId(), position)
                })
            }
            // Without adAppInfo, the bottom section, its click handler and the download button are
            // not bound.
            if (imageAssInfoBto.adAppInfo == null) return
            holder.sclBottom.setOnClickListener(View.OnClickListener {
                startAppDetailActivity(activity,
                    imageAssInfoBto.adAppInfo, bean.getColumnId(), position)
            })

            //加载底部内容
            holder.tvName.setText(imageAssInfoBto.adAppInfo!!.getName())
            // The icon is loaded with corners rounded by 5dp, and ic_app_logo is used as the
            // placeholder.
            holder.ivIcon.setVisibility(View.VISIBLE)
            ImageLoader.getInstance().loadRoundImage(mActivity, holder.ivIcon, imageAssInfoBto.adAppInfo!!.getImgUrl(),
                0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_5),  R.drawable.ic_app_logo)
            if (TextUtils.isEmpty(imageAssInfoBto.adAppInfo!!.getNewLabelName())) {
                holder.flTag.setVisibility(View.GONE)
            } else {
                val newTagStr = imageAssInfoBto.adAppInfo!!.getNewLabelName()
                // Tags are comma-separated. For "abcdefg,xy,z", only 2 tags are shown, as
                // "abcd..." and "xy".
                val newTags: List<String> = newTagStr.split(",")
                val length = newTags.size
                // Clears the tags from the previously bound item before the new adapter is set.
                holder.flTag.removeAllViews()
                if (length <= 0) {
                    holder.flTag.setVisibility(View.GONE)
                } else {
                    holder.flTag.setVisibility(View.VISIBLE)
                    val tagAdapter: TagAdapter<String> =
                        object : TagAdapter<String>(newTags) {
                            override fun getCount(): Int {
                                // Shows at most the first 2 tags.
                                return if (length > 2) 2 else super.getCount()
                            }

                            override fun getView(
                                parent: FlowLayout?,
                                position: Int,
                                s: String?,
                            ): View? {
                                val tv: View =
                                    LayoutInflater.from(mActivity)
                                        .inflate(R.layout.item_flow_tag,
                                            parent,
                                            false)
                                val tvTag = tv.findViewById<TextView?>(R.id.tv_tag)
                                if (s != null) {
                                    // Tags longer than 4 characters are cut to 4 and end with
                                    // "...".
                                    tvTag!!.setText(if (s.length > 4)
                                        s.take(4) + "..."
                                    else s)
                                }
                                return tv
                            }
                        }
                    holder.flTag.setAdapter(tagAdapter)
                }
            }

            //加载描述/日期
            val content =
                if (imageAssInfoBto.description.isNullEmptyOrBlank()) imageAssInfoBto.adAppInfo!!.getBriefDesc() else imageAssInfoBto.description
            // Uses the item's own description when it has text, and the app's briefDesc otherwise.
            // The text is rendered as HTML.
            if (!content.isNullEmptyOrBlank()) {
                holder.tvDesc.setText(Html.fromHtml(content))
                holder.tvDesc.setVisibility(View.VISIBLE)
            } else {
                holder.tvDesc.setVisibility(View.GONE)
            }
            // Runs after the description step because it may hide tvDesc again in favour of the
            // date row.
            setStartingDateView(mActivity,
                holder.tvDesc,
                holder.llDate,
                holder.tvDateTag,
                holder.tvDate,
                imageAssInfoBto.adAppInfo!!)

            //加载下载按钮
            holder.btnDownload.smallTextMode = true
            // The scene comes from this card's position, so download reports match the exposure
            // and click reports.
            initBtnState(holder.btnDownload,
                imageAssInfoBto.adAppInfo!!, getAppScene(position), bean.getColumnId())
        }

        /**
         * 获取scene
         */
        internal fun getAppScene(position: Int): String {
            // Uses mBean's column id rather than the bean from getHomeListBean. The module scene
            // is then narrowed to the item position.
            val moduleScene: String? =
                UnifyReportUtil.getModuleScene(scene, "", mBean?.getColumnId(), modulePosition, null)
            return UnifyReportUtil.getAppScene(moduleScene, position, null)
        }

        private fun initBtnState(
            btnDownload: DownLoadProgressButton,
            bean: AppInfoBto?,
            scene: String?,
            column_id: String?,
        ) {
            // With no app info, the button keeps its previous state and click handler.
            if (bean == null) return
            // Sets the button state from the app's current download or install status first, then
            // attaches the click handler.
            AppDownloadUtil.refreshDownloadButton(activity, btnDownload, bean)

            btnDownload.setOnClickListener(AppDownloadUtil.DownloadClickHandler(activity,
                bean, downloadCallback, column_id, false, bean.adType,
                bean.hot, bean.businessType, bean.trackUrl,
                fromPage, scene, bean.trackData, bean.isPullJob, bean.newLabelName,
                bean.installNotifyDesc, bean.installNotifyImg,bean.adClickUrl))
        }

        /**
         * @param position             应用排名位置
         * @param adBean               广告信息bean
         */
        internal fun reportItemShow(position: Int, modulePageItemPos: Boolean, adBean: AppInfoBto?) {
            // Nothing is reported for a position outside the current list or for an item without
            // ad info.
            if (position < 0 || position >= ListUtil.getSize(imageInfoList)||adBean==null) {
                return
            }
            // The value is 1 when AppUtils.isInstalledVersionOlder holds for this package and
            // version code, and 0 otherwise. It is sent with both the show and click reports.
            val promotionChannel: Int = if (AppUtils.isInstalledVersionOlder(mActivity, adBean.packageName, adBean.versionCode)) 1 else 0

            val moduleScene = getAppScene(position)
            UnifyReportManager.get().reportApp("show", moduleScene,
                adBean.trackData, promotionChannel, "", if (modulePageItemPos) 1 else 0, null, null)

            //第三方统计
            OtherReportUtil.reportExposure_App(mActivity, adBean, fromPage)
        }

        /**
         * Reports the click first, then opens a detail screen chosen by adType, then sends the
         * third-party click report. Only context is null-checked, while every navigation call uses
         * the adapter's activity.
         */
        private fun startAppDetailActivity(context: Context?, bean: AppInfoBto?, columnId: String?, pos: Int) {
            if (context == null || bean == null) {
                return
            }
            val promotionChannel: Int = if (AppUtils.isInstalledVersionOlder(activity, bean.packageName, bean.versionCode)) 1 else 0

            val moduleScene = getAppScene(pos)
            UnifyReportManager.get().reportApp("click", moduleScene,
                bean.trackData, promotionChannel, "", -1, null, null)
            // 1005 and 1008 make the same call. 1010 and the default branch differ only in that
            // 1010 passes a null column id.
            when (bean.adType) {
                1005 -> IntentUtil.startAppDetailLastInterfaceName(activity, bean,
                    fromPage,
                    columnId,
                    true,
                    bean.trackUrl, moduleScene, bean.trackData, false)

                1007 -> IntentUtil.startAppDetailYYBGameApi(activity,
                    bean.refId,
                    fromPage,
                    columnId,
                    false,
                    bean.dl_calback,
                    bean.adType,
                    bean.downUrl,
                    bean.packageName,
                    bean.trackUrl,
                    moduleScene,
                    bean.trackData)

                1008 -> IntentUtil.startAppDetailLastInterfaceName(activity, bean,
                    fromPage,
                    columnId,
                    true,
                    bean.trackUrl, moduleScene, bean.trackData, false)

                1010 ->
                    IntentUtil.startAppDetail(activity,
                        bean.refId,
                        fromPage,
                        null,
                        false,
                        bean.dl_calback,
                        bean.adType,
                        bean.downUrl,
                        bean.packageName,
                        null,
                        bean, null, moduleScene, bean.trackData, false)

                else -> IntentUtil.startAppDetail(activity, bean.refId,
                    fromPage, columnId, false, bean.dl_calback,
                    bean.adType, bean.downUrl, bean.packageName, null, bean, null,
                    moduleScene, bean.trackData, false)
            }

            //第三方统计
            OtherReportUtil.reportClickApp_App(activity, bean, fromPage, false)
        }

        /**
         * Called by the player with the position given to setUp. It looks up the item again and
         * opens its app detail page.
         */
        override fun onVideoEnterDetail(position: Int) {
            val bean: HomeListBean? = getHomeListBean(modulePosition)
            if (bean == null) return
            if (ListUtil.isEmpty(imageInfoList)) return
            val imageAssInfoBto: ImageAssInfoBto? = imageInfoList?.get(position)
            if (imageAssInfoBto == null) return
            startAppDetailActivity(activity,
                imageAssInfoBto.adAppInfo,
                bean.getColumnId(), position)
        }

        /**
         * Picks one of three cases in priority order: reservation, starting date, or plain
         * description. For example, proType 7 with order status 3 and a positive ipoDate falls
         * through to the starting case.
         */
        fun setStartingDateView(
            activity: FragmentActivity,
            tvDesc: TextView,
            llDate: ShapeLinearLayout,
            tvDateTag: AppCompatTextView,
            tvDate: AppCompatTextView,
            appInfo: AppInfoBto,
        ) {
            val proType: Int? = appInfo.proType
            val orderInfo: OrderInfoBto? = appInfo.orderInfo
            val status: Int? = orderInfo?.status

            val isReserve =
                proType == 7 && (status == 1 || status == 2)
            val isStarting = appInfo.ipoDate > 0

            if (isReserve) {
                llDate.visibility = View.VISIBLE
                tvDesc.visibility = View.GONE
                tvDateTag.setText(R.string.reserve)
                // orderInfo is not null here, because a status of 1 or 2 can only come from a
                // non-null orderInfo.
                val onlineTm: Long = orderInfo!!.onlineTm
                val dateText: String? = DateTimeUtils.formatMonthDay(activity, onlineTm)
                // If the date cannot be formatted, a fixed reservation text is shown instead of a
                // date.
                if (TextUtils.isEmpty(dateText)) {
                    tvDate.setText(activity.getString(R.string.reserve_expect))
                } else {
                    tvDate.setText(dateText + activity.getString(R.string.reserve_start))
                }
            } else if (isStarting) {
                llDate.visibility = View.VISIBLE
                tvDesc.visibility = View.GONE
                tvDateTag.setText(R.string.starting)
                // ipoDate is multiplied by 1000 before formatting.
                tvDate.setText(DateTimeUtils.formatTimestamp(DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                    appInfo.ipoDate * 1000))
            } else {
                // Neither case applies, so the description takes the date row's place.
                llDate.visibility = View.GONE
                tvDesc.visibility = View.VISIBLE
            }
        }

        /**
         * Looks up every card view once per holder, so binds do no lookups.
         */
        inner class GridSmallImageVideoViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val eclExpose: ExposeConstraintLayout

            val ivPost: AppCompatImageView
            val player: CustomVideoPlayer

            val sclBottom: ConstraintLayout
            val ivIcon: ImageView
            val tvName: TextView
            val tvDesc: TextView
            val flTag: TagFlowLayout
            val llDate: ShapeLinearLayout
            val tvDateTag: AppCompatTextView
            val tvDate: AppCompatTextView
            val btnDownload: DownLoadProgressButton

            init {
                eclExpose = itemView.findViewById<ExposeConstraintLayout>(R.id.ecl_expose)

                ivPost = itemView.findViewById<AppCompatImageView>(R.id.iv_post)
                player = itemView.findViewById<CustomVideoPlayer>(R.id.player)

                sclBottom = itemView.findViewById<ConstraintLayout>(R.id.scl_bottom)
                ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
                tvName = itemView.findViewById<TextView>(R.id.tv_name)
                tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
                flTag = itemView.findViewById<TagFlowLayout>(R.id.fl_tag)
                llDate = itemView.findViewById<ShapeLinearLayout>(R.id.layout_single_line_date)
                tvDateTag = itemView.findViewById<AppCompatTextView>(R.id.tv_date_tag)
                tvDate = itemView.findViewById<AppCompatTextView>(R.id.tv_date)
                btnDownload = itemView.findViewById<DownLoadProgressButton>(R.id.btn_download)
            }
        }
    }

    /**
     * When true, confirming mobile-data playback also calls reportActiveClickVideo.
     */
    internal var isFirst: Boolean = false
    /**
     * The grid position of the player waiting for mobile-data confirmation. It is -1 until a
     * request is made.
     */
    internal var mobilePlayPosition: Int = -1
    /**
     * Held weakly so that a pending confirmation does not keep a detached list alive.
     */
    private var mobilePlayList: WeakReference<RecyclerView>? = null
    /**
     * Built once, on the first mobile-play request, and reused after that.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Looks first at mobilePlayPosition in the list that was recorded, then in each RecyclerView
     * in mRvContainer. It returns null if that position is not laid out, for example after it
     * scrolled away.
     */
    private fun getPlayer(): CustomVideoPlayer? {
        mobilePlayList?.get()?.let { list ->
            val listPlayer = list.layoutManager?.findViewByPosition(mobilePlayPosition)?.findViewById<View>(R.id.player)
            if (listPlayer is CustomVideoPlayer) return listPlayer
        }
        val childCount: Int = mRvContainer.getChildCount()
        for (i in 0..<childCount) {
            val child: View = mRvContainer.getChildAt(i)
            if (child is RecyclerView) {
                val r: RecyclerView = child
                var viewHolder: View? = null
                if (r.layoutManager != null) {
                    viewHolder = r.layoutManager!!.findViewByPosition(mobilePlayPosition)
                }
                if (viewHolder != null) {
                    val p: View? = viewHolder.findViewById<View?>(R.id.player)
                    if (p is CustomVideoPlayer) {
                        return p
                    }
                }
            }
        }
        return null
    }

    private val mobilePlayVideoDialogListener: CommonDialogFragment.DialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {
                //NO_OP
            }

            // Only the confirm button acts, and only if the player can still be found.
            override fun onRightClick() {
                val player = getPlayer()
                if (player != null) {
                    // 用户确认后开始播放
                    if (player.getState() != 5) {
                        player.startVideo()
                    }
                    if (isFirst) {
                        StatisticsReporter.getInstance().reportActiveClickVideo()
                    }
                }
            }

            override fun onSingleClick() {
                //NO_OP
            }

            override fun onDialogDismiss() {
                //NO_OP
            }
        }

    /**
     * 显示移动网络下播放视频的提示
     *
     * @param player 点击播放的视频播放器
     */
    internal fun showMobilePlayVideoDialog(player: CustomVideoPlayer) {
        // Any exception while building or showing the dialog is caught and dropped.
        try {
            if (activity.isActivityNoOk()) {
                return
            }
            // The listener is fixed at build time. Which player starts depends on
            // mobilePlayPosition when the dialog is confirmed, not on the player argument.
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(activity!!.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(activity.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(activity.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }
            // The dialog is shown only when AppUtils.canShowDialog allows it for the
            // TAG_VIDEO_GRID tag.
            val canShow = AppUtils.canShowDialog(activity,
                mobilePlayVideoDialog,
                Constants.TAG_VIDEO_GRID)
            if (canShow) {
                mobilePlayVideoDialog!!.show(activity!!, Constants.TAG_VIDEO_GRID)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Caps applied by setData on pads. 4 in landscape fills one row of 4 columns, and 6 in
     * portrait fills two rows of 3.
     */
    companion object {
        const val MAX_COUNT_HORIZONTAL: Int = 4 //横！
        const val MAX_COUNT_PORTRAIT: Int = 6 //竖！
    }
}
