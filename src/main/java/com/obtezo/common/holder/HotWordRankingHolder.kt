/*
 * Shows a home-feed module of ranked hot search words: a title bar above a nested RecyclerView
 * laid out as a two-column grid inside flContainer. The host calls setViewDataWithAdapter with the
 * module position and a SparseArray that keeps one inner RecyclerView per position, so a module
 * that scrolls back into view reuses its list instead of building a new one. HotWordRankingAdapter
 * copies the module's word list, and each row bind looks up the module again through
 * getHomeListBean to build its report scenes. A row reports a show event on full exposure, once
 * per word as tracked by the outer adapter; a click opens SearchActivity and reports the click.
 */
package com.obtezo.common.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.market.net.data.HotWordInfo
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.ui.views.ExposeConstraintLayout

import bean.HomeListBean

/**
 * RecyclerView 套 RecyclerView
 */
class HotWordRankingHolder(
    val activity: FragmentActivity?, itemView: View, scene: String?, moduleName: String?,
    adapter: BaseRecyclerAdapter<*, *>?
) : BaseViewHolder<HomeListBean?>(activity, itemView, scene, moduleName, adapter) {

    private val TAG: String = HotWordRankingHolder::class.java.simpleName

    // fl_container 套 horizontalRecyclerView
    private val flContainer: FrameLayout = itemView.findViewById(R.id.fl_container)

    private val layoutTitle: ViewGroup? = itemView.findViewById(R.id.layout_title_more)
    private val tvTitle: AppCompatTextView? = itemView.findViewById(R.id.tv_title)
    private val tvMore: AppCompatTextView? = itemView.findViewById(R.id.tv_more)
    private val ivMore: AppCompatImageView? = itemView.findViewById(R.id.iv_more)

    /**
     * Returns the module at position in mDataList, or null when the list is empty or the position
     * is outside 0 until size; both the outer bind and every inner row bind go through this.
     */
    private fun getHomeListBean(position: Int): HomeListBean? {
        return if (!ListUtil.isEmpty(mDataList) && position > -1 && position < mDataList.size) {
            mDataList[position]
        } else null
    }

    /**
     * Sets up one module's list: a two-column grid, a new adapter filled with the module's words,
     * then caches the view under modulePosition (replacing any earlier entry) and attaches it to
     * flContainer. Any null argument makes it do nothing.
     */
    private fun initRecyclerView(
        homeListBean: HomeListBean?,
        array: SparseArray<RecyclerView>?,
        view: RecyclerView?,
        modulePosition: Int
    ) {
        if (homeListBean == null || array == null || view == null) {
            return
        }
        // A GridLayoutManager with a span count of 2 is vertical by default, so ranks fill row by
        // row: positions 0 and 1 share the first row, and 2 and 3 the second.
        view.layoutManager = GridLayoutManager(activity, 2)
        val horizontalAdapter = HotWordRankingAdapter(activity, modulePosition)
        horizontalAdapter.setHorizontalData(homeListBean.getHotWordList())
        view.adapter = horizontalAdapter
        array.put(modulePosition, view)
        flContainer.addView(view)
    }

    /**
     * The title falls back to the hot_word_title string when the module title is empty, and the
     * more text and arrow are always hidden for this module.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setViewDataWithAdapter(
        position: Int,
        array: SparseArray<RecyclerView>?
    ) {
        if (position < 0 || array == null) {
            return
        }

        val homeListBean = getHomeListBean(position) ?: return

        layoutTitle?.visibility = View.VISIBLE
        tvTitle?.run {
            text = if (TextUtils.isEmpty(homeListBean.getTitle())) {
                activity?.getString(R.string.hot_word_title)
            } else {
                homeListBean.getTitle()
            }
        }
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.GONE

        // The container is emptied first, so whichever branch runs below, the list it attaches is
        // the only child.
        flContainer.removeAllViews()

        val horizontalRV = array.get(position)
        // A view can have only one parent, so a cached list that is still attached elsewhere is
        // not moved; a new RecyclerView is built and replaces the cache entry.
        if (horizontalRV == null || horizontalRV.parent != null) {
            initRecyclerView(
                homeListBean,
                array,
                RecyclerView(activity!!),
                position
            )
            return
        }
        if (horizontalRV.adapter is HotWordRankingAdapter) {
            val horizontalAdapter = horizontalRV.adapter as HotWordRankingAdapter
            horizontalAdapter.setHorizontalData(homeListBean.getHotWordList())
            // A full data-set change rebinds every row and keeps the list in step with the new
            // item count.
            horizontalRV.adapter!!.notifyDataSetChanged()
            flContainer.addView(horizontalRV)
            return
        }

        // The cached view exists but carries some other adapter, so it is set up again in place.
        initRecyclerView(homeListBean, array, horizontalRV, position)
    }

    override fun setViewData(position: Int) {}

    /**
     * 热词排行列表的适配器
     */
    inner class HotWordRankingAdapter(
        private var activity: FragmentActivity?,
        private val modulePosition: Int
    ) : RecyclerView.Adapter<HotWordRankingAdapter.HotWordRankingViewHolder>() {
        private var hotWordList: MutableList<HotWordInfo>? = null

        /**
         * Fills one row with its rank, word, optional hot icon, exposure reporting and click
         * handling. It returns without touching the row when the activity, module or holder is
         * null, or when the word list is empty.
         */
        private fun bindApp(
            homeListBean: HomeListBean?,
            holder: HotWordRankingViewHolder?,
            position: Int
        ) {
            if (activity == null ||
                homeListBean == null || holder == null
            ) {
                return
            }

            if (ListUtil.isEmpty(hotWordList)) {
                return
            }

            val hotWordInfo = hotWordList!![position]
            // A null entry collapses the row to zero size and hides it; visible() below makes the
            // row shown again when the holder is later reused for a real word.
            if(hotWordInfo == null){
                ViewUtil.setWidthAndHeight(holder.itemView, 0, 0)
                holder.itemView.gone()
                return
            }
            holder.itemView.visible()

            // 更新热搜排名数序
            val rankingNum = position + 1
            // The rank is the 1-based position: positions 0 to 2 show 1 to 3 in color_FFF84E39,
            // and position 4, for example, shows 5 in black_40.
            holder.tvRanking.setTextColor(
                when(rankingNum){
                    1, 2, 3 -> activity?.getColor(R.color.color_FFF84E39)!!
                    else -> activity?.getColor(R.color.black_40)!!
                }
            )
            holder.tvRanking.text = rankingNum.toString()
            holder.tvWord.text = hotWordInfo.getText()
            // Only a word whose hot value is 1 gets ic_search_hot at the right of the text; any
            // other value clears the icon, which matters because rows are recycled.
            holder.tvWord.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (hotWordInfo.getHot() == 1) ContextCompat.getDrawable(activity!!, R.drawable.ic_search_hot) else null,
                null
            )

            // The module scene uses the same title fallback as the header; the app scene then adds
            // this row's position.
            val moduleScene =
                UnifyReportUtil.getModuleScene(
                    scene,
                    if (TextUtils.isEmpty(homeListBean.getTitle())) activity?.getString(R.string.hot_word_title) else homeListBean.getTitle(),
                    homeListBean.getModuleId(), modulePosition, null)
            val appScene: String = UnifyReportUtil.getAppScene(moduleScene, position, null)
            // Nothing happens on first exposure. On full exposure the outer adapter's record of
            // exposed objects limits each word to one show report, which runs in an IO coroutine
            // while the word is recorded at once.
            holder.eclExpose.setExposeCallback(
                {
                    // 曝光
                },
                {
                    // 上报完全曝光
                    if (!mAdapter!!.isNormalExpose(hotWordInfo)) {
                        CoroutinesUtil.launchIO(mActivity){
                            reportItemShow(position, appScene, hotWordInfo, homeListBean.getSceneExtra())
                        }

                        mAdapter.addNormalExposeObject(hotWordInfo)
                    }
                })
            // Item 点击逻辑
            holder.itemView.setOnClickListener { view: View? ->
                val intent = Intent()
                // The search screen receives the word, a hotWords source tag and the hot flag; the
                // click is then reported with this row's scene and position.
                intent.putExtra("external_keyword", hotWordInfo.getText())
                intent.putExtra("searchFrom", "hotWords")
                // 1=热词 0=不是热词
                intent.putExtra("isAddHot", hotWordInfo.getHot())
                SearchActivity.start(
                    activity!!, intent
                )

                UnifyReportManager.get().reportSearchHotWords(
                    "hotWordsClick", appScene, hotWordInfo.getText(), position,
                    hotWordInfo.getHot(), homeListBean.getSceneExtra()
                )
            }
        }

        /**
         * Silently does nothing for a null word or a position outside the word list.
         */
        internal fun reportItemShow(
            position: Int,
            scene: String?,
            hotWordInfo: HotWordInfo?,
            sceneExtra: String?
        ) {
            if (position < 0 || position >= itemCount || hotWordInfo == null) {
                return
            }
            UnifyReportManager.get().reportSearchHotWords(
                "hotWordsShow", scene, hotWordInfo.getText(), position,
                hotWordInfo.getHot(), sceneExtra
            )
        }

        override fun getItemCount(): Int {
            return ListUtil.getSize(hotWordList)
        }

        /**
         * Clears the existing list in place, or creates it on first use, then copies hwList in; a
         * null hwList leaves the list empty, so itemCount becomes 0. The caller must notify the
         * adapter afterwards.
         */
        fun setHorizontalData(hwList: List<HotWordInfo>?) {
            if (hotWordList != null) {
                hotWordList!!.clear()
            } else {
                hotWordList = mutableListOf<HotWordInfo>()
            }
            if(hwList == null){
                return
            }
            hotWordList?.run {
                addAll(hwList)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordRankingViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hot_word_ranking, parent, false)
            return HotWordRankingViewHolder(view)
        }


        override fun onBindViewHolder(
            holder: HotWordRankingViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // With no payloads, the base class forwards to the two-argument overload; with
            // payloads, the row is still fully rebound.
            if (ListUtil.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            // A row finds its module by modulePosition in the outer holder's list, not by its own
            // position; a modulePosition outside that list leaves the row unbound.
            val homeListBean = getHomeListBean(modulePosition) ?: return
            bindApp(homeListBean, holder, position)
        }


        override fun onBindViewHolder(holder: HotWordRankingViewHolder, position: Int) {
            val homeListBean = getHomeListBean(modulePosition) ?: return
            bindApp(homeListBean, holder, position)
        }

        /**
         * HotWordRankingAdapter 对应的 ViewHolder
         */
        inner class HotWordRankingViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val eclExpose: ExposeConstraintLayout = itemView.findViewById(R.id.ecl_expose)
            val tvRanking: TextView = itemView.findViewById(R.id.tv_ranking)
            val tvWord: TextView = itemView.findViewById(R.id.tv_word)
        }
    }

}
