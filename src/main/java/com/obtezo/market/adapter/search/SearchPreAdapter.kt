package com.obtezo.market.adapter.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.market.net.data.AppInfoBto
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.market.activity.detail.AppDetailActivity
import com.obtezo.market.databinding.ItemSingleLineSearchpreBinding
import com.obtezo.market.listener.DownloadCallBackInterface
import imageloader.ImageLoader

/**
 * Suggestions shown while a keyword is typed: matching apps first (icon, name, summary and a
 * download button), then suggested words. A tapped app opens its detail page; a tapped word is
 * handed to onWordClick, which runs the search.
 */
class SearchPreAdapter(
    activity: FragmentActivity?,
    downloadCallback: DownloadCallBackInterface?,
    private val onWordClick: (String) -> Unit
) : BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>(activity, downloadCallback) {

    companion object {
        const val VIEW_TYPE_APP = 0
        const val VIEW_TYPE_WORD = 1
    }

    init {
        setNeedFooter(false)
        pageId = "101AWF201"
    }

    /** Apps first, then words; blank words are left out. */
    fun setSuggestions(apps: List<AppInfoBto>?, words: List<String>?) {
        val list = mutableListOf<Any>()
        apps?.let { list.addAll(it) }
        words?.filterTo(list) { !TextUtils.isEmpty(it) }
        setData(list)
        notifyDataSetChanged()
    }

    /** Refreshes the rows of the app with this package, after its download state changed. */
    fun notifyAdapter(packageName: String?) {
        dataList?.forEachIndexed { i, item ->
            if (item is AppInfoBto && TextUtils.equals(item.packageName, packageName)) notifyItemChanged(i)
        }
    }

    override fun getItemType(position: Int): Int =
        if (dataList?.getOrNull(position) is AppInfoBto) VIEW_TYPE_APP else VIEW_TYPE_WORD

    override fun createView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_APP) {
            AppHolder(ItemSingleLineSearchpreBinding.inflate(inflater, parent, false))
        } else {
            WordHolder(inflater.inflate(R.layout.item_search_pre_word, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList?.getOrNull(position) ?: return
        when (holder) {
            is AppHolder -> holder.bind(item as AppInfoBto)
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
            initBtnStateHorizontal(binding.btnDownload, app, "101AWF201", pageId, scene, downloadCallback)
            binding.cl.setOnClickListener {
                activity?.let { AppDetailActivity.schemeStart(it, false, app.packageName, app.trackData, scene) }
            }
        }
    }

    inner class WordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvWord: TextView = itemView.requireViewById(R.id.tv_word)
        fun bind(word: String) {
            tvWord.text = word
            itemView.setOnClickListener { onWordClick(word) }
        }
    }
}
