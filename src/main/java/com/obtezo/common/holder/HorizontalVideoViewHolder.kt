/*
 * Shows one module as a horizontal RecyclerView of video cards inside flContainer. setViewData is
 * empty, so the adapter must call setViewDataWithAdapter, passing a SparseArray that keeps one
 * strip per module position; this lets a module's strip and its scroll position outlive this
 * holder. Exposure is tracked on the HomeListBean through lastExposedPosition, so it also survives
 * recycling and is counted per bean.
 */
package com.obtezo.common.holder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bean.HomeListBean
import com.market.net.data.AppInfoBto
import com.market.net.data.ImageAssInfoBto
import com.market.statistics.OtherReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.CommAssAdapter
import com.obtezo.common.util.AppUtils
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.utils.IntentUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.RecyclerViewUtil
import imageloader.ImageLoader
import java.lang.ref.WeakReference

/**
 * A horizontal strip of video cards (cover and title). A card with a video opens it full screen
 * with its app (the player's download button), one without opens its app's detail. Each module's
 * list is cached by position, as in the other horizontal holders, and the cards that come into
 * view are reported once.
 */
class HorizontalVideoViewHolder(
    val activity: FragmentActivity?, itemView: View, fromPage: String?, scene: String?,
    downloadCallback: WeakReference<DownloadCallBackInterface?>?, adapter: CommAssAdapter?
) : BaseViewHolder<HomeListBean?>(activity, itemView, fromPage, scene, adapter) {

    private val flContainer: FrameLayout = itemView.requireViewById(R.id.fl_container)

    init {
        @Suppress("UNCHECKED_CAST")
        setDownloadCallback(downloadCallback as WeakReference<DownloadCallBackInterface>?)
    }

    override fun setViewData(modulePosition: Int) {}

    /**
     * With a non-empty mDataList, the bean is looked up by module position; otherwise the single
     * mBean is used. An out-of-range position gives null.
     */
    private fun getHomeListBean(modulePosition: Int): HomeListBean? =
        if (ListUtil.isEmpty(mDataList)) mBean else mDataList.getOrNull(modulePosition)

    fun setViewDataWithAdapter(modulePosition: Int, recyclerViewArray: SparseArray<RecyclerView>?) {
        if (modulePosition < 0 || recyclerViewArray == null) return
        val bean = getHomeListBean(modulePosition) ?: return
        // Detaching the old strip first frees it for reuse by another holder.
        flContainer.removeAllViews()
        var recyclerView = recyclerViewArray[modulePosition]
        // A cached strip still attached to another holder cannot be added here, because a view has
        // only one parent. In that case a new strip is built and replaces the cache entry.
        if (recyclerView == null || recyclerView.parent != null) {
            recyclerView = RecyclerView(itemView.context).apply {
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                adapter = VideoCardAdapter()
                // The listener keeps the modulePosition of the bind that created the strip, which
                // matches the cache key the strip is stored under.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                        reportShowHorizontal(rv, newState, modulePosition)
                    }
                })
            }
            recyclerViewArray.put(modulePosition, recyclerView)
        }
        (recyclerView.adapter as VideoCardAdapter).setData(bean.getImageAssList())
        flContainer.addView(recyclerView)
        // Posted so the report runs after layout, when the visible range of the newly added strip
        // is known.
        recyclerView.post { reportShowHorizontal(recyclerView, RecyclerView.SCROLL_STATE_IDLE, modulePosition) }
    }

    /** Reports the apps of the cards visible once the strip rests, each card once per bean. */
    fun reportShowHorizontal(recyclerView: RecyclerView?, scrollState: Int, modulePosition: Int) {
        if (recyclerView == null || scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val bean = getHomeListBean(modulePosition) ?: return
        val cards = bean.getImageAssList() ?: return
        // Clamped to the last card index, so an empty list gives -1 and the method returns.
        val last = minOf(RecyclerViewUtil.getLastVisiblePosition(recyclerView), cards.size - 1)
        // Worked example: with lastExposedPosition at 2 and cards 0 to 7, a rest that shows up to
        // card 5 reports cards 3, 4 and 5 and stores 5. Scrolling back to card 4 then reports
        // nothing.
        if (last < 0 || last <= bean.lastExposedPosition) return
        val start = bean.lastExposedPosition + 1
        bean.lastExposedPosition = last
        // Null cards and cards without an app are skipped, but they still count as exposed.
        val apps: List<AppInfoBto> = cards.subList(start, last + 1).mapNotNull { it?.adAppInfo }
        if (apps.isNotEmpty()) OtherReportUtil.reportExposure_AppList(activity, apps, fromPage, true)
    }

    /**
     * Declared inner so the cards can use the holder's activity and scene.
     */
    private inner class VideoCardAdapter : RecyclerView.Adapter<VideoCardAdapter.CardHolder>() {
        private var cards: List<ImageAssInfoBto?> = emptyList()

        fun setData(list: List<ImageAssInfoBto?>?) {
            cards = list ?: emptyList()
            notifyDataSetChanged()
        }

        inner class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iv: ImageView = view.requireViewById(R.id.iv)
            val tv: TextView = view.requireViewById(R.id.tv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_horizontal_video_card, parent, false))

        override fun getItemCount() = cards.size

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            // A null card is left unbound.
            val card = cards[position] ?: return
            ImageLoader.getInstance().loadImage(activity, holder.iv, card.imageUrl, 0, 0, R.drawable.shape_placeholder_rectangle)
            holder.tv.text = card.imageName
            holder.itemView.setOnClickListener {
                val host = activity ?: return@setOnClickListener
                val app = card.adAppInfo
                // A video URL takes priority. Without one, a card opens its app's detail, and with
                // neither the tap does nothing. When there is no activity, the tap also does
                // nothing.
                if (!card.videoUrl.isNullOrEmpty()) {
                    IntentUtil.startFullScreenVideo(host, host, card.videoUrl, card.imageUrl, 0, 0, scene, AppUtils.toAppDetailInfo(app), null)
                } else if (app != null) {
                    AppDetailActivity.schemeStart(host, false, app.packageName, app.trackData, scene)
                }
            }
        }
    }
}
