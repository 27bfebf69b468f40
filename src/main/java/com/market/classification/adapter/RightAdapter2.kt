/*
 * Binds a vertical list of apps, one single-line row per AppInfoBto, plus a footer row at the
 * index equal to the list size. getItemType and createView choose between the footer and
 * AppHolder, and onBindViewHolder sends app rows to bindApp. bindApp builds a report scene from
 * the category fields set through setCateId, setCateName and setCatePosition, then setSingleLine
 * fills the row through its desc, date and button helpers. notifyItem sends an "update" payload so
 * that matching rows only redraw their download button. The handler of the last tapped download
 * button is kept so teenagerContinueDownload can retry it.
 */
package com.market.classification.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.market.net.data.OrderInfoBto
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import java.lang.ref.WeakReference

class RightAdapter2(
    activity: FragmentActivity?,
    dcbi: DownloadCallBackInterface?,
    scene: String?,
    fromPage: String?,
    sceneExtra: String?
) : BaseRecyclerAdapter<AppInfoBto, RecyclerView.ViewHolder>(activity, dcbi) {
    /**
     * View type for app rows; the footer uses Int.MAX_VALUE instead, so the two cannot clash.
     */
    private val VIEW_TYPE_APP = 1
    /**
     * Overwritten in init with the constructor value, which may be null.
     */
    private var sceneExtra: String? = ""
    /**
     * Held as text because it feeds getModuleScene and also serves as the blockId for click and
     * download handlers; empty until setCateId is called.
     */
    private var cateId = ""
    private var cateName = ""
    /**
     * Stays -1 until setCatePosition is called, and is passed as-is into the module scene.
     */
    private var catePosition = -1
    /**
     * The handler of the download button tapped last; teenagerContinueDownload retries through it.
     */
    private var commonAppClick: AppDownloadUtil.DownloadClickHandler? = null

    /**
     * fromPage and scene are not declared here, so these lines set the base adapter's properties.
     */
    init {
        this.fromPage = fromPage
        this.scene = scene
        this.sceneExtra = sceneExtra
    }

    fun setCateId(cateId: Int) {
        this.cateId = cateId.toString()
    }

    fun setCateName(cateName: String) {
        this.cateName = cateName
    }

    fun setCatePosition(catePosition: Int) {
        this.catePosition = catePosition
    }

    /**
     * Builds a module scene from scene, cateName, cateId and catePosition, then an app scene that
     * adds the row position and sceneExtra. With an empty or null list it returns null and no
     * report call is made.
     */
    private fun getScene(position: Int): String? {
        return if (dataList != null && dataList.isNotEmpty()) {
            val moduleScene = UnifyReportUtil.getModuleScene(
                scene, cateName, cateId, catePosition, ""
            )
            UnifyReportUtil.getAppScene(moduleScene, position, sceneExtra)
        } else null
    }

    override fun createView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Int.MAX_VALUE marks the footer; the holder is also stored in footerView, which is what
        // onBindViewHolder binds.
        return if (viewType == Int.MAX_VALUE) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_vertical_footer, parent, false)
            // Replaces the inflated params so the footer spans the full width and wraps its
            // height.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val holder = CommFooterHolder(view)
            footerView = holder
            holder
        } else {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_single_line_rightadapter2, parent, false)
            AppHolder(view)
        }
    }

    override fun getItemType(position: Int): Int {
        // The first index past the data is the footer: with 10 apps, positions 0 to 9 are apps and
        // position 10 is the footer.
        return if (position == dataList.size) {
            Int.MAX_VALUE
        } else VIEW_TYPE_APP
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer is bound through the stored footerView field, not through the holder passed
        // in.
        if (getItemType(position) == Int.MAX_VALUE) {
            //底部
            bindFooterItem(footerView)
        } else if (holder is AppHolder) {
            bindApp(holder, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With an empty or null list nothing is bound, not even the footer.
        if (dataList != null && dataList.isNotEmpty()) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                // A non-empty payload only redraws the download button state; the icon, texts and
                // listeners stay as bound. Only app rows receive payloads here, through
                // notifyItem.
                AppDownloadUtil.refreshDownloadButton(
                    activity, (holder as AppHolder).btnDownload, dataList[position]
                )
            }
        }
    }

    /**
     * A null or empty package name falls back to a full refresh. Otherwise every row with that
     * package, duplicates included, gets the "update" payload, and no match means no refresh.
     */
    fun notifyItem(packageName: String?) {
        if (TextUtils.isEmpty(packageName)) {
            notifyDataSetChanged()
            return
        }
        for ((i, item) in data.withIndex()) {
            if (item.packageName == packageName) {
                notifyItemChanged(i, "update")
            }
        }
    }

    /**
     * Same payload refresh keyed by refId; rows whose refId differs are left alone.
     */
    fun notifyItem(refId: Int) {
        for ((i, item) in data.withIndex()) {
            if (item.refId == refId) {
                notifyItemChanged(i, "update")
            }
        }
    }

    //设置单行
    fun setSingleLine(holder: AppHolder, appInfo: AppInfoBto, blockId: String?, statPosition: String?) {
        //拉活APP需判断是否安装
        if (activity == null || appInfo.isLaHuoApp() && !AppUtils.hasPackage(
                activity, appInfo.packageName
            ) && appInfo.adType != 3003
        ) {
            // The row collapses when there is no activity, or when the app is a LaHuo app that is
            // not installed and its adType is not 3003.
            holder.clApp.gone()
            return
        }

        holder.clApp.visible()
        var desc = appInfo.briefDesc
        if (!desc.isNullEmptyOrBlank()) {
            // Turns "<br>" markers into line breaks for the text view.
            desc = desc?.replace("<br>", "\n")
        }
        val newLabelName = appInfo.newLabelName
        // Labels are comma-separated, so "a,b" gives ["a","b"]; only the first entry is checked
        // below.
        val labelNames = if (newLabelName.isNullEmptyOrBlank()) null
        else newLabelName?.split(",")?.toTypedArray()
        val cornerIconInfo = appInfo.cornerMarkInfo
        val proType = appInfo.proType
        val orderInfo = appInfo.orderInfo
        val status = orderInfo?.status ?: 0
        // Reserve state needs proType 7 and order status 1 or 2; with no orderInfo the status
        // counts as 0, so the row is not a reserve.
        val isReserve = (proType == 7) && (status == 1 || status == 2)
        val isIpo = appInfo.ipoDate > 0
        // The gift icon is suppressed in teenager mode and in the care version.
        val showGift = (appInfo.gift == 1) && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
        val isGreen = (appInfo.green == 1) && AppUtils.isTeenagerModeEnabled()
        val hideDescTop =
            isReserve || newLabelName.isNullEmptyOrBlank() || labelNames == null || labelNames[0].isNullEmptyOrBlank()
        // The bottom desc is hidden only when size and download count are both empty and the row
        // is not green, reserve or IPO.
        val hideBottomDesc =
            appInfo.isFileSizeZero() && appInfo.isDownTimesEmpty() && !isGreen && !isReserve && !isIpo
        val labelName = appInfo.newLabelName
        //item点击事件
        val itemClickListener = AppItemClickListener(
            activity, appInfo, blockId, fromPage, statPosition, labelName, null
        )
        // The whole row opens the app through AppItemClickListener with cateId as blockId and the
        // report scene as statPosition.
        holder.clApp.setOnClickListener(itemClickListener)

        //app icon
        ImageLoader.getInstance().loadRoundImage(
            activity,
            holder.ivIcon,
            appInfo.imgUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        //角标
        if (cornerIconInfo != null && cornerIconInfo.type > 0) {
            holder.ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(
                activity, holder.ivCornerMark, cornerIconInfo.hdImageUrl, 0, 0,
                R.drawable.shape_placeholder_rectangle
            )
        } else {
            holder.ivCornerMark.gone()
        }
        //app名称
        val lp = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
        )
        // Zero width with weight 1 lets the name take the space its siblings leave.
        holder.tvName.layoutParams = lp
        holder.tvName.text = appInfo.name
        //礼包图标
        if (showGift) holder.ivGiftPack.visible() else holder.ivGiftPack.gone()
        //顶部desc
        if (hideDescTop) holder.tvDescBottom.gone() else holder.tvDescBottom.visible()
        //底部desc
        setSingleLineDescBottom(holder, appInfo, hideBottomDesc, desc, isReserve, isIpo)
        // 单行按钮
        setSingleLineBtn(
            holder, downloadCallback, appInfo, blockId, fromPage, statPosition, labelName
        )
        //单行元信息
        setSingleLineDate(holder, appInfo, orderInfo, isReserve, isIpo)
        //app size
        holder.tvSize.text = if (TextUtils.equals(appInfo.fileSizeString, "0 B")) "" else appInfo.fileSizeString
        //下载量
        holder.tvDownloadNum.text = appInfo.downtimeString
    }

    //底部desc
    private fun setSingleLineDescBottom(
        holder: AppHolder,
        bto: AppInfoBto, hideBottomDesc: Boolean,
        desc: String?, isReserve: Boolean, isIpo: Boolean
    ) {
        // Three outcomes: hidden when hideBottomDesc is set, hidden for reserve or IPO rows,
        // otherwise shown with desc or a fallback text.
        if (hideBottomDesc) {
            holder.tvDescBottom.gone()
        } else if (isReserve || isIpo) {
            holder.tvDescBottom.gone()
        } else {
            holder.tvDescBottom.visible()
            if (!desc.isNullEmptyOrBlank()) {
                holder.tvDescBottom.text = desc
            } else {
                // The fallback is written back into the model, so a later bind of the same item
                // finds a non-empty briefDesc.
                bto.briefDesc = activity.getString(R.string.editor_recommend)
                holder.tvDescBottom.text = activity.getString(R.string.editor_recommend)
            }
        }
    }

    //单行Date
    private fun setSingleLineDate(
        holder: AppHolder,
        bto: AppInfoBto, orderInfo: OrderInfoBto?, isReserve: Boolean, isIpo: Boolean
    ) {
        // Reserve takes priority over IPO; each branch returns so llDate is not hidden afterwards.
        if (isReserve) {
            holder.llDate.visible()
            holder.tvDateTag.setText(R.string.reserve)
            var date = orderInfo?.let {
                DateTimeUtils.formatMonthDay(activity, it.onlineTm)
            }
            // A missing orderInfo yields null, which is turned into "" so the expected-date text
            // is shown.
            if (date == null) date = ""
            if (date.isNullEmptyOrBlank()) {
                holder.tvDate.text = activity.getString(R.string.reserve_expect)
            } else {
                // The formatted month-day from onlineTm is followed by the reserve-start suffix.
                holder.tvDate.text = date + activity.getString(R.string.reserve_start)
            }
            return
        }
        if (isIpo) {
            holder.llDate.visible()
            holder.tvDateTag.setText(R.string.starting)
            // ipoDate is multiplied by 1000 before formatting, treating it as seconds: a value of
            // 1,000 becomes 1,000,000 milliseconds.
            holder.tvDate.text = DateTimeUtils.formatTimestamp(
                DateTimeUtils.MONTH_DAY_CHINESE_FORMAT, bto.ipoDate * 1000
            )
            return
        }
        // Rows that are neither reserve nor IPO hide the date strip, since views are recycled.
        holder.llDate.gone()
    }

    // 设置单行按钮
    @SuppressLint("NotifyDataSetChanged")
    private fun setSingleLineBtn(
        holder: AppHolder,
        reference: WeakReference<DownloadCallBackInterface?>?,
        bto: AppInfoBto, blockId: String?, fromPage: String?,
        statPosition: String?, newLabelName: String?
    ) {
        (holder.btnDownload as DownLoadProgressButton).setClickHalfAreaEnabled(false)
        // The button state is refreshed before the listener is attached, so a recycled view never
        // shows the previous app's state.
        AppDownloadUtil.refreshDownloadButton(activity, holder.btnDownload, bto)
        // A new handler is built on every bind, carrying the ad, tracking and install-notice
        // fields of this item.
        val clickHandler = AppDownloadUtil.DownloadClickHandler(
            activity, bto, reference, blockId,
            false, bto.adType, bto.hot, bto.businessType, bto.trackUrl,
            fromPage, statPosition, bto.trackData, bto.isPullJob,
            newLabelName, bto.installNotifyDesc, bto.installNotifyImg, bto.adClickUrl
        )
        // The handler is recorded before onClick runs, so a teenager-mode retry repeats the most
        // recently tapped row.
        holder.btnDownload.setOnClickListener {
            commonAppClick = clickHandler
            clickHandler.onClick(it)
        }
    }

    /**
     * Does nothing until some download button has been tapped.
     */
    override fun teenagerContinueDownload() {
        commonAppClick?.retryAfterTeenagerCheck()
    }

    private fun bindApp(holder: AppHolder?, position: Int) {
        if (holder == null) return
        // Reads the list once into a local so the null and empty checks and the indexing use the
        // same list.
        val dataList = dataList
        if (dataList == null || dataList.isEmpty()) return
        // cateId serves as blockId and the scene string as statPosition for this row.
        setSingleLine(holder, dataList[position], cateId, getScene(position))
    }

    /**
     * Looks up each child view once per holder; btnDownload is cast to DownLoadProgressButton when
     * bound, so the layout must supply that type.
     */
    inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var ivCornerMark: AppCompatImageView = itemView.findViewById(R.id.iv_corner_mark)
        var llCenter: ViewGroup = itemView.findViewById(R.id.ll_center)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var ivGiftPack: AppCompatImageView = itemView.findViewById(R.id.iv_corner_gift)
        var llDate: ShapeLinearLayout = itemView.findViewById(R.id.layout_single_line_date)
        var tvDateTag: AppCompatTextView = itemView.findViewById(R.id.tv_date_tag)
        var tvDate: AppCompatTextView = itemView.findViewById(R.id.tv_date)
        var tvDescBottom: AppCompatTextView = itemView.findViewById(R.id.tv_desc_bottom)
        var btnDownload: TextView = itemView.findViewById(R.id.btn_download)
        var tvSize: TextView = itemView.findViewById(R.id.tv_app_size)
        var tvDownloadNum: TextView = itemView.findViewById(R.id.tv_download_num)
    }
}
