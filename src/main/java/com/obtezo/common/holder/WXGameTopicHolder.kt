/*
 * Binds a home-list module with one banner image and up to four app slots, and reports clicks and
 * exposures for those apps. setViewDataWithAdapter reads the bean for a position from mDataList,
 * loads the banner, hides all four slots and then fills one slot per app through setApp. setApp
 * shows the slot, loads the icon and name, and wires a click that launches the app through
 * AppUtils.launchWxMiniProgram and reports the click. reportShow is called separately and keeps
 * its state on the data objects, not the holder: app.reportEffective (-1 not yet reported, then 0
 * or 1) and homeListBean.pendingExposeIndexes. Because of this, the exposure state survives when
 * the holder is recycled.
 */
package com.obtezo.common.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import bean.HomeListBean
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.market.net.data.AppInfoBto
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.invisible
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.ExposeUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import imageloader.ImageLoader

class WXGameTopicHolder(activity: FragmentActivity?, itemView: View, scene: String?, fromPage: String?, adapter: BaseRecyclerAdapter<*, *>?) :
    BaseViewHolder<HomeListBean>(activity, itemView, scene, fromPage, adapter) {

    /**
     * Republishes the constructor values as properties; reportShow reads viewHolder.itemView from
     * here.
     */
    val activity: FragmentActivity? = activity
    val itemView: View = itemView

    /**
     * Container for the title text; it is made visible only after the banner image loads.
     */
    private var flTitle: FrameLayout? = null
    private var tvTitle: AppCompatTextView? = null
    private var ivImage: AppCompatImageView? = null
    /**
     * Slot containers for app list indexes 0 to 3; getItemViewId maps each index to the id of the
     * matching container.
     */
    private var layoutWXGameTopic1: ViewGroup? = null
    private var layoutWXGameTopic2: ViewGroup? = null
    private var layoutWXGameTopic3: ViewGroup? = null
    private var layoutWXGameTopic4: ViewGroup? = null
    private var ivIcon1: ImageView? = null
    private var ivIcon2: ImageView? = null
    private var ivIcon3: ImageView? = null
    private var ivIcon4: ImageView? = null
    private var tvName1: TextView? = null
    private var tvName2: TextView? = null
    private var tvName3: TextView? = null
    private var tvName4: TextView? = null

    init {
        flTitle = itemView.findViewById(R.id.fl_title)
        tvTitle = itemView.findViewById(R.id.tv_title)
        ivImage = itemView.findViewById(R.id.iv_image)
        layoutWXGameTopic1 = itemView.findViewById(R.id.layout_wx_game_topic_1)
        layoutWXGameTopic2 = itemView.findViewById(R.id.layout_wx_game_topic_2)
        layoutWXGameTopic3 = itemView.findViewById(R.id.layout_wx_game_topic_3)
        layoutWXGameTopic4 = itemView.findViewById(R.id.layout_wx_game_topic_4)
        // Every slot reuses the child ids iv_icon and tv_name, so the lookup is scoped to each
        // container. The !! makes construction fail if the layout lacks any of the four slot ids.
        ivIcon1 = layoutWXGameTopic1!!.findViewById(R.id.iv_icon)
        ivIcon2 = layoutWXGameTopic2!!.findViewById(R.id.iv_icon)
        ivIcon3 = layoutWXGameTopic3!!.findViewById(R.id.iv_icon)
        ivIcon4 = layoutWXGameTopic4!!.findViewById(R.id.iv_icon)
        tvName1 = layoutWXGameTopic1!!.findViewById(R.id.tv_name)
        tvName2 = layoutWXGameTopic2!!.findViewById(R.id.tv_name)
        tvName3 = layoutWXGameTopic3!!.findViewById(R.id.tv_name)
        tvName4 = layoutWXGameTopic4!!.findViewById(R.id.tv_name)
    }

    private fun getHomeListBean(position: Int) : HomeListBean? {
        // Returns null for an empty list, a negative position or a position past the end; with 3
        // items, position 3 gives null.
        return if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            mDataList[position]
        } else null
    }

    /**
     * Left empty; binding for this holder happens in setViewDataWithAdapter.
     */
    override fun setViewData(position: Int) {
    }

    /**
     * Fills one slot with an app and binds its click; modulePosition and appPosition become part
     * of the report scenes.
     */
    private fun setApp(
        app: AppInfoBto?,
        layout: ViewGroup?,
        imageView: ImageView?,
        name: TextView?,
        homeListBean: HomeListBean?,
        modulePosition: Int,
        appPosition: Int) {
        // A null bean leaves the slot as the caller set it, which is hidden.
        if (homeListBean == null) {
            return
        }
        // A null entry keeps the slot hidden, so the remaining slots keep their fixed positions.
        if (app == null) {
            layout?.invisible()
            return
        }
        layout?.visible()

        layout?.debounceClick {
            if (activity.isActivityNoOk()) return@debounceClick
            if (homeListBean == null) return@debounceClick

            // 启动微信小游戏
            val isSuccess = AppUtils.launchWxMiniProgram(activity, app.wxUserName, app.downUrl, app.wxExtData)
            // A click is reported only when the launch call returns true.
            if (!isSuccess) {
                return@debounceClick
            }
            val aliasName = homeListBean.code
            // A null or blank title becomes "", so the scene is never built from a missing title.
            val aliasTitle = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title
            val moduleScene = UnifyReportUtil.getModuleScene(scene, aliasTitle, aliasName, modulePosition, null)
            val appScene = UnifyReportUtil.getAppScene(moduleScene, appPosition, null)
            // installType is 1 when an installed copy is older than app.versionCode, otherwise 0.
            var installType = 0
            if (AppUtils.isInstalledVersionOlder(activity, app.packageName, app.versionCode)) {
                installType = 1
            }
            // Show reports pass 1 or 0 in the argument where -1 appears here.
            UnifyReportManager.get().reportApp("click", appScene, app.trackData, installType, "", -1, null, null)
        }


        val imageDp2 = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_2)
        // Both listeners return false, so Glide still sets the loaded image, or the placeholder
        // and error state, on the view itself.
        ImageLoader.getInstance().loadRoundImageWithListener(
            activity,
            imageView,
            app.imgUrl,
            0, 0,
            object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            },
            object : RequestListener<GifDrawable?> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            },
            R.drawable.shape_placeholder_round
        )
        // The name is set right away, whatever the outcome of the icon load.
        name?.text = app.name
    }

    /**
     * Main binding entry; a negative or out-of-range position binds nothing.
     */
    fun setViewDataWithAdapter(position: Int) {
        if (position < 0) return
        val homeListBean: HomeListBean? = getHomeListBean(position)
        if (homeListBean == null) return
        // The banner click opens HorizontalMoreDataActivity. Its scene is nested one level under
        // the module scene, using the R.string.more text as the title.
        ivImage?.debounceClick {
            if (activity.isActivityNoOk()) return@debounceClick
            if (homeListBean == null) return@debounceClick

            val aliasName = homeListBean.code
            val aliasTitle = if (homeListBean.title.isNullEmptyOrBlank()) "" else homeListBean.title

            val moduleScene = UnifyReportUtil.getModuleScene(scene, aliasTitle, aliasName, position, null)
            val moreScene = UnifyReportUtil.getModuleScene(
                moduleScene,
                activity!!.getString(R.string.more),
                null,
                position,
                null
            )

            HorizontalMoreDataActivity.start(
                activity, aliasTitle, aliasName, fromPage, moreScene, "", true, false, null
            )
        }
        // The banner is loaded without rounding, unlike the slot icons, and uses a rectangular
        // placeholder.
        ImageLoader.getInstance().loadImageWithListener(
            activity, ivImage, homeListBean.imgUrl, 0, 0,
            object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The title bar and text appear only when a static or GIF image becomes ready;
                    // a failed load leaves them as they were.
                    flTitle?.visible()
                    tvTitle?.text = homeListBean.title
                    return false
                }
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            },
            object : RequestListener<GifDrawable?> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    flTitle?.visible()
                    tvTitle?.text = homeListBean.title
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }, R.drawable.shape_placeholder_rectangle
        )

        val dataList = homeListBean.appList
        // All slots are hidden first, so a recycled holder shows no apps from an earlier bean.
        // With 2 apps, slots 3 and 4 stay hidden.
        layoutWXGameTopic1?.invisible()
        layoutWXGameTopic2?.invisible()
        layoutWXGameTopic3?.invisible()
        layoutWXGameTopic4?.invisible()
        if (ListUtil.isEmpty(dataList)) {
            return
        }
        // Apps after the fourth are not shown; each slot gets its list index as appPosition.
        if (dataList.size > 0) {
            setApp(dataList[0], layoutWXGameTopic1, ivIcon1, tvName1, homeListBean, position, 0)
        }
        if (dataList.size > 1) {
            setApp(dataList[1], layoutWXGameTopic2, ivIcon2, tvName2, homeListBean, position, 1)
        }
        if (dataList.size > 2) {
            setApp(dataList[2], layoutWXGameTopic3, ivIcon3, tvName3, homeListBean, position, 2)
        }
        if (dataList.size > 3) {
            setApp(dataList[3], layoutWXGameTopic4, ivIcon4, tvName4, homeListBean, position, 3)
        }
    }

    /**
     * 获取itemView的资源id
     * @param position Int
     * @return Int
     */
    private fun getItemViewId(position: Int) : Int {
        // Inverse of the slot layout: list index to container id, or -1 outside 0 to 3.
        return when(position) {
            0 -> R.id.layout_wx_game_topic_1
            1 -> R.id.layout_wx_game_topic_2
            2 -> R.id.layout_wx_game_topic_3
            3 -> R.id.layout_wx_game_topic_4
            else -> -1
        }
    }

    /**
     * Sends show reports for the slot apps. The first pass reports each app once and queues slots
     * that are not exposed enough. The second pass sends a follow-up report for queued slots that
     * have since become exposed.
     */
    fun reportShow(
        viewHolder: WXGameTopicHolder,
        homeListBean: HomeListBean? ,
        position: Int,
    ) {
        if (homeListBean == null) return

        // 模块上报pageSceneName
        val aliasName = homeListBean!!.code
        val aliasTitle = if (homeListBean!!.title.isNullEmptyOrBlank()) "" else homeListBean!!.title
        // One module scene is shared by every app report made in this call.
        val moduleScene = UnifyReportUtil.getModuleScene(scene, aliasTitle, aliasName, position, null)
        // 应用上报计算
        val dataList = homeListBean!!.appList
        // 上报数据不存在
        if (ListUtil.isEmpty(dataList)) {
            return
        }


        // appIndex tracks the list position, so it is advanced for skipped entries too and stays
        // aligned with the slots.
        var appIndex = 0
        dataList.forEach { app ->

            // 如果应用为空、位置超过3 或者 未设置包名且refId<=0 则不进行上报
            if (app == null || appIndex > 3 || (app.packageName.isNullOrEmpty() && app.refId <= 0)) {
                appIndex++
                return@forEach
            }
            val layoutId: Int = getItemViewId(appIndex)
            if (layoutId == -1) {
                return@forEach
            }

            // resTemp1 is true when the whole item is hidden; resTemp is true when this slot's
            // icon passes isViewExposed with threshold 50.
            val resTemp1 = ExposeUtil.isViewInvisible(viewHolder.itemView)
            val resTemp = ExposeUtil.isViewExposed(viewHolder.itemView.findViewById<ViewGroup>(layoutId).findViewById<View>(R.id.iv_icon), 50)

            // While the item is on screen, a slot whose icon is not yet exposed is queued once;
            // the `in` check prevents duplicates across repeated calls.
            if (!resTemp1) {
                if (!resTemp && appIndex !in homeListBean.pendingExposeIndexes) {
                    homeListBean.pendingExposeIndexes.add(appIndex)
                }
            }


            // 首次上报曝光状态，未曝光的位置已加入列表，下次滑动变为可见时再上报
            if (!resTemp1 && app.reportEffective == -1) {
                // Setting the flag to 1 or 0 makes this first report fire once per app. For
                // example, a half-hidden icon gets 0, is reported with effective 0 and stays
                // queued for the second pass.
                app.reportEffective = if (resTemp) 1 else 0
                val appScene = UnifyReportUtil.getAppScene(moduleScene, appIndex, null)
                var installType = 0
                if (AppUtils.isInstalledVersionOlder(activity, app.packageName, app.versionCode)) {
                    installType = 1
                }
                UnifyReportManager.get().reportApp("show", appScene, app.trackData, installType, "", if (resTemp) 1 else 0, null, null)
            }
            appIndex++
        }
        // 处理在广告位滚动过程中 曝光变化的应用 resTemp==true
        val iterator = homeListBean!!.pendingExposeIndexes.iterator()
        while (iterator.hasNext()) {
            val appIndex1 = iterator.next() // 获取当前元素的索引
            // Queued indexes that fall outside the current app list are skipped but stay in the
            // queue.
            if (ListUtil.isIndexOutOfBounds(dataList, appIndex1)) continue
            val app = dataList[appIndex1] // 获取当前元素的值
            if (app == null || appIndex1 > 3) {
                continue
            }
            val layoutId = getItemViewId(appIndex1)
            if (layoutId == -1) {
                continue
            }
            // 上报可视状态
            val resTemp1 = ExposeUtil.isViewInvisible(viewHolder.itemView)
            val resTemp = ExposeUtil.isViewExposed(viewHolder.itemView.findViewById<ViewGroup>(layoutId).findViewById<View>(R.id.iv_icon), 50)
            // Only a slot that is now exposed and was first reported as not visible (0) gets the
            // effective show. Its index is then dropped, so with a queue of [2], once slot 2
            // scrolls into view it is reported with 1 and the queue becomes empty.
            if (!resTemp1 && resTemp ) {
                if (app.reportEffective == 0) {
                    val appScene = UnifyReportUtil.getAppScene(moduleScene, appIndex1, null)
                    var installType = 0
                    if (AppUtils.isInstalledVersionOlder(activity, app.packageName, app.versionCode)) {
                        installType = 1
                    }
                    UnifyReportManager.get().reportApp("show", appScene, app.trackData, installType, "", 1, null, null)
                    iterator.remove() // 安全地移除当前元素
                }
            }
        }
    }

}
