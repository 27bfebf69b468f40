/*
 * Builds the search suggestion list from two sources: app entries, among which ad entries are
 * marked by item_type 2, and plain word strings. The data list holds both kinds as Any.
 * getItemType picks the row type from each element's class and item_type, createView builds the
 * matching holder, and onBindViewHolder casts the element back. Ad rows place the app row layout
 * inside the ad SDK's self-render container and register its views with the ad. The ad's show and
 * click callbacks then drive the statistics reports. Download state changes reach the rows through
 * notifyAdapter.
 */
package com.obtezo.market.adapter.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import adrequest.AdRequestBuilder
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.util.SearchPreBiddingUtil
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener
import com.obtezo.market.databinding.ItemSingleLineSearchpreBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import imageloader.ImageLoader

/**
 * Suggestions shown while a keyword is typed: matching apps first (icon, name, summary and a
 * download button), with the ads merged among them (item_type 2 rows), then suggested words. A
 * tapped app opens its detail page; a tapped word is handed to onWordClick, which runs the search.
 */
class SearchPreAdapter(
    activity: FragmentActivity?,
    downloadCallback: DownloadCallBackInterface?,
    private val onWordClick: (String) -> Unit
) : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>(activity, downloadCallback) {

    companion object {
        const val VIEW_TYPE_APP = 0
        const val VIEW_TYPE_WORD = 1
        const val VIEW_TYPE_AD = 2
    }

    init {
        setNeedFooter(false)
        // The same page id is later passed to the download buttons of the app rows.
        pageId = "101AWF201"
    }

    /** Apps first, then words; blank words are left out. */
    fun setSuggestions(apps: List<AppInfoBto>?, words: List<String>?) {
        // For example, apps [A, ad, B] and words ["x", "", "y"] give [A, ad, B, "x", "y"]. Ad
        // entries keep their place because they already sit in the app list. Null lists add
        // nothing, so two nulls give an empty list.
        val list = mutableListOf<Any>()
        apps?.let { list.addAll(it) }
        words?.filterTo(list) { !TextUtils.isEmpty(it) }
        setData(list)
        // The whole list is replaced, so every row is redrawn rather than diffed.
        notifyDataSetChanged()
    }

    /** Refreshes the rows of the app with this package, after its download state changed. */
    fun notifyAdapter(packageName: String?) {
        // Every index with a matching package is refreshed, ad entries included, since they are
        // AppInfoBto too. A null package name matches only entries whose package name is also
        // null.
        dataList?.forEachIndexed { i, item ->
            if (item is AppInfoBto && TextUtils.equals(item.packageName, packageName)) notifyItemChanged(i)
        }
    }

    override fun getItemType(position: Int): Int {
        val item = dataList?.getOrNull(position)
        // Anything that is not an AppInfoBto, including the null from a position past the end,
        // becomes a word row.
        return if (item !is AppInfoBto) VIEW_TYPE_WORD else if (item.item_type == 2) VIEW_TYPE_AD else VIEW_TYPE_APP
    }

    override fun createView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_APP -> AppHolder(ItemSingleLineSearchpreBinding.inflate(inflater, parent, false))
            VIEW_TYPE_AD -> {
                // the ad's views stand in the ad SDK's container, which tracks its showing and taps
                val binding = ItemSingleLineSearchpreBinding.inflate(inflater)
                val container = NativeSelfRenderAdContainer(parent.context)
                container.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                container.addView(binding.root, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                AdHolder(container, binding)
            }
            else -> WordHolder(inflater.inflate(R.layout.item_search_pre_word, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of the list binds nothing.
        val item = dataList?.getOrNull(position) ?: return
        when (holder) {
            is AppHolder -> holder.bind(item as AppInfoBto)
            is AdHolder -> (item as AppInfoBto).adResponse?.let { holder.bind(it) }
            is WordHolder -> holder.bind(item.toString())
        }
    }

    inner class AppHolder(private val binding: ItemSingleLineSearchpreBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(app: AppInfoBto) {
            binding.tvName.text = app.name
            binding.tvDesc.text = app.briefDesc
            ImageLoader.getInstance().loadRoundImage(
                activity, binding.ivIcon, app.imgUrl, 0, 0,
                activity?.resources?.getDimensionPixelOffset(R.dimen.dp_12) ?: 0, R.drawable.ic_app_logo
            )
            // The base adapter sets up the download button's state and clicks for this app and
            // scene.
            initBtnStateHorizontal(binding.btnDownload, app, "101AWF201", pageId, scene, downloadCallback)
            binding.cl.setOnClickListener {
                // Nothing opens while the adapter has no activity.
                activity?.let { AppDetailActivity.schemeStart(it, false, app.packageName, app.trackData, scene) }
            }
        }
    }

    /** An ad row: the ad's app, icon and text, its taps and showing handled by the ad. */
    inner class AdHolder(private val container: NativeSelfRenderAdContainer, private val binding: ItemSingleLineSearchpreBinding) :
        RecyclerView.ViewHolder(container) {
        fun bind(ad: INativeAdResponse) {
            // Without an activity the row is left unbound, since both image loading and ad
            // registration take one.
            val activity = activity ?: return
            // Ads with an empty app name show their title instead.
            binding.tvName.text = if (TextUtils.isEmpty(ad.appName)) ad.title else ad.appName
            binding.tvDesc.text = ad.description
            ImageLoader.getInstance().loadRoundImage(
                activity, binding.ivIcon, ad.iconUrl, 0, 0,
                activity.resources.getDimensionPixelOffset(R.dimen.dp_12), R.drawable.ic_app_logo
            )
            // The button is reset to its initial state before the ad's download transfer listener
            // is attached.
            binding.btnDownload.setStateInitial(false, false)
            AdManager.setDownloadTransferListener(ad, activity, scene)
            // These row views are handed to the ad as its clickable views, together with the
            // container and the download button.
            val views = listOf(binding.ivIcon, binding.tvName, binding.tvDesc, binding.btnDownload, binding.clApp)
            // The render spec names the row layout and the ids of its title, description, icon and
            // button, which match the binding used above.
            val render = AdRequestBuilder.Builder(R.layout.item_single_line_searchpre).setTitleId(R.id.tv_name)
                .setDescId(R.id.tv_desc).setIconId(R.id.iv_icon).setButtonViewId(R.id.btn_download).build()
            ad.registerNativeClickableView(container, views, activity, binding.btnDownload, render,
                object : MarketNativeRenderAdEventListener {
                    override fun onAdShow() {
                        // Show and click are reported with the same fields and differ only in the
                        // event name.
                        UnifyReportManager.get().reportAd("adShow", ad.query, ad.adId, ad.packageName, ad.price, null,
                            ad.traceId, ad.adUniqueId, ad.adSourceId, scene, ad.adCodeId)
                        // a kept bidding ad shows once
                        SearchPreBiddingUtil.removeCacheAd(ad.adId, ad.packageName)
                    }

                    override fun onAdClick() {
                        UnifyReportManager.get().reportAd("adClick", ad.query, ad.adId, ad.packageName, ad.price, null,
                            ad.traceId, ad.adUniqueId, ad.adSourceId, scene, ad.adCodeId)
                    }

                    // Close and error events are ignored for suggestion ads.
                    override fun onAdClose() {}

                    override fun onAdError(errorMsg: String?) {}
                })
        }
    }

    inner class WordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvWord: TextView = itemView.requireViewById(R.id.tv_word)
        fun bind(word: String) {
            tvWord.text = word
            // The listener is set again on every bind, so a recycled row sends the word it
            // currently shows.
            itemView.setOnClickListener { onWordClick(word) }
        }
    }
}
