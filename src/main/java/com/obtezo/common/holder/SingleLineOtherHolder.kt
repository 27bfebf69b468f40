/*
 * Binds an app entry to a single-row list item: icon, name, labels, description, dates, a download
 * button and, for search results, promotional images below the row. setViewData is the entry
 * point; it passes the holder's cached views and the current bean to setSingleLine. setSingleLine
 * works out flags such as ad, spread, custom style, reserve and starting, and then uses them to
 * drive every visibility, margin and colour choice. setSingleLineOther handles the outer layout
 * and background, and the spread-image methods fill llSpreadImageContainer. initParams must run
 * before setViewData so that mBean and blockId hold the values the binding reads.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import imageloader.ImageLoader
import com.market.net.data.AppInfoBto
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
import com.obtezo.market.listener.AppItemClickListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DateTimeUtils
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil.getDimensionPixelOffset
import com.obtezo.market.utils.ResourcesUtil.getDimensionPixelSize
import com.obtezo.market.utils.ViewUtil.setMargins
import com.obtezo.market.utils.ViewUtil.setWidthAndHeight
import com.obtezo.market.view.preview.ColorUtil.getColor
import com.obtezo.market.view.shape.ShapeLinearLayout
import com.obtezo.market.view.shape.ShapeTextView
import app.download.task.DownloadTaskManager
import displaymode.DisplayModeManager
import java.lang.ref.WeakReference

/**
 * Each view is looked up once, when the holder is built, and reused on every bind. Because of that
 * reuse, each branch in setSingleLine sets both the visible and the hidden state, so nothing from
 * an earlier item is left behind.
 */
class SingleLineOtherHolder(
    private val activity: FragmentActivity?, itemView: View,
    pageName: String?, fromPage: String?,
    reference: WeakReference<DownloadCallBackInterface>?,
    adapter: BaseRecyclerAdapter<*, *>?, private val sceneExtra: String?, private val isFromSearch: Boolean
) : BaseViewHolder<AppInfoBto?>(activity, itemView, pageName, fromPage, adapter) {
    private val clApp = itemView.findViewById<ConstraintLayout>(R.id.cl_app)
    private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
    private val ivGreenProtect = itemView.findViewById<ImageView>(R.id.iv_green_protect)
    private val ivCornerMark = itemView.findViewById<AppCompatImageView>(R.id.iv_corner_mark)
    private val llCenter = itemView.findViewById<ViewGroup>(R.id.ll_center)
    private val tvName: TextView = itemView.findViewById(R.id.tv_name)
    private val tvRecommendLabel: ShapeTextView = itemView.findViewById(R.id.tv_recommend_label)
    private val ivGiftPack: AppCompatImageView = itemView.findViewById(R.id.iv_corner_gift)
    private val llAdBottom2: LinearLayout = itemView.findViewById(R.id.ll_ad_bottom_2)
    private val tvDeeplinkTag: AppCompatTextView = itemView.findViewById(R.id.tv_deeplink_tag)
    private val clCenterBottom: ViewGroup = itemView.findViewById(R.id.cl_center_bottom)
    private val llDate: ShapeLinearLayout = itemView.findViewById(R.id.layout_single_line_date)
    private val tvDateTag: AppCompatTextView = itemView.findViewById(R.id.tv_date_tag)
    private val tvDate: AppCompatTextView = itemView.findViewById(R.id.tv_date)
    private val tvDescBottom: AppCompatTextView = itemView.findViewById(R.id.tv_desc_bottom)
    private val btnDownload = itemView.findViewById<TextView>(R.id.btn_download)
    /**
     * Block id set by the three-argument initParams. It is sent to both the row click listener and
     * the download click handler, and it stays null until that overload is called.
     */
    private var blockId: String? = null
    /**
     * Holds the promotional images. setSpreadViewData clears it and rebuilds it on every search
     * bind, and setViewData empties and hides it for all other sources.
     */
    private val llSpreadImageContainer: LinearLayout =
        itemView.findViewById(R.id.ll_spread_image_container)
    private val ivBtnIcon: ImageView = itemView.findViewById(R.id.iv_btn_icon)
    private val ivCenterBg: ImageView = itemView.findViewById(R.id.iv_center_bg)

    /**
     * Hands the download callback reference to the base class while the holder is being
     * constructed, before any data is bound.
     */
    init {
        setDownloadCallback(reference)
    }

    /**
     * Sets the row's outer sizing, background and margins from the flags that setSingleLine
     * computes. The three cases are a plain ad, an ad with spread images, and a non-ad that may
     * carry a custom centre background. It runs before setSingleLine adjusts the constraints, so
     * the constraint margins applied later take precedence for the icon's start edge.
     */
    private fun setSingleLineOther(
        context: Context,
        clApp: ConstraintLayout,
        ivIcon: ImageView,
        llCenter: ViewGroup?,
        tvName: TextView,
        wxMiniProgram: Boolean,
        isAd: Boolean,
        hasSpread: Boolean,
        hasCustom: Boolean,
        bto: AppInfoBto,
        ivCenterBg: ImageView
    ) {
        // Minimum height is 80dp for a mini-program entry and 64dp for everything else.
        clApp.minHeight = getDimensionPixelOffset(
            context, if (wxMiniProgram) R.dimen.dp_80 else R.dimen.dp_64
        )
        // The margins default to 0, and only an ad without spread images changes them. An ad with
        // spread images, or any non-ad row, therefore gets zero outer margins.
        var marginLeft = 0
        var marginTop = 0
        var marginRight = 0
        if (isAd) {
            ivCenterBg.gone()
            // An ad without spread images gets the gradient card background and inset margins of
            // 15/7/9dp. An ad with spread images gets a different gradient and no inset.
            if (!hasSpread) {
                clApp.background = context.resources.getDrawable(R.drawable.shape_gradient_search_ad_bg)
                marginLeft = getDimensionPixelOffset(context, R.dimen.dp_15)
                marginTop = getDimensionPixelOffset(context, R.dimen.dp_7)
                marginRight = getDimensionPixelOffset(context, R.dimen.dp_9)
            } else {
                clApp.background = context.resources.getDrawable(R.drawable.shape_gradient_search_ad_img_bg)
            }
        } else {
            // The custom centre image is loaded only when the custom style applies and it has a
            // non-blank URL. Any exception while reading or loading it hides the image and logs
            // the error, so binding can continue.
            try {
                val centerBgImg: String? = bto.customStyle?.centerBgImg
                if (hasCustom && !centerBgImg.isNullEmptyOrBlank()) {
                    ImageLoader.getInstance().loadImage(context, ivCenterBg, centerBgImg, 0, 0)
                    ivCenterBg.visible()
                } else {
                    ivCenterBg.gone()
                }
            } catch (e: Exception) {
                ivCenterBg.gone()
                MarketLog.errorWithTag("SingleLineOtherHolder", e.message.toString())
            }
            // Clears the background so that a reused view does not keep an ad gradient set during
            // an earlier bind.
            clApp.background = null
        }
        setMargins(clApp, marginLeft, marginTop, marginLeft, marginRight)

        var iconMargin = R.dimen.dp_6
        // Top margin of the centre column. It is 8dp for an ad without spread images. With spread
        // images it is 21dp for an ad and 11dp otherwise. In every other case it is 6dp.
        val centerTopMargin = if (isAd && !hasSpread) {
            R.dimen.dp_8
        } else if (hasSpread) {
            if (isAd) R.dimen.dp_21 else R.dimen.dp_11
        } else {
            R.dimen.dp_6
        }

        setMargins(
            llCenter,
            getDimensionPixelOffset(context, R.dimen.dp_14),
            getDimensionPixelOffset(context, centerTopMargin),
            getDimensionPixelOffset(context, R.dimen.dp_11),
            getDimensionPixelOffset(context, R.dimen.dp_6)
        )

        // Sets the end margin of the view passed in as tvName: 8dp for an ad without spread
        // images, 15dp otherwise.
        setMargins(tvName, 0, 0, if (isAd && !hasSpread) {
            getDimensionPixelOffset(context, R.dimen.dp_8)
        } else getDimensionPixelOffset(context, R.dimen.dp_15), 0)

        // The icon is square, 56dp for a mini program and 60dp otherwise.
        val widthHeight = if (wxMiniProgram) R.dimen.dp_56 else R.dimen.dp_60
        setWidthAndHeight(
            ivIcon,
            getDimensionPixelOffset(context, widthHeight),
            getDimensionPixelOffset(context, widthHeight)
        )
        // A plain ad also raises the icon's top and bottom margins from 6dp to 8dp and uses an 8dp
        // start margin instead of 15dp.
        if (isAd && !hasSpread) {
            iconMargin = R.dimen.dp_8
        }
        setMargins(
            ivIcon,
            getDimensionPixelOffset(
                context, if (isAd && !hasSpread) R.dimen.dp_8 else R.dimen.dp_15
            ),
            getDimensionPixelOffset(context, iconMargin), 0, getDimensionPixelOffset(
                context, iconMargin
            )
        )
    }


    /**
     * Insets the image container by 16dp on both sides and 8dp on top. The bottom gap is 24dp for
     * an ad and 10dp otherwise. mBean must be non-null here, and every caller runs after
     * setViewData has checked it.
     */
    private fun setSpreadImageContainer() {
        setMargins(llSpreadImageContainer, getDimensionPixelOffset(activity, R.dimen.dp_16),
            getDimensionPixelOffset(activity, R.dimen.dp_8),
            getDimensionPixelOffset(activity, R.dimen.dp_16),
            getDimensionPixelOffset(activity, if (mBean!!.isAd) R.dimen.dp_24 else R.dimen.dp_10))
    }


    /**
     * Starts by removing all old image views, so a recycled row never shows the images of an
     * earlier item.
     */
    private fun setSpreadViewData() {
        //推广位展示
        llSpreadImageContainer.removeAllViews()
        // spreadStyle 1 shows one large image and 2 shows a row of up to three images. Any other
        // value hides the container.
        when (mBean!!.spreadStyle) {
            SPREAD_IMAGE_BIG -> {
                showSingleBigSpreadImg()
            }

            SPREAD_IMAGE_THREE -> {
                showListSpreadImg()
            }

            else -> {
                llSpreadImageContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Adds one rounded image view for each URL, up to three: the loop breaks once i reaches 3. For
     * example, five images give indices 0, 1 and 2 only.
     */
    private fun showListSpreadImg() {
        for (i in 0 until ListUtil.getSize(mBean!!.images)) {
            if (i > 2) {
                break
            }
            val url: String = mBean!!.images[i]
            val appCompatImageView = ImageView(llSpreadImageContainer.context)
            // An empty URL returns from the whole method. Views already added stay in place, but
            // the visibility and margin steps at the end are skipped.
            if (TextUtils.isEmpty(url))
                return
            val imageLoader = ImageLoader.getInstance()
            imageLoader.loadRoundImage(
                mActivity,
                appCompatImageView,
                url,
                0,
                0,
                getDimensionPixelOffset(mActivity, R.dimen.dp_10),
                R.drawable.ic_big_image_placeholder
            )

            val layoutParams: LinearLayout.LayoutParams
            // On a tablet in portrait, each image uses weight 1, so the three share the width,
            // with a height of 380dp and 6dp side margins. Otherwise each image is fixed at
            // 102×200dp.
            val padPortrait = AppUtils.isPadApp() && AppUtils.isPortrait()
            //适配平板 取消固定宽度 改用权重平分 并调整高度
            layoutParams = if (padPortrait) {
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    getDimensionPixelSize(mActivity, R.dimen.dp_380), 1f
                )
            } else {
                LinearLayout.LayoutParams(
                    getDimensionPixelSize(mActivity, R.dimen.dp_102),
                    getDimensionPixelSize(mActivity, R.dimen.dp_200)
                )
            }
            if (padPortrait) {
                layoutParams.setMargins(getDimensionPixelSize(mActivity, R.dimen.dp_6), 0, getDimensionPixelSize(mActivity, R.dimen.dp_6), 0)
            } else {
                // In the fixed-width layout, only the middle image (index 1) gets 9dp side
                // margins, which puts the gaps between the three images.
                if (i == 1) {
                    layoutParams.setMargins(getDimensionPixelSize(mActivity, R.dimen.dp_9), 0, getDimensionPixelSize(mActivity, R.dimen.dp_9), 0)
                }
            }
            appCompatImageView.layoutParams = layoutParams
            llSpreadImageContainer.addView(appCompatImageView)
        }
        // The container is shown even when the loop added nothing, for example when getSize
        // returned 0.
        llSpreadImageContainer.visibility = View.VISIBLE
        setSpreadImageContainer()
    }

    /**
     * Shows the first image at full width and 184dp high, with 16dp corners.
     */
    private fun showSingleBigSpreadImg() {
        val appCompatImageView = ImageView(llSpreadImageContainer.context)
        // A null or empty image list, or an empty first URL, returns early. The container was
        // already cleared by setSpreadViewData, and its visibility is left unchanged.
        val url: String = mBean!!.images?.firstOrNull() ?: return
        if (TextUtils.isEmpty(url))
            return

        val imageLoader = ImageLoader.getInstance()
        imageLoader.loadRoundImage(
            mActivity,
            appCompatImageView,
            url,
            0,
            0,
            getDimensionPixelOffset(mActivity, R.dimen.dp_16),
            R.drawable.ic_big_image_placeholder
        )

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getDimensionPixelSize(mActivity, R.dimen.dp_184)
        )
        appCompatImageView.layoutParams = layoutParams
        llSpreadImageContainer.addView(appCompatImageView)
        llSpreadImageContainer.visibility = View.VISIBLE
        setSpreadImageContainer()
    }

    /**
     * Refreshes the download button's state for the current bean. It also hides the custom button
     * icon, which setSingleLine shows only when no download info exists for the app. It does
     * nothing if no bean has been bound.
     */
    fun refreshButton() {
        if (mBean == null) return
        if (ivBtnIcon.visibility == View.VISIBLE) {
            ivBtnIcon.gone()
        }
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, mBean)
    }

    /**
     * Binds every view of the row from bto. The order matters: the flags are computed first, then
     * setSingleLineOther sets the base layout, then ConstraintSet adjusts the edges, and the
     * remaining views are filled after that. Every themed colour call is wrapped in try/catch, so
     * a parse or cast failure is logged and the rest of the row still binds.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSingleLine(
        activity: FragmentActivity?,
        reference: WeakReference<DownloadCallBackInterface>?,
        bto: AppInfoBto?,
        clApp: ConstraintLayout,
        ivIcon: ImageView,
        ivGreenProtect: ImageView,
        ivCornerMark: AppCompatImageView,
        llCenter: ViewGroup?,
        tvName: TextView,
        tvRecommendLabel: ShapeTextView,
        ivGiftPack: AppCompatImageView,
        llAdBottom2: LinearLayout,
        tvDeeplinkTag: AppCompatTextView,
        clCenterBottom: ViewGroup,
        llDate: ShapeLinearLayout,
        tvDateTag: AppCompatTextView,
        tvDate: AppCompatTextView,
        tvDescBottom: AppCompatTextView,
        btnDownload: TextView,
        blockId: String?,
        fromPage: String?,
        sceneName: String?,
        labelName: String?,
        position: Int,
        ivBtnIcon: ImageView,
        ivCenterBg: ImageView
    ) {
        // && binds tighter than ||. The row is hidden when activity or bto is null, or when all
        // three of these hold: isLaHuoApp is true, the package is not installed, and adType is not
        // 3003.
        if (activity == null || bto == null || bto.isLaHuoApp && !AppUtils.hasPackage(activity, bto.packageName) && bto.adType != 3003) {
            clApp.visibility = View.GONE
            return
        }
        clApp.visibility = View.VISIBLE
        val briefDesc = bto.briefDesc
        val labels = bto.newLabelName
        var deeplinkLabels: Array<String>? = null
        if (!TextUtils.isEmpty(labels)) {
            // Splits the labels on commas and drops trailing empty parts. For example, "a,b,"
            // becomes ["a","b"] and ",x" becomes ["","x"]. In the second case, deeplinkLabels[0]
            // is empty, so the tag stays hidden.
            deeplinkLabels = labels!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        }
        val recommendLabel = bto.recommendLabel
        val cornerMarkInfo = bto.cornerMarkInfo
        val proType = bto.proType
        val orderInfo = bto.orderInfo
        // A missing orderInfo counts as status 0, which can never meet the reserve condition.
        val orderStatus = orderInfo?.status ?: 0
        // Reserve state needs proType 7 and an order status of 1 or 2. Starting state needs a
        // positive ipoDate. Both of these hide the deeplink tag and the description, and they
        // choose which text goes into the date block.
        val isReserveStatus = proType == 7 && (orderStatus == 1 || orderStatus == 2)
        val isStartingStatus = bto.ipoDate > 0
        //是否显示礼包标签
        val isShowPresentCorner =
            bto.gift == 1 && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()
        //是否显示备案标签
        val isShowPrimaryClassification =
            bto.green == 1 && AppUtils.isTeenagerModeEnabled()
        // The bottom area is hidden only when both the file size and the download count are empty,
        // and none of the green, reserve or starting cases applies.
        val isShowEmptyCard = bto.isFileSizeZero && bto.isDownTimesEmpty && !isShowPrimaryClassification && !isReserveStatus && !isStartingStatus
        // Ad styling applies only to the item at position 0, and never in teenager mode. An ad
        // bean at any other position is styled as a normal row.
        val isAd = bto.isAd && !AppUtils.isTeenagerModeEnabled() && position == 0
        val wxMiniProgram = bto.isWxMiniProgram
        // Spread styling needs both a style of 1 or 2 and at least one image. A style without
        // images falls back to the normal layout.
        val hasSpread = (bto.spreadStyle == SPREAD_IMAGE_BIG || bto.spreadStyle == SPREAD_IMAGE_THREE) && !ListUtil.isEmpty(bto.images)
        // The custom theme applies only in full display mode, and only for a bean that is not an
        // ad and has no spread. Custom styling and the ad or spread layouts therefore never
        // combine.
        val hasCustom = bto.isNeedShowCustom && bto.customStyle != null && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE && !bto.isAd && !hasSpread

        // The download button is passed in the tvName slot, so setSingleLineOther's name-margin
        // step acts on the button.
        setSingleLineOther(activity, clApp, ivIcon, llCenter, btnDownload, wxMiniProgram, isAd, hasSpread, hasCustom, bto, ivCenterBg)

        // 设置点击事件
        val onClickListener = AppItemClickListener(
            activity, bto, blockId, fromPage, sceneName, labelName, null
        )
        // The whole row opens the app item through AppItemClickListener, using the same blockId,
        // page, scene and label as the download handler.
        clApp.setOnClickListener(onClickListener)

        // Copies the row's current constraints and re-attaches the icon's start and the button's
        // end to the parent. The margin is 8dp for an ad without spread images and 15dp otherwise,
        // and applyTo writes the result back.
        val set = ConstraintSet()
        set.clone(clApp)
        set.connect(R.id.iv_icon, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getDimensionPixelOffset(activity, if (isAd && !hasSpread) R.dimen.dp_8 else R.dimen.dp_15))
        set.connect(R.id.btn_download, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getDimensionPixelOffset(activity, if (isAd && !hasSpread) R.dimen.dp_8 else R.dimen.dp_15))
        set.applyTo(clApp)

        //图标
        val imageLoader = ImageLoader.getInstance()
        // Loads the icon with 12dp rounded corners, and uses ic_app_logo as the placeholder.
        imageLoader.loadRoundImage(
            activity,
            ivIcon,
            bto.imgUrl,
            0,
            0,
            getDimensionPixelOffset(activity, R.dimen.dp_12),
            R.drawable.ic_app_logo
        )
        //绿色保护
        if (isShowPrimaryClassification) {
            ivGreenProtect.visibility = View.VISIBLE
        } else {
            ivGreenProtect.visibility = View.GONE
        }

        // A corner mark is shown only when cornerMarkInfo exists and its type is positive. The
        // mark is loaded from its hdImageUrl.
        val isVipOrder =
            cornerMarkInfo != null && cornerMarkInfo.type > 0
        if (isVipOrder) {
            ivCornerMark.visibility = View.VISIBLE
            ImageLoader.getInstance().loadImage(
                activity,
                ivCornerMark,
                cornerMarkInfo.hdImageUrl,
                0,
                0,
                R.drawable.shape_placeholder_rectangle
            )
        } else {
            ivCornerMark.visibility = View.GONE
        }

        //---------------------------------中间---------------------------------
        //手机应用名称行
        tvName.layoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )
        //名称
        tvName.text = bto.name
        //更新自定义皮肤字体颜色
        try {
            // A custom theme colour is used only if isHexColor accepts it. Every other path sets
            // black_90 again, so a reused view loses any theme colour from an earlier bind.
            if (hasCustom) {
                if (AppUtils.isHexColor(bto.customStyle?.themeColor)) {
                    tvName.setTextColor(
                        getColor(
                            bto.customStyle.themeColor
                        )
                    )
                } else {
                    tvName.setTextColor(
                        getColor(activity, R.color.black_90)
                    )
                }
            } else {
                tvName.setTextColor(
                    getColor(activity, R.color.black_90)
                )
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("SingleLineOtherHolder", e.message.toString())
        }

        // Only the first recommend label is used, and a null first entry hides the label.
        if (ListUtil.isEmpty(recommendLabel)) {
            tvRecommendLabel.visibility = View.GONE
        } else {
            val recommendLabelBean = recommendLabel[0]
            if (recommendLabelBean == null) {
                tvRecommendLabel.visibility = View.GONE
            } else {
                tvRecommendLabel.visibility = View.VISIBLE
                tvRecommendLabel.text = recommendLabelBean.name
                // Colours are applied only when the string contains '#' and is exactly 7
                // characters long. For example, "#FF5500" passes, while "#80FF5500" (9 characters)
                // is skipped and the view keeps its current colour.
                if (!TextUtils.isEmpty(recommendLabelBean.color)
                    && recommendLabelBean.color.contains("#") && recommendLabelBean.color.length == 7
                ) {
                    tvRecommendLabel.setTextColor(Color.parseColor(recommendLabelBean.color))
                }
                if (!TextUtils.isEmpty(recommendLabelBean.bg)
                    && recommendLabelBean.bg.contains("#") && recommendLabelBean.bg.length == 7
                ) {
                    tvRecommendLabel.setNormalColor(recommendLabelBean.bg)
                }
            }
        }

        //---------------------------------中间下---------------------------------
        //tag deeplink tag
        //deeplink只获取第一个名字，其余弃用
        if (isReserveStatus || isStartingStatus || wxMiniProgram) {
            tvDeeplinkTag.visibility = View.GONE
        } else {
            // Only deeplinkLabels[0] is shown. An empty label string, or an empty first part,
            // hides the tag.
            if (!TextUtils.isEmpty(labels)) {
                if (deeplinkLabels != null && !TextUtils.isEmpty(
                        deeplinkLabels[0]
                    )
                ) {
                    tvDeeplinkTag.visibility = View.VISIBLE
                    //deeplink只获取第一个名字，其余弃用
                    tvDeeplinkTag.text = deeplinkLabels[0]
                    try {
                        if (hasCustom) {
                            if (AppUtils.isHexColor(bto.customStyle?.themeColor)
                            ) {
                                // Uses the theme colour with a 0.7f factor. Without a theme, an ad
                                // uses 666666 and a normal row uses 888888.
                                tvDeeplinkTag.setTextColor(
                                    getColor(
                                        bto.customStyle.themeColor, 0.7f
                                    )
                                )
                            } else {
                                tvDeeplinkTag.setTextColor(
                                    ContextCompat.getColor(
                                        activity,
                                        if (isAd) R.color.color_666666 else R.color.color_888888
                                    )
                                )
                            }
                        } else {
                            tvDeeplinkTag.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    if (isAd) R.color.color_666666 else R.color.color_888888
                                )
                            )
                        }
                    } catch (e: Exception) {
                        MarketLog.errorWithTag("SingleLineOtherHolder", e.message.toString())
                    }
                } else {
                    tvDeeplinkTag.visibility = View.GONE
                }
            } else {
                tvDeeplinkTag.visibility = View.GONE
            }
        }

        // The gift corner icon comes from isShowPresentCorner: the gift flag, with teenager mode
        // and the care version both off.
        ivGiftPack.visibility = if (isShowPresentCorner) View.VISIBLE else View.GONE
        clCenterBottom.visibility = if (isShowEmptyCard) View.GONE else View.VISIBLE

        if (isReserveStatus || isStartingStatus) {
            tvDescBottom.visibility = View.GONE
            llAdBottom2.visibility = View.GONE
        } else {
            // The ad bottom strip is shown only for ad rows, and never in the reserve or starting
            // states.
            llAdBottom2.visibility = if (isAd) View.VISIBLE else View.GONE
            if (!TextUtils.isEmpty(briefDesc)) {
                tvDescBottom.visibility = View.VISIBLE
                // Turns each "<br>" in the server text into a line break. For example, "a<br>b" is
                // shown on two lines.
                tvDescBottom.text = briefDesc!!.replace("<br>", "\n")
                try {
                    if (hasCustom) {
                        if (AppUtils.isHexColor(bto.customStyle?.themeColor)) {
                            tvDescBottom.setTextColor(
                                getColor(
                                    bto.customStyle.themeColor, 0.7f
                                )
                            )
                        } else {
                            tvDescBottom.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    if (isAd) R.color.color_666666 else R.color.color_888888
                                )
                            )
                        }
                    } else {
                        tvDescBottom.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                if (isAd) R.color.color_666666 else R.color.color_888888
                            )
                        )
                    }
                } catch (e: Exception) {
                    MarketLog.errorWithTag("SingleLineOtherHolder", e.message.toString())
                }
            } else {
                tvDescBottom.visibility = View.GONE
            }
        }
        // Reserve takes priority over starting when both flags are true.
        if (isReserveStatus) {
            llDate.visibility = View.VISIBLE
            tvDateTag.setText(R.string.reserve)
            // orderInfo cannot be null here, because isReserveStatus needs a status of 1 or 2, and
            // a null orderInfo gives 0.
            val time = DateTimeUtils.formatMonthDay(
                activity, orderInfo!!.onlineTm
            )
            // An empty formatted date shows reserve_expect on its own. Otherwise the month and day
            // are followed by reserve_start.
            if (TextUtils.isEmpty(time)) {
                tvDate.text = activity.getString(R.string.reserve_expect)
            } else {
                tvDate.text = time + activity.getString(R.string.reserve_start)
            }
        } else if (isStartingStatus) {
            llDate.visibility = View.VISIBLE
            tvDateTag.setText(R.string.starting)
            // ipoDate is multiplied by 1000 before formatting. For example, 1000 becomes 1000000.
            tvDate.text = DateTimeUtils.formatTimestamp(
                DateTimeUtils.MONTH_DAY_CHINESE_FORMAT, bto.ipoDate * 1000
            )
        } else {
            llDate.visibility = View.GONE
        }
        // The date block and the button's idle colour follow the theme: 0.2f for the stroke and
        // tag background, full strength for the text. Without a theme they use the default blue
        // resources. The cast to DownLoadProgressButton is inside the try, so a failure is logged
        // after the earlier colour calls have already taken effect.
        try {
            if (hasCustom && AppUtils.isHexColor(bto.customStyle?.themeColor)
            ) {
                llDate.setStrokeColor(
                    getColor(
                        bto.customStyle.themeColor, 0.2f
                    )
                )
                tvDateTag.setBackgroundColor(
                    getColor(
                        bto.customStyle.themeColor, 0.2f
                    )
                )
                tvDateTag.setTextColor(
                    getColor(
                        bto.customStyle.themeColor
                    )
                )
                tvDate.setTextColor(
                    getColor(
                        bto.customStyle.themeColor
                    )
                )
                (btnDownload as DownLoadProgressButton).setDownloadBeforeBgColor(
                    getColor(
                        bto.customStyle.themeColor
                    )
                )
            } else {
                llDate.setStrokeColorByRes(R.color.color_330F73E9)
                tvDateTag.setBackgroundColor(
                    getColor(activity, R.color.color_330F73E9)
                )
                tvDateTag.setTextColor(
                    getColor(activity, R.color.zy_common_color_0F73E9)
                )
                tvDate.setTextColor(
                    getColor(activity, R.color.zy_common_color_0F73E9)
                )
                (btnDownload as DownLoadProgressButton).setDownloadBeforeBgColor(
                    getColor(activity, R.color.zy_common_color_3385FF)
                )
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("SingleLineOtherHolder", e.message.toString())
        }

        //下载按钮
        btnDownload.visibility = View.VISIBLE
        // The button state is refreshed before the click handler is attached, so a recycled button
        // never shows the state of an earlier item.
        AppDownloadUtil.refreshDownloadButton(activity, btnDownload, bto)
        // Passes the bean's ad type, business, tracking, pull-job, install-notify and ad-click
        // fields to the handler, together with the row's blockId, page, scene and label.
        btnDownload.setOnClickListener(
            AppDownloadUtil.DownloadClickHandler(
                activity,
                bto,
                reference,
                blockId,
                false,
                bto.adType,
                bto.hot,
                bto.businessType,
                bto.trackUrl,
                fromPage,
                sceneName,
                bto.trackData,
                bto.isPullJob,
                labelName,
                bto.installNotifyDesc,
                bto.installNotifyImg,
                bto.adClickUrl
            )
        )
        //按钮icon
        val downloadInfo = DownloadTaskManager.getDownloadInfo(
            activity, bto.packageName, bto.versionCode
        )
        // The custom button icon appears only with a custom theme, no download info for this
        // package and version, and a non-blank icon URL. customStyle is non-null here because
        // hasCustom already checked it.
        if (hasCustom && downloadInfo == null && !bto.customStyle.dlButtonIcon.isNullEmptyOrBlank()
        ) {
            ImageLoader.getInstance().loadImage(
                activity, ivBtnIcon, bto.customStyle.dlButtonIcon, 0, 0
            )
            ivBtnIcon.visible()
        } else {
            ivBtnIcon.gone()
        }
    }

    /**
     * Entry point for binding the row at position. It returns early for a null bean, and otherwise
     * builds the scene string from scene, position and sceneExtra.
     */
    override fun setViewData(position: Int) {
        if (mBean == null) {
            return
        }
        val extendScene = UnifyReportUtil.getAppScene(
            scene, position, sceneExtra
        )
        // The bean's newLabelName is reused as labelName for both click handlers.
        setSingleLine(
            mActivity,
            mDownloadCallback,
            mBean,
            clApp,
            ivIcon,
            ivGreenProtect,
            ivCornerMark,
            llCenter,
            tvName,
            tvRecommendLabel,
            ivGiftPack,
            llAdBottom2,
            tvDeeplinkTag,
            clCenterBottom,
            llDate,
            tvDateTag,
            tvDate,
            tvDescBottom,
            btnDownload,
            blockId,
            fromPage,
            extendScene,
            mBean!!.newLabelName,
            position,
            ivBtnIcon,
            ivCenterBg
        )
        // Only search results get spread images. Every other source clears the container and hides
        // it, so it stays empty after a recycled search row.
        if (isFromSearch) {
            setSpreadViewData()
        } else {
            llSpreadImageContainer.removeAllViews()
            llSpreadImageContainer.visibility = View.GONE
        }
    }

    /**
     * Stores the bean through the base class and records blockId for the next setViewData.
     */
    fun initParams(bto: AppInfoBto?, isFirstLoad: Boolean, blockId: String?) {
        super.initParams(bto, isFirstLoad)
        this.blockId = blockId
    }
    /**
     * Delegates to the base class only, so blockId keeps whatever the three-argument overload set
     * last.
     */
    override fun initParams(bto: AppInfoBto?, isFirstLoad: Boolean) {
        super.initParams(bto, isFirstLoad)
    }

    /**
     * Values of spreadStyle that setSpreadViewData and the hasSpread check recognise.
     */
    companion object {
        /**
         * 大图广告
         */
        private const val SPREAD_IMAGE_BIG = 1

        /**
         * 三张小图广告
         */
        private const val SPREAD_IMAGE_THREE = 2
    }
}
