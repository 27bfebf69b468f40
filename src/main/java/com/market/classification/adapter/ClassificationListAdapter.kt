/*
 * Binds a list of AppInfoBto items into single-line app rows, followed by one footer row, for a
 * RecyclerView. getItemType marks the position just past the data as the footer with
 * Int.MAX_VALUE, and createView uses the same value to create the footer holder it keeps in
 * footerView, so the two must stay in step. A full bind runs bindApp and then setSingleLine, which
 * works out the reservation, IPO, gift, green-protect and custom-style flags once and passes them
 * to helpers that set visibility, text and colors. A bind with a non-empty payload list only
 * refreshes the download button and its icon. Theme colors from customStyle apply only in full
 * display mode with a hex themeColor; otherwise resource colors are restored.
 */
package com.market.classification.adapter

import android.graphics.Color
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.download.task.DownloadTaskManager
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.widgets.DownLoadProgressButton
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.preview.ColorUtil
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference

/**
 * Each row is styled from its own AppInfoBto alone, so every visibility and color is set on both
 * branches, because holders are recycled between items.
 */
class ClassificationListAdapter(
    activity: FragmentActivity,
    dcbi: DownloadCallBackInterface?,
    scene: String?,
    fromPage: String?,
    private var sceneExtra: String?
) :
    BaseRecyclerAdapter<AppInfoBto, RecyclerView.ViewHolder>(activity, dcbi) {
    /**
     * Log tag for the exceptions that the color and style blocks catch and log instead of letting
     * the bind fail.
     */
    private var TAG = "ClassificationListAdapter"

    /**
     * scene and fromPage go into inherited fields; setSingleLine reads those fields when it builds
     * the row click listener and the download click handler.
     */
    init {
        this.fromPage = fromPage
        this.scene = scene
    }

    override fun createView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Int.MAX_VALUE is the footer type returned by getItemType; every other view type gets an
        // app row.
        if (viewType == Int.MAX_VALUE) {
            val footer = LayoutInflater.from(activity)
                .inflate(R.layout.layout_vertical_footer, parent, false)
            // The footer is given MATCH_PARENT width and WRAP_CONTENT height so it spans the list
            // whatever root params the inflated layout had.
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            footer.layoutParams = lp
            // footerView keeps the most recently created footer holder, and onBindViewHolder binds
            // this field instead of the holder it receives.
            footerView = CommFooterHolder(footer)
            return footerView
        }
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_single_line_classification, parent, false)
        return AppHolder(view)
    }

    /**
     * Position equal to dataList.size is the footer slot. For example, with 10 apps, positions 0
     * to 9 return 1 and position 10 returns Int.MAX_VALUE.
     */
    override fun getItemType(position: Int): Int {
        return if (position == dataList.size) {
            Int.MAX_VALUE
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemType(position)
        if (type == Int.MAX_VALUE) {
            // Binds the stored footerView, not the holder argument.
            bindFooterItem(footerView)
            return
        }
        // A holder that is not an AppHolder is left unbound rather than cast.
        if (holder !is AppHolder) {
            return
        }
        bindApp(holder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no data, payload and full binds are both skipped here.
        if (dataList == null || dataList.isEmpty())
            return
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // A payload bind is treated as an app row: only the download button state and its icon
            // change, and the rest of the row keeps its earlier bind.
            val appHolder = holder as AppHolder
            AppDownloadUtil.refreshDownloadButton(
                activity,
                appHolder.btnDownload,
                dataList.get(position)
            )
            val applicationInfo = dataList.get(position) ?: return
            val btnIcon = appHolder.ivBtnIcon
            // The download record is looked up by package name and version code, as
            // setSingleLineBtn does.
            val downloadInfo =
                DownloadTaskManager.getDownloadInfo(
                    activity,
                    applicationInfo.packageName,
                    applicationInfo.versionCode
                )
            // setSingleLineBtn shows the custom button icon only when no record exists, so the
            // icon is hidden once a record appears after the first bind.
            if (btnIcon.visibility == View.VISIBLE && downloadInfo != null) {
                btnIcon.gone()
            }
        }
    }

    private fun bindApp(holder: AppHolder?, position: Int) {
        if (holder == null) {
            return
        }
        // A full bind is skipped when the list is empty.
        if (dataList == null || dataList.isEmpty()) {
            return
        }
        setSingleLine(holder, position)
    }

    /**
     * 更新单排应用图片统一处理角标等
     * */
    private fun setSingleLine(holder: AppHolder, position: Int) {
        // context is the activity. A null activity or a null item hides the whole row so a
        // recycled holder does not show another app's content.
        val bto: AppInfoBto? = dataList.get(position)
        val context = activity
        if (context == null || bto == null) {
            holder.clApp.gone()
            return
        }
        // 应用过滤
        if (bto.isLaHuoApp() && !AppUtils.hasPackage(activity, bto.packageName) && bto.adType != 3003) {
            holder.clApp.gone()
            return
        }
        // Made visible again because an earlier bind of this holder may have hidden it.
        holder.clApp.visible()
        //briefDesc推荐理由
        var briefDesc = bto.briefDesc
        if (!briefDesc.isNullEmptyOrBlank()) {
            // The "<br>" to newline change is made on a local copy only; bto.briefDesc is left as
            // it was.
            briefDesc = briefDesc?.replace("<br>", "\n")
        }
        //orderInfo预约
        val orderInfo = bto.orderInfo
        // Without orderInfo the status counts as 0, so isReserve needs proType 7 and an orderInfo
        // with status 1 or 2. For example, proType 7 with no orderInfo gives status 0 and
        // isReserve false.
        val orderStatus = if (orderInfo != null) orderInfo.status else 0
        val isReserve =
            bto.proType == 7 && (orderStatus == 1 || orderStatus == 2)
        // Any positive ipoDate counts as an IPO date; setSingleLineDate formats it only when
        // isReserve is false.
        val hasIpo = bto.ipoDate > 0
        //礼包
        val showGiftPack = bto.gift == 1 && !AppUtils.isTeenagerModeEnabled()
                && !AppUtils.isCareVersion()
        //绿色守护
        val greenProtect = bto.green == 1 && AppUtils.isTeenagerModeEnabled()
        //中部底部信息是否隐藏
        var hideCenterBottom =
            (bto.isFileSizeZero() && bto.isDownTimesEmpty() && !greenProtect
                    && !isReserve && !hasIpo)
        //定制化
        val isNeedCustom = (bto.isNeedShowCustom() && bto.customStyle != null
                && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE)

        // A new listener is set on every bind so clicks report the item now bound to the recycled
        // holder.
        holder.clApp.setOnClickListener(
            AppItemClickListener(
                activity, bto, blockId, fromPage, scene,
                bto.newLabelName, null
            )
        )
        // 图片
        ImageLoader.getInstance().loadRoundImage(
            activity, holder.ivIcon, bto.imgUrl,
            0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        // 绿色守护
        if (greenProtect) {
            holder.ivGreenProtect.visible()
        } else {
            holder.ivGreenProtect.gone()
        }
        // 角标
        setSingleLineCornerMark(holder, bto)
        //应用名称
        val lp = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        holder.tvName.setLayoutParams(lp)
        holder.tvName.text = bto.name
        //应用名称颜色
        try {
            // themeColor is used only when isHexColor accepts it; otherwise, or if the color call
            // throws, the name color comes from the black_90 resource or stays as it was.
            if (isNeedCustom && bto.customStyle != null
                && AppUtils.isHexColor(bto.customStyle?.themeColor)
            ) {
                holder.tvName.setTextColor(ColorUtil.getColor(bto.customStyle!!.themeColor))
            } else {
                holder.tvName.setTextColor(ColorUtil.getColor(activity, R.color.black_90))
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
        //推荐语
        setSingleLineRecommendLabel(holder, bto)
        //礼包图标
        if (showGiftPack) {
            holder.ivGiftPack.visible()
        } else {
            holder.ivGiftPack.gone()
        }
        //描述
        if (isReserve) {
            holder.tvDescBottom.gone()
        } else {
            holder.tvDescBottom.visible()
        }
        //中部底部信息
        if (hideCenterBottom) {
            holder.clCenterBottom.gone()
        } else {
            holder.clCenterBottom.visible()
        }
        // 应用描述
        setSingleLineDescBottom(
            holder,
            bto,
            hideCenterBottom,
            briefDesc,
            isReserve,
            hasIpo,
            isNeedCustom
        )
        // 按钮
        setSingleLineBtn(
            holder, downloadCallback, bto, blockId, fromPage, scene,
            isNeedCustom, holder.ivBtnIcon
        )
        //是否在售
        setSingleLineDate(holder, bto, isReserve, hasIpo, isNeedCustom)
        // 大小
        holder.tvSize.text =
            if (TextUtils.equals(bto.fileSizeString, "0 B")) "" else bto.fileSizeString
        //下载量
        holder.tvDownloadNum.text = bto.downtimeString
        //可定制化颜色
        try {
            // Size, download count and the download icon tint use themeColor with factor 0.7f, and
            // the divider uses 0.2f; the else branch restores the resource colors and icon left by
            // a custom row.
            if (isNeedCustom && bto.customStyle != null
                && AppUtils.isHexColor(bto.customStyle?.themeColor)
            ) {
                val descColor = ColorUtil.getColor(bto.customStyle!!.themeColor, 0.7f)
                val dateBgColor = ColorUtil.getColor(bto.customStyle!!.themeColor, 0.2f)
                holder.tvSize.setTextColor(descColor)
                holder.ivDownloadNum.setImageDrawable(
                    ColorUtil.getTintedDrawable(
                        activity, R.drawable.ic_download_item, descColor
                    )
                )
                holder.dividerLine.setBackgroundColor(dateBgColor)
                holder.tvDownloadNum.setTextColor(descColor)
            } else {
                holder.ivDownloadNum.setImageResource(R.drawable.ic_download_item)
                holder.tvDownloadNum.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
                holder.tvSize.setTextColor(ColorUtil.getColor(activity, R.color.color_888888))
                holder.ivCenterBg.gone()
                holder.dividerLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_D8D8D8))
            }
            // The center background image shows only for custom rows with a non-blank centerBgImg.
            // Any exception in this block hides it.
            if (isNeedCustom) {
                val centerBgUrl = bto.customStyle?.centerBgImg
                if (centerBgUrl.isNullEmptyOrBlank()) {
                    holder.ivCenterBg.gone()
                } else {
                    ImageLoader.getInstance().loadImage(activity, holder.ivCenterBg, centerBgUrl, 0, 0)
                    holder.ivCenterBg.visible()
                }
            } else {
                holder.ivCenterBg.gone()
            }
        } catch (e: Exception) {
            holder.ivCenterBg.gone()
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
    }

    /**
     * 单排角标处理
     * */
    private fun setSingleLineCornerMark(holder: AppHolder, data: AppInfoBto) {
        // A corner mark shows only when cornerMarkInfo exists and its type is above 0, e.g. type 0
        // hides it.
        if (data.cornerMarkInfo != null && data.cornerMarkInfo!!.type > 0) {
            holder.ivCornerMark.visible()
            ImageLoader.getInstance().loadImage(
                activity, holder.ivCornerMark,
                data.cornerMarkInfo!!.hdImageUrl, 0, 0, R.drawable.shape_placeholder_rectangle
            )
        } else {
            holder.ivCornerMark.gone()
        }
    }

    /**
     * 单排按钮处理
     * */
    private fun setSingleLineBtn(
        holder: AppHolder, reference: WeakReference<DownloadCallBackInterface?>?,
        bto: AppInfoBto, blockId: String?, fromPage: String?,
        scene: String?, isCustom: Boolean, ivBtnIcon: ImageView
    ) {
        // btnDownload is typed as a TextView in AppHolder, but the row layout must supply a
        // DownLoadProgressButton or this cast throws.
        val btnDownload = holder.btnDownload as DownLoadProgressButton
        btnDownload.setClickHalfAreaEnabled(false)
        // Named isInstall, but it holds the download record for this package and version; null
        // means no record yet.
        val isInstall = DownloadTaskManager.getDownloadInfo(
            activity, bto.packageName,
            bto.versionCode
        )
        try {
            // Custom before-download styling applies only with no download record. A hex
            // themeColor sets the background, and any other themeColor gets the 3385FF resource.
            // The icon shows only when dlButtonIcon is non-null. Without customStyle, or on
            // non-custom rows, the resource color is used and the icon is hidden.
            if (isCustom && isInstall == null) {
                bto.customStyle?.let {
                    if (AppUtils.isHexColor(it.themeColor)) {
                        btnDownload.setDownloadBeforeBgColor(
                            ColorUtil.getColor(
                                bto.customStyle!!.themeColor
                            )
                        )
                    } else {
                        btnDownload.setDownloadBeforeBgColor(
                            ColorUtil.getColor(activity, R.color.zy_common_color_3385FF)
                        )
                    }
                    it.dlButtonIcon?.let { iconUrl ->
                        ImageLoader.getInstance()
                            .loadImage(activity, ivBtnIcon, iconUrl, 0, 0)
                        ivBtnIcon.visible()
                    } ?: run {
                        ivBtnIcon.gone()
                    }
                } ?: run {
                    btnDownload.setDownloadBeforeBgColor(
                        ColorUtil.getColor(activity, R.color.zy_common_color_3385FF)
                    )
                    ivBtnIcon.gone()
                }
            } else {
                btnDownload.setDownloadBeforeBgColor(
                    ColorUtil.getColor(activity, R.color.zy_common_color_3385FF)
                )
                ivBtnIcon.gone()
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
        // After styling, the button is refreshed from the item's download state and gets a new
        // click handler carrying the item's ad, tracking and notify fields.
        holder.btnDownload.visible()
        AppDownloadUtil.refreshDownloadButton(activity, holder.btnDownload, bto)
        val downloadClickHandler: AppDownloadUtil.DownloadClickHandler =
            AppDownloadUtil.DownloadClickHandler(
                activity, bto, reference, blockId, false,
                bto.adType, bto.hot, bto.businessType, bto.trackUrl, fromPage,
                scene, bto.trackData, bto.isPullJob, bto.newLabelName, bto.installNotifyDesc,
                bto.installNotifyImg, bto.adClickUrl
            )
        holder.btnDownload.setOnClickListener(downloadClickHandler)
    }

    /**
     * 单排应用描述处理
     * */
    private fun setSingleLineDescBottom(
        holder: AppHolder, bto: AppInfoBto, hideCenterBottom: Boolean,
        briefDesc: String?, isReserve: Boolean, hasIpo: Boolean,
        isNeedCustom: Boolean
    ) {
        // The description is hidden when hideCenterBottom, isReserve or hasIpo is true. Otherwise
        // it shows briefDesc, or the editor_recommend string when briefDesc is blank.
        if (hideCenterBottom) {
            holder.tvDescBottom.gone()
        } else {
            if (isReserve || hasIpo) {
                holder.tvDescBottom.gone()
            } else {
                holder.tvDescBottom.visible()
                var displayDesc = briefDesc
                if (!displayDesc.isNullEmptyOrBlank()) {
                    holder.tvDescBottom.text = displayDesc
                } else {
                    displayDesc = activity.getString(R.string.editor_recommend)
                    // The fallback text is written back into bto.briefDesc, so later binds of this
                    // item take it as a non-blank description.
                    bto.briefDesc = displayDesc
                    holder.tvDescBottom.text = displayDesc
                }
                try {
                    // Description color follows the same hex check as the other custom colors,
                    // with factor 0.7f, and falls back to the 888888 resource.
                    if (isNeedCustom && bto.customStyle != null &&
                        AppUtils.isHexColor(bto.customStyle?.themeColor)
                    ) {
                        var descColor = ColorUtil.getColor(bto.customStyle!!.themeColor, 0.7f)
                        holder.tvDescBottom.setTextColor(descColor)
                    } else {
                        var descColor = ColorUtil.getColor(activity, R.color.color_888888)
                        holder.tvDescBottom.setTextColor(descColor)
                    }
                } catch (e: Exception) {
                    MarketLog.errorWithTag(TAG, e.message.toString())
                }
            }
        }
    }

    /**
     * 单排是否在售处理
     * */
    private fun setSingleLineDate(
        holder: AppHolder, data: AppInfoBto,
        isReserve: Boolean, hasIpo: Boolean, isNeedCustom: Boolean
    ) {
        // Reservation wins over IPO date. isReserve needs orderStatus 1 or 2, which only comes
        // from a non-null orderInfo, so the orderInfo dereference here has a value.
        if (isReserve) { //首发预约
            holder.llDate.visible()
            holder.tvDateTag.setText(R.string.reserve)
            val date =
                DateTimeUtils.formatMonthDay(activity, data.orderInfo!!.onlineTm)
            // A blank month-day result shows the reserve_expect text; otherwise the date is
            // followed by the reserve_start text.
            if (date.isNullEmptyOrBlank()) {
                holder.tvDate.text = activity.getString(R.string.reserve_expect)
            } else {
                holder.tvDate.text = date + activity.getString(R.string.reserve_start)
            }
        } else if (hasIpo) { //首发起售
            holder.llDate.visible()
            holder.tvDateTag.setText(R.string.starting)
            // ipoDate is multiplied by 1000 before it is formatted with MONTH_DAY_CHINESE_FORMAT.
            holder.tvDate.text =
                DateTimeUtils.formatTimestamp(
                    DateTimeUtils.MONTH_DAY_CHINESE_FORMAT,
                    (data.ipoDate * 1000)
                )
        } else {
            holder.llDate.gone()
        }
        // Date colors are set even when llDate is hidden, so the view is ready if a later item
        // shows it. Custom rows use themeColor at factor 0.2f for stroke and tag background and
        // full strength for text.
        try {
            if (isNeedCustom && data.customStyle != null
                && AppUtils.isHexColor(data.customStyle?.themeColor)
            ) {
                holder.llDate.setStrokeColor(
                    ColorUtil.getColor(data.customStyle!!.themeColor, 0.2f)
                )
                holder.tvDateTag.setBackgroundColor(
                    ColorUtil.getColor(
                        (data.customStyle!!.themeColor), 0.2f
                    )
                )
                holder.tvDateTag.setTextColor(ColorUtil.getColor(data.customStyle!!.themeColor))
                holder.tvDate.setTextColor(ColorUtil.getColor(data.customStyle!!.themeColor))
            } else {
                holder.llDate.setStrokeColorByRes(R.color.color_330F73E9)
                holder.tvDateTag.setBackgroundColor(
                    ColorUtil.getColor(
                        activity, R.color.color_330F73E9
                    )
                )
                holder.tvDateTag.setTextColor(
                    ColorUtil.getColor(
                        activity, R.color.zy_common_color_0F73E9
                    )
                )
                holder.tvDate.setTextColor(
                    ColorUtil.getColor(
                        activity, R.color.zy_common_color_0F73E9
                    )
                )
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, e.message.toString())
        }
    }

    /**
     * 单排推荐语处理
     * */
    private fun setSingleLineRecommendLabel(holder: AppHolder, data: AppInfoBto) {
        val recommendLabels = data.recommendLabel
        // Only the first recommend label is shown; a null first entry hides the view.
        if (ListUtil.isEmpty(recommendLabels)) {
            holder.tvRecommendLabel.gone()
        } else {
            val recommendLabel = recommendLabels!!.get(0)
            if (recommendLabel == null) {
                holder.tvRecommendLabel.gone()
                return
            }
            holder.tvRecommendLabel.visible()
            holder.tvRecommendLabel.text = recommendLabel.name
            // Colors are applied only for strings that contain '#' and are 7 characters long, e.g.
            // "#FF6600" passes and "#80FF6600" is skipped. When skipped, the view keeps whatever
            // color it had before.
            if (!recommendLabel.color.isNullEmptyOrBlank()
                && recommendLabel.color.contains("#") && recommendLabel.color.length == 7
            ) {
                holder.tvRecommendLabel.setTextColor(Color.parseColor(recommendLabel.color))
            }
            if (!recommendLabel.bg.isNullEmptyOrBlank() && recommendLabel.bg.contains("#")
                && recommendLabel.bg.length == 7
            ) {
                holder.tvRecommendLabel.setNormalColor(recommendLabel.bg)
            }
        }
    }

    /**
     * Holds every view a single-line row binds, found once when the holder is created; it is an
     * inner class so it belongs to the adapter instance.
     */
    inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clApp: ConstraintLayout = itemView.findViewById(R.id.cl_app)
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        var ivGreenProtect: ImageView = itemView.findViewById(R.id.iv_green_protect)
        var ivCornerMark: AppCompatImageView = itemView.findViewById(R.id.iv_corner_mark)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvRecommendLabel: ShapeTextView = itemView.findViewById(R.id.tv_recommend_label)
        var ivGiftPack: AppCompatImageView = itemView.findViewById(R.id.iv_corner_gift)
        var clCenterBottom: ViewGroup = itemView.findViewById(R.id.cl_center_bottom)
        var llDate: ShapeLinearLayout = itemView.findViewById(R.id.layout_single_line_date)
        var tvDateTag: AppCompatTextView = itemView.findViewById(R.id.tv_date_tag)
        var tvDate: AppCompatTextView = itemView.findViewById(R.id.tv_date)
        var tvDescBottom: AppCompatTextView = itemView.findViewById(R.id.tv_desc_bottom)
        var btnDownload: TextView = itemView.findViewById(R.id.btn_download)
        var tvSize: TextView = itemView.findViewById(R.id.tv_app_size)
        var tvDownloadNum: TextView = itemView.findViewById(R.id.tv_download_num)
        var ivDownloadNum: ImageView = itemView.findViewById(R.id.iv_download_num)
        var ivBtnIcon: ImageView = itemView.findViewById(R.id.iv_btn_icon)
        var dividerLine: View = itemView.findViewById(R.id.v_center_bottom_line)
        var ivCenterBg: ImageView = itemView.findViewById(R.id.iv_center_bg)
    }
}
