/*
 * Binds an app detail page's preview gallery into a RecyclerView, with each item shown as a video
 * player, a large image or a small image. Each cell is sized from fixed dimension resources that
 * differ between pad and phone builds. Video cells route their play, full-screen and mobile-data
 * callbacks back into this adapter, and full-screen requests go to whichever fragment matches
 * isDeepLink. On mobile data the adapter shows one shared confirm dialog and saves the playback
 * position; the dialog's right button then finds the player among the attached rows, starts it and
 * seeks back. Image cells load bitmaps with Glide and resize their view by the bitmap's
 * orientation once it arrives.
 */
package com.obtezo.common.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import cn.jzvd.listener.OnVideoClickFullScreenListener
import cn.jzvd.listener.OnVideoClickPlayListener
import cn.jzvd.listener.OnVideoPlayInMobileListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.market.download.util.DownloadUtil
import com.market.net.data.AppDetailInfoBto
import com.market.statistics.StatisticsReporter
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.market.bean.detail.AppDetailPreviewBean
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.fragment.detail.AppDetailDeepLinkFragment
import com.obtezo.market.fragment.detail.AppDetailFragment
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ResourcesUtil.getDimensionPixelSize
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.view.player.CustomPreviewVideoPlayer
import me.jessyan.autosize.AutoSize

/**
 * rv is only used to search the attached rows for the video player. activity hosts the dialog,
 * scales density through AutoSize and is handed to the player. fragment or deepLinkFragment
 * receives the full-screen launch, and scene, appDetailInfoBto and blockId are forwarded with it
 * unchanged.
 */
class AppDetailPreviewAdapter(
    val rv: RecyclerView?,
    private var activity: FragmentActivity?,
    private var fragment: AppDetailFragment?,
    private var deepLinkFragment: AppDetailDeepLinkFragment?,
    private var isDeepLink: Boolean,
    list: MutableList<AppDetailPreviewBean>?,
    private var appName: String,
    private var scene: String?,
    private var appDetailInfoBto: AppDetailInfoBto?,
    private var blockId: String?
) : BaseMultiItemQuickAdapter<AppDetailPreviewBean, BaseViewHolder>(list) {

    /**
     * The three type values must match AppDetailPreviewBean.itemType, because init registers one
     * layout for each of them and convert branches on them. REQUEST_CODE_FULL_SCREEN is passed
     * with every full-screen launch.
     */
    companion object {
        const val ITEM_TYPE_VIDEO = 0

        const val ITEM_TYPE_IMAGE_LARGE = 1

        const val ITEM_TYPE_IMAGE_SMALL = 2

        const val REQUEST_CODE_FULL_SCREEN = 1000
    }

    private val TAG = AppDetailPreviewAdapter::class.java.simpleName

    /**
     * Holds the first flag from the latest mobile-play callback; the dialog's right button reads
     * it to decide whether to report an active play.
     */
    private var isFirst = false
    /**
     * Built lazily on the first mobile-play callback and reused for every later prompt, whichever
     * video row raised it.
     */
    private var mobilePlayVideoDialog: CommonDialogFragment? = null
    /**
     * Only the right button acts: it resumes playback. The left button, single click and dismiss
     * do nothing, so the video stays as it was.
     */
    private var mobilePlayVideoDialogListener =
        object : CommonDialogFragment.DialogListener {
            override fun onLeftClick() {

            }

            override fun onRightClick() {
                try {
                    // The player is looked up again at click time rather than captured, so if the
                    // video row has scrolled out of the attached children, nothing starts.
                    val player = getPlayer()
                    if (player != null) {
                        val adapter = this@AppDetailPreviewAdapter
                        val activity = adapter.activity
                        // startVideo and the seek run only while player.state is not 5; the report
                        // below runs in either case.
                        if (player.state != 5) {
                            player.startVideo()
                            // A value of -1 (never saved) or 0 starts playback from the beginning
                            // without a seek.
                            if (adapter.videoCurrentTime > 0) {
                                // resume from the position saved when the dialog was shown
                                CoroutinesUtil.delayUI(activity, 500) {
                                    player.mediaInterface?.seekTo(adapter.videoCurrentTime)
                                }
                            }
                        }

                        if (adapter.isFirst) {
                            //主动点击了播放
                            StatisticsReporter.getInstance().reportActiveClickVideo()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onSingleClick() {
            }

            override fun onDialogDismiss() {
            }
        }
    /**
     * Playback position in milliseconds saved by showMobilePlayVideoDialog; it stays -1 until a
     * position has been read once.
     */
    private var videoCurrentTime = -1L

    /**
     * BaseMultiItemQuickAdapter inflates the layout registered for item.itemType, so an item with
     * any other type value has no layout here.
     */
    init {
        addItemType(ITEM_TYPE_VIDEO, R.layout.item_app_detail_preview_video)
        addItemType(ITEM_TYPE_IMAGE_LARGE, R.layout.item_app_detail_preview_image_large)
        addItemType(ITEM_TYPE_IMAGE_SMALL, R.layout.item_app_detail_preview_image_small)
        //关闭已经显示的对话框
        dismissShowingDialog()
    }

    /**
     * Only pad builds resize at creation time, and they give both image types the same dp_137 by
     * dp_228 size. Phone builds keep the XML size until a bitmap arrives, and onResourceReady
     * later overrides the size on either build.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, itemType: Int) {
        super.onItemViewHolderCreated(viewHolder, itemType)

        if (!AppUtils.isPadApp()) {
            return
        }

        when (itemType) {
            ITEM_TYPE_IMAGE_LARGE -> {
                ViewUtil.setWidthAndHeight(
                    viewHolder.getView(R.id.iv),
                    getDimensionPixelSize(context, R.dimen.dp_137),
                    getDimensionPixelSize(context, R.dimen.dp_228)
                )
            }

            ITEM_TYPE_IMAGE_SMALL -> {
                ViewUtil.setWidthAndHeight(
                    viewHolder.getView(R.id.iv),
                    getDimensionPixelSize(context, R.dimen.dp_137),
                    getDimensionPixelSize(context, R.dimen.dp_228)
                )
            }
        }
    }

    /**
     * Video rows take their size from the item's isVertical and isLarge flags; image rows wait for
     * the bitmap and size by its shape.
     */
    override fun convert(holder: BaseViewHolder, item: AppDetailPreviewBean) {
        when (item.itemType) {
            ITEM_TYPE_VIDEO -> {
                val player = holder.getView<CustomPreviewVideoPlayer>(R.id.player)
                val layoutParams = player.layoutParams
                // For example, a landscape video becomes dp_270 by dp_162 on a phone and dp_380 by
                // dp_228 on a pad. A vertical large video on a phone becomes dp_112 by dp_199 and
                // a vertical small one dp_91 by dp_162, while a pad uses dp_137 by dp_228 for
                // both.
                if (!item.isVertical) {
                    layoutParams.width = getDimensionPixelSize(
                        context,
                        if (AppUtils.isPadApp()) {
                            R.dimen.dp_380
                        } else {
                            R.dimen.dp_270
                        })
                    layoutParams.height = getDimensionPixelSize(
                        context,
                        if (AppUtils.isPadApp()) {
                            R.dimen.dp_228
                        } else {
                            R.dimen.dp_162
                        })
                } else {
                    if (item.isLarge) {
                        layoutParams.width = getDimensionPixelSize(
                            context,
                            if (AppUtils.isPadApp()) {
                                R.dimen.dp_137
                            } else {
                                R.dimen.dp_112
                            })
                        layoutParams.height = getDimensionPixelSize(
                            context,
                            if (AppUtils.isPadApp()) {
                                R.dimen.dp_228
                            } else {
                                R.dimen.dp_199
                            })
                    } else {
                        layoutParams.width = getDimensionPixelSize(
                            context,
                            if (AppUtils.isPadApp()) {
                                R.dimen.dp_137
                            } else {
                                R.dimen.dp_91
                            })
                        layoutParams.height =
                            getDimensionPixelSize(
                                context,
                                if (AppUtils.isPadApp()) {
                                    R.dimen.dp_228
                                } else {
                                    R.dimen.dp_162
                                }
                            )
                    }
                }

                // The same flags go to the player so its own views can match the cell size chosen
                // above.
                player.setSizeFlags(item.isVertical, item.isLarge)
                // Of these arguments, only the video URL and the activity come from the item or
                // the adapter; the rest are constants for every row.
                player.setUp(
                    item.videoUrl,
                    "",
                    0,
                    null,
                    null,
                    null,
                    -1,
                    activity
                )


                // The item's image URL becomes the poster shown in the player before playback,
                // with a rectangle placeholder drawable.
                ImageLoader.getInstance().loadImage(
                    player.context,
                    player.posterImageView,
                    item.imageUrl,
                    0,
                    0,
                    R.drawable.shape_placeholder_rectangle
                )

                // Plays started on a non-mobile network are reported here. On mobile data the
                // report comes from the dialog's right button instead, and only when isFirst is
                // set.
                player.setOnVideoClickPlayListener(object : OnVideoClickPlayListener {
                    override fun onVideoClickPlay() {
                        if (!DownloadUtil.isMobileNetwork(player.context)) {
                            //主动点击了播放
                            StatisticsReporter.getInstance().reportActiveClickVideo()
                        }
                    }
                })
                // Passes the current playback position, so the full-screen screen can continue
                // from where the preview was. The result comes back to the chosen fragment under
                // REQUEST_CODE_FULL_SCREEN.
                player.setOnVideoClickFullScreenListener(object : OnVideoClickFullScreenListener {
                    override fun onVideoClickFullScreen() {
                        IntentUtil.startFullScreenVideo(
                            player.context,
                            if (isDeepLink) {
                                deepLinkFragment
                            } else {
                                fragment
                            },
                            item.videoUrl,
                            item.imageUrl,
                            player.mediaInterface.currentPosition,
                            REQUEST_CODE_FULL_SCREEN, scene, appDetailInfoBto, blockId
                        )
                    }
                })
                // isFirst and videoCurrentTime are shared by the whole adapter, so the most recent
                // mobile-play callback decides what the dialog's right button does.
                player.setOnVideoPlayInMobileListener(object : OnVideoPlayInMobileListener {
                    override fun onVideoPlayInMobile(first: Boolean) {
                        isFirst = first
                        showMobilePlayVideoDialog(player)
                    }
                })

                val adapter = this@AppDetailPreviewAdapter
                // A tap on the container opens the same full-screen screen as the full-screen
                // button. When the player has no media interface, it falls back to position 0.
                player.setContainerClickListener { view ->
                    IntentUtil.startFullScreenVideo(
                        player.context,
                        if (adapter.isDeepLink) {
                            adapter.deepLinkFragment
                        } else {
                            adapter.fragment
                        },
                        item.videoUrl,
                        item.imageUrl,
                        player.mediaInterface?.currentPosition ?: 0L,
                        REQUEST_CODE_FULL_SCREEN, adapter.scene, adapter.appDetailInfoBto, adapter.blockId
                    )
                }
            }
            // The bitmap goes into a CustomViewTarget wrapping iv, so the sizing below happens
            // only when a bitmap arrives. Failure and clearing do nothing.
            ITEM_TYPE_IMAGE_LARGE -> {
                Glide.with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .placeholder(R.drawable.ic_big_image_placeholder)
                    .into(object : CustomViewTarget<View, Bitmap>(
                        holder.getView<AppCompatImageView>(R.id.iv)
                    ) {

                        override fun onLoadFailed(errorDrawable: Drawable?) {

                        }

                        override fun onResourceCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // A bitmap that arrives after the adapter has been detached from its
                            // RecyclerView is dropped without touching the view.
                            if (recyclerViewOrNull == null) {
                                return
                            }

                            val imageView = holder.getView<AppCompatImageView>(R.id.iv)
                            val layoutParams = imageView.layoutParams
                            // Only a strictly wider bitmap counts as landscape. A 1920x1080 bitmap
                            // on a phone gets dp_270 by dp_162. Both a 1080x1920 bitmap and a
                            // square one take the portrait branch, which gives dp_112 by dp_199 on
                            // a phone.
                            if (resource.width > resource.height) {
                                layoutParams.width = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_380
                                    } else {
                                        R.dimen.dp_270
                                    }
                                )
                                layoutParams.height = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_228
                                    } else {
                                        R.dimen.dp_162
                                    }
                                )
                            } else {
                                layoutParams.width = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_137
                                    } else {
                                        R.dimen.dp_112
                                    }
                                )
                                layoutParams.height = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_228
                                    } else {
                                        R.dimen.dp_199
                                    }
                                )
                            }
                            // Assigning the params back through setLayoutParams makes the view lay
                            // out again at the new size before the bitmap is shown.
                            imageView.layoutParams = layoutParams
                            imageView.setImageBitmap(resource)
                        }
                    })
            }
            // Same flow as the large image, except that portrait bitmaps on a phone get the
            // smaller dp_91 by dp_162 size.
            ITEM_TYPE_IMAGE_SMALL -> {
                Glide.with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .placeholder(R.drawable.ic_big_image_placeholder)
                    .into(object : CustomViewTarget<View, Bitmap>(
                        holder.getView<AppCompatImageView>(R.id.iv)
                    ) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {

                            if (recyclerViewOrNull == null) {
                                return
                            }

                            val imageView = holder.getView<AppCompatImageView>(R.id.iv)
                            val layoutParams = imageView.layoutParams
                            if (resource.width > resource.height) {
                                layoutParams.width = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_380
                                    } else {
                                        R.dimen.dp_270
                                    }
                                )
                                layoutParams.height = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_228
                                    } else {
                                        R.dimen.dp_162
                                    }
                                )
                            } else {
                                layoutParams.width = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_137
                                    } else {
                                        R.dimen.dp_91
                                    }
                                )
                                layoutParams.height = getDimensionPixelSize(
                                    context,
                                    if (AppUtils.isPadApp()) {
                                        R.dimen.dp_228
                                    } else {
                                        R.dimen.dp_162
                                    }
                                )
                            }
                            imageView.layoutParams = layoutParams
                            imageView.setImageBitmap(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {

                        }

                        override fun onResourceCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }
    }

    /**
     * Phone builds apply AutoSize's global density for the activity before each row is inflated,
     * so the dimension resources used above resolve at the adapted density; pad builds skip this.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (!AppUtils.isPadApp()) {
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Returns the first attached child that has a CustomPreviewVideoPlayer under R.id.player. Only
     * rows currently laid out are searched, so the result is null when rv is null, when no video
     * row is attached, or when the search throws.
     */
    private fun getPlayer(): CustomPreviewVideoPlayer? {
        val rv = rv ?: return null
        try {
            val childCount = rv.childCount
            for (i in 0 until childCount) {
                val childAt = rv.getChildAt(i)
                val player = childAt.findViewById<View>(R.id.player)
                if (player is CustomPreviewVideoPlayer) {
                    return player
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The dialog texts come from activity strings and are null if the activity is null. It is
     * shown under TAG_VIDEO_PREVIEW only when AppUtils.canShowDialog allows, and that is the tag
     * dismissShowingDialog looks for.
     */
    private fun showMobilePlayVideoDialog(player: CustomPreviewVideoPlayer?) {
        try {
            if (mobilePlayVideoDialog == null) {
                mobilePlayVideoDialog = CommonDialogFragment.Builder()
                    .setContent(activity?.getString(R.string.dialog_mobile_play_video_1))
                    .setLeftBtnText(activity?.getString(R.string.dialog_mobile_play_video_2))
                    .setRightBtnText(activity?.getString(R.string.dialog_mobile_play_video_3))
                    .setOnClickListener(mobilePlayVideoDialogListener)
                    .build()
            }
            val activity = activity
            if (AppUtils.canShowDialog(activity, mobilePlayVideoDialog, Constants.TAG_VIDEO_PREVIEW)) {
                mobilePlayVideoDialog!!.show(activity!!, Constants.TAG_VIDEO_PREVIEW)
            }
            // A null player or media interface throws at this line and lands in the empty catch,
            // leaving the previous videoCurrentTime in place.
            videoCurrentTime = player?.mediaInterface?.currentPosition!!
        } catch (e: Exception) {
        }
    }

    /**
     * Looks up a CommonDialogFragment under TAG_VIDEO_PREVIEW in the activity's fragment manager
     * and dismisses it. dismissAllowingStateLoss lets this commit even after the activity's state
     * has been saved.
     */
    private fun dismissShowingDialog() {
        if (activity != null) {
            val activity = activity!!
            val dialogFragment = activity.supportFragmentManager
                .findFragmentByTag(Constants.TAG_VIDEO_PREVIEW)
            if (dialogFragment is CommonDialogFragment) {
                dialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Puts the first attached video player back into its start layout; it does nothing when no
     * video row is attached.
     */
    fun showPlayIcon(){
        val player = getPlayer()
        if (player != null) {
            player.showStartLayout()
        }
    }
}
