/*
 * Lists category rows, game categories first and app categories after them. Each row shows a
 * second-level category with its icon, a colored name and a three-column grid of third-level
 * entries, and a footer row comes last. Row types come from the base class's dataList, but row
 * contents come from gameCate and appCate. Binding therefore needs every normal position to be
 * below gameCate.size + appCate.size. A tap on a row or grid entry goes through onCateClick, which
 * sends a report and opens CateListActivity.
 */
package com.market.classification.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import com.market.classification.CateListActivity
import com.market.classification.bean.CateSecond
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.BaseRecyclerAdapter
import com.obtezo.common.holder.CommFooterHolder
import com.obtezo.market.databinding.ItemCateNewCategoryBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.view.preview.ColorUtil

class ClassificationNewAdapter :
    BaseRecyclerAdapter<CateSecond, RecyclerView.ViewHolder> {

    /**
     * Rows 0 to gameCate.size - 1 show these entries; appCate fills the rows after them.
     */
    var gameCate: MutableList<CateSecond> = mutableListOf()
    var appCate: MutableList<CateSecond> = mutableListOf()

    /**
     * The base class starts with no data; fromPage and scene go into base fields that reports and
     * CateListActivity launches use later.
     */
    constructor(activity: FragmentActivity, fromPage: String?, scene: String?) : super(
        activity,
        null
    ) {
        this.fromPage = fromPage
        this.scene = scene
    }

    override fun createView(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Int.MAX_VALUE is the footer type from getItemType. The holder is stored in footerView so
        // bindFooterItem can reach it, and -1/-2 give it MATCH_PARENT width and WRAP_CONTENT
        // height.
        if (viewType == Int.MAX_VALUE) {
            val footerView =
                LayoutInflater.from(activity).inflate(R.layout.layout_vertical_footer, parent, false)
            footerView.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
            val vh = CommFooterHolder(footerView)
            this.footerView = vh
            return vh
        }


        val binding = ItemCateNewCategoryBinding.inflate(LayoutInflater.from(activity), parent, false
        )
        // Below API 28 the card's elevation is set to 2dp in code.
        if (Build.VERSION.SDK_INT < 28) {
            binding.cvCateSecond.elevation = DimenUtil.dp2px(2f).toFloat()
        }
        return NormalViewHolder(binding)
    }

    /**
     * Only the position equal to dataList.size is the footer; every other position is type 1. For
     * example, with 5 entries, position 5 is the footer.
     */
    override fun getItemType(position: Int): Int {
        if (position == this.dataList.size) {
            return Int.MAX_VALUE
        }
        return 1
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is NormalViewHolder) {
            // For example, with 3 game rows, position 4 is not a game and shows appCate[1].
            val isGame = position < gameCate.size
            val second = if (isGame) gameCate[position] else appCate[position - gameCate.size]
            // The header shows on the first game row and the first app row. If gameCate is empty,
            // both tests hit position 0, isGame is false, and the app label is shown.
            if (position == 0 || position == gameCate.size) {  // 应用游戏显示头分隔
                holder.tvFirst?.visibility = View.VISIBLE
                holder.tvFirst?.text =
                    if (isGame) activity.getString(R.string.cate_new_game) else activity.getString(
                        R.string.cate_new_app
                    )
            } else {
                holder.tvFirst?.visibility = View.GONE
            }

            ImageLoader.getInstance().loadImage(activity,holder.ivIcon,second.icon,0,0,R.drawable.ic_icon_placeholder)
            holder.tvSecond?.text = second.cate
            // 解析颜色代码
            runCatching { ColorUtil.getColor(second.font!!) }
                .onSuccess {
                    holder.tvSecond?.setTextColor(it)
                }.onFailure {
                    holder.tvSecond?.setTextColor(ColorUtil.getColor(activity, R.color.color_333333))
                }
            // thirdIndex -1 stands for the second-level category itself.
            holder.secondContainer?.setOnClickListener { onCateClick(position, -1, second) }

            // 解析三级分类列表
            holder.gridThird?.removeAllViews()
            val list = second.cateList
            if (list.isNullOrEmpty()) {
                holder.gridThird?.visibility = View.GONE
            } else {
                holder.gridThird?.visibility = View.VISIBLE
                holder.gridThird?.columnCount = 3
                list.forEachIndexed { index, third ->
                    val cateThird = LayoutInflater.from(activity)
                        .inflate(R.layout.item_cate_new_third, holder.gridThird, false)
                    val tvThird = cateThird.findViewById<TextView>(R.id.tv_cate_third)
                    // Names longer than 4 characters are cut to 4 plus "...", so a 6-character
                    // name shows its first 4 characters followed by "...".
                    tvThird.text = third.cate.run {
                        if (this.length > 4) {
                            take(4) + "..."
                        } else {
                            this
                        }
                    }
                    // 分割线
                    val divider = cateThird.findViewById<View>(R.id.v_third_divide)
                    // Indexes 2, 5, 8 and so on sit in the third column, the last of each grid
                    // row, so their divider is hidden.
                    if (index % 3 == 2) {
                        divider.visibility = View.GONE
                    } else {
                        divider.visibility = View.VISIBLE
                    }
                    cateThird.setOnClickListener { onCateClick(position, index, second) }
                    // Width 0 with column weight 1 splits the grid's width equally among the three
                    // columns.
                    val param = GridLayout.LayoutParams().also {
                        it.width = 0
                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        it.columnSpec = GridLayout.spec(
                            GridLayout.UNDEFINED,
                            1f
                        ) // 设置列权重为1，均分剩余空间
                        // The last three entries get no bottom margin. For example, with 6
                        // entries, indexes 0 to 2 get 16dp and indexes 3 to 5 get 0.
                        it.bottomMargin =
                            if (index < list.size - 3) DimenUtil.dp2px(16f) else 0 // 最后一行不设置底部间距
                    }
                    holder.gridThird?.addView(cateThird, param)
                }
            }

        } else {
            // Any holder that is not a NormalViewHolder is the footer.
            bindFooterItem(footerView)
        }
    }

    /**
     * Reports the click and opens the category list of [second], the row at [position]. Third-level
     * item i (thirdIndex) opens index i + 1; thirdIndex -1, the second level itself, opens index 0.
     */
    fun onCateClick(position: Int, thirdIndex: Int, second: CateSecond) {
        val isGame = position < gameCate.size
        reportClickCate(position, thirdIndex, isGame, second)
        CateListActivity.startActivity(activity, thirdIndex + 1, second, fromPage, scene, position, if (isGame) 0 else 1)
    }

    /**
     * A null list leaves the current entries as they are. No notify call is made here, so the
     * caller must refresh.
     */
    fun setAppCateData(list: List<CateSecond>?) {
        list?.also {
            this.appCate.clear()
            this.appCate.addAll(it)
        }
    }

    fun setGameCateData(list: List<CateSecond>?) {
        list?.also {
            this.gameCate.clear()
            this.gameCate.addAll(it)
        }
    }

    /**
     * A null list is ignored, and the given list is stored as is with no notify. Its size decides
     * where the footer sits.
     */
    override fun setData(dataList: MutableList<CateSecond>?) {
        if (dataList == null) return
        this.dataList = dataList
    }

    /**
     * Builds the report scene in three nested steps. The first uses the game or app label. The
     * second adds the second-level name and id with thirdPosition. The third adds either the
     * cate_all label with the second-level id (when thirdPosition is -1) or the third-level name
     * and id. The result is then reported as a topic click.
     */
    private fun reportClickCate(
        position: Int,
        thirdPosition: Int,
        isGame: Boolean,
        second: CateSecond,
    ) {
        var param = UnifyReportUtil.getModuleScene(
            scene,
            if (isGame) activity.getString(R.string.cate_new_game)
            else activity.getString(R.string.cate_new_app),
            "",
            -1,
            null
        )
        param = UnifyReportUtil.getModuleScene(
            param,
            second.cate,
            second.cateId.toString(),
            thirdPosition,
            null
        )
        val pair = if (thirdPosition == -1) {
            Pair(second.cateId, second.cate)
        } else {
            // A null cateList gives null here; a null entry at that index and an out-of-range
            // index also give (-1, "") instead of failing the report.
            try {
                second.cateList?.get(thirdPosition).run {
                    this?.let {
                        Pair(this.cateId, it.cate)
                    } ?: run {
                        Pair(-1, "")
                    }
                }
            } catch (e: Exception) {
                Pair(-1, "")
            }
        }
        param = UnifyReportUtil.getModuleScene(
            param,
            if (thirdPosition == -1) activity.getString(R.string.cate_all) else pair.second,
            pair.first.toString(),
            thirdPosition,
            null
        )
        UnifyReportManager.get().reportTopic("click", param, 1)
    }


    /**
     * binding must not be null; the views are copied from it once, when the holder is created.
     */
    inner class NormalViewHolder(binding: ItemCateNewCategoryBinding?) :
        RecyclerView.ViewHolder(binding!!.root) {
        var tvFirst: TextView? = null
        var secondContainer: ViewGroup? = null
        var ivIcon: ImageView? = null
        var tvSecond: TextView? = null
        var gridThird: GridLayout? = null

        init {
            tvFirst = binding?.tvCateFirst
            secondContainer = binding?.clCateSecond
            ivIcon = binding?.ivCateIcon
            tvSecond = binding?.tvCateSecond
            gridThird = binding?.glCateThird
        }
    }


}
